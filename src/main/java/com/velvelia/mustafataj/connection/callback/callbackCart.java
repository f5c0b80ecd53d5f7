/*
 * Holds a cart response from the server: its items plus three totals, alongside the status fields
 * inherited from callbackBase. Gson maps each JSON key onto the matching field, and each field is
 * read and written through its getter and setter.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.cartModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback used for the user cart
 */

public class callbackCart extends callbackBase {
    /**
     * The totals arrive as strings and are stored as the server formats them. No arithmetic is
     * done on them here.
     */
    @SerializedName("subtotalPrice")
    String subTotalPrice;

    @SerializedName("totalTaxes")
    String totalTaxes;

    @SerializedName("allPriceTotal")
    String allPriceTotal;

    /**
     * This list stays null when the response has no items key.
     */
    @SerializedName("items")
    public List<cartModel> items;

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


    public List<cartModel> getItems() {
        return items;
    }

    public void setItems(List<cartModel> items) {
        this.items = items;
    }

    /**
     * Renders the whole object, inherited fields included, as Gson JSON.
     */
    public String toString() {
        return new Gson().toJson(this);
    }

}
