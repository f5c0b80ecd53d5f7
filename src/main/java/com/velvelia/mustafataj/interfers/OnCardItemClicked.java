/*
 * Two callbacks, each given only the id of the card acted on.
 */
package com.velvelia.mustafataj.interfers;

public interface OnCardItemClicked {
    void onCardItemAddToCart(int cardid);

    void onCardItemBought(int cardid);
}
