package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.orderModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with one page of the user's orders, newest first
 */
public class callbackOrderHistory extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<orderModel> items;

    /**
     * Null rather than empty when the page had no "items" key.
     */
    public List<orderModel> getItems() {
        return items;
    }

    public void setItems(List<orderModel> items) {
        this.items = items;
    }

    /**
     * Inherited fields from callbackBase appear in this JSON too.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
