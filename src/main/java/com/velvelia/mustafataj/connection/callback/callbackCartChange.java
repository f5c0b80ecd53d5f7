/*
 * Carries the three cart totals the server sends back after a cart change, alongside the
 * callbackBase status fields. Unlike callbackCart, it has no item list and no JSON toString. Each
 * total is a string and stays null when its key is missing.
 */
package com.velvelia.mustafataj.connection.callback;

import com.google.gson.annotations.SerializedName;

/***
 * Callback with the updated cart totals
 */
public class callbackCartChange extends callbackBase {
    @SerializedName("subtotalPrice")
    String subTotalPrice;

    @SerializedName("totalTaxes")
    String totalTaxes;

    @SerializedName("allPriceTotal")
    String allPriceTotal;

    public String getSubTotalPrice() {
        return subTotalPrice;
    }

    public void setSubTotalPrice(String subTotalPrice) {
        this.subTotalPrice = subTotalPrice;
    }

    public String getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(String totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public String getAllPriceTotal() {
        return allPriceTotal;
    }

    public void setAllPriceTotal(String allPriceTotal) {
        this.allPriceTotal = allPriceTotal;
    }
}
