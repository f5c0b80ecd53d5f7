package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.rechargeHistoryModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with one page of the user's recharge requests
 */
public class callbackTransferHistory extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<rechargeHistoryModel> items;

    /**
     * Null rather than empty when the page had no "items" key.
     */
    public List<rechargeHistoryModel> getItems() {
        return items;
    }

    public void setItems(List<rechargeHistoryModel> items) {
        this.items = items;
    }

    /**
     * The JSON includes the fields inherited from callbackBase.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
