/*
 * Callback that hands the chosen orderModel to its listener.
 */
package com.velvelia.mustafataj.interfers;

import com.velvelia.mustafataj.models.orderModel;

public interface OnOrderHistoryClicked {
    void onOrderClicked(orderModel model);
}
