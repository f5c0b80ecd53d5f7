package com.velvelia.mustafataj.interfers;

/**
 * Cart row callbacks carry both the cart entry id and its card id.
 */
public interface OnCartItemSelected {
    void onCartQuantityChanged(int quantity, int cartid, int cardid);

    void onCartDeleted(int cartid, int cardid);
}
