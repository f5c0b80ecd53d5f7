/*
 * Callback that hands the clicked homeSliderModel to its listener.
 */
package com.velvelia.mustafataj.interfers;

import com.velvelia.mustafataj.models.homeSliderModel;

public interface OnOfferClickListener {
    void onOfferClicked(homeSliderModel model);
}
