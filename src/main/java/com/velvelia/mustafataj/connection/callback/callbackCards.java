package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.cardModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with one page of the cards of a subcategory
 */
public class callbackCards extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<cardModel> items;

    /**
     * Null rather than empty when the page came back without "items".
     */
    public List<cardModel> getItems() {
        return items;
    }

    public void setItems(List<cardModel> items) {
        this.items = items;
    }

    /**
     * Inherited fields from callbackBase are part of this JSON.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
