package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.bankModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with the shop's bank accounts
 */
public class callbackBanksList extends callbackBase {
    /**
     * Stays null when the response has no "items" key.
     */
    @SerializedName("items")
    public List<bankModel> items;

    /**
     * Null, not empty, when the response had no "items" key.
     */
    public List<bankModel> getItems() {
        return items;
    }

    public void setItems(List<bankModel> items) {
        this.items = items;
    }

    /**
     * The JSON includes the fields inherited from callbackBase.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
