/*
 * Callback that hands the tapped category's catModel to its listener.
 */
package com.velvelia.mustafataj.interfers;

import com.velvelia.mustafataj.models.catModel;

public interface OnCatClickListener {
    void onCatClicked(catModel model);
}
