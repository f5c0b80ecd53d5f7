/*
 * Callback that carries the cardModel together with its list position.
 */
package com.velvelia.mustafataj.interfers;

import com.velvelia.mustafataj.models.cardModel;

public interface OnCardItemEditClicked {
    void onCardItemEdit(cardModel cardModel, int position);
}
