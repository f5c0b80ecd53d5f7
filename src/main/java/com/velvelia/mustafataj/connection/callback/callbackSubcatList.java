package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.subcatModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with the subcategories of a category
 */
public class callbackSubcatList extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<subcatModel> items;

    /**
     * Null rather than empty when the response had no "items" key.
     */
    public List<subcatModel> getItems() {
        return items;
    }

    public void setItems(List<subcatModel> items) {
        this.items = items;
    }

    /**
     * Inherited fields from callbackBase appear in this JSON.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
