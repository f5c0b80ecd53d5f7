package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.balanceHistoryModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with one page of the user's balance history
 */
public class callbackBalanceHistory extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<balanceHistoryModel> items;

    /**
     * Returns null, not an empty list, when the response had no "items" key.
     */
    public List<balanceHistoryModel> getItems() {
        return items;
    }

    public void setItems(List<balanceHistoryModel> items) {
        this.items = items;
    }

    /**
     * The JSON includes the inherited error, need_login and message fields.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
