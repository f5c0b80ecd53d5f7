package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.catModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with the card categories
 */
public class callbackCatList extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<catModel> items;

    /**
     * Null rather than empty when the response had no "items" key.
     */
    public List<catModel> getItems() {
        return items;
    }

    public void setItems(List<catModel> items) {
        this.items = items;
    }

    /**
     * The JSON includes the fields inherited from callbackBase.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
