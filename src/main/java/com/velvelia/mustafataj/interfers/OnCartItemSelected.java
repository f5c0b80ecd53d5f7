package com.velvelia.mustafataj.interfers;

/**
 * Cart row callbacks carry the cart entry id and the row's position.
 */
public interface OnCartItemSelected {
    void onCartQuantityChanged(int cartid, int quantity, int position);

    void onCartDeleted(int cartid, int position);
}
