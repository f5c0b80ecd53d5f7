package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.salesHistoryModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with one page of the sales of a day, with the number of orders and the total sold over the whole day
 */
public class callbackSalesHistory extends callbackBase {
    /**
     * Totals stay 0 when the response has no such keys (as on an error).
     */
    @SerializedName("totalHistory")
    int totalHistory;

    @SerializedName("totalSold")
    double totalSold;

    @SerializedName("items")
    public List<salesHistoryModel> items;

    /**
     * Counts the whole day's orders, not this page, so it can exceed items.size().
     */
    public int getTotalHistory() {
        return totalHistory;
    }

    /**
     * Total over the whole day, not this page.
     */
    public double getTotalSold() {
        return totalSold;
    }

    public List<salesHistoryModel> getItems() {
        return items;
    }

    public void setItems(List<salesHistoryModel> items) {
        this.items = items;
    }

    /**
     * The JSON includes the fields inherited from callbackBase.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
