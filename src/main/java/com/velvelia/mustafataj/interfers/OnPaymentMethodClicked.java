/*
 * Callback reporting a chosen payment method by its integer id only.
 */
package com.velvelia.mustafataj.interfers;

public interface OnPaymentMethodClicked {
    void onPaymentMehtodClicked(int methodid);
}
