package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.orderModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback of a card purchase: what was paid, the card's title and code(s), the user's new
 * balance and the orders created (one per card bought)
 */
public class callbackBuyCard extends callbackBase {
    /**
     * Price and balance stay 0 when their keys are absent, as on an error. Read them only when
     * error is false.
     */
    @SerializedName("price")
    double price;

    @SerializedName("cardTitle")
    String cardTitle;

    /**
     * This is the card's code for the single-purchase dialog. A printer purchase hands the whole
     * callback on instead.
     */
    @SerializedName("code")
    String code;

    @SerializedName("balance")
    double balance;

    @SerializedName("items")
    public List<orderModel> items;

    public double getPrice() {
        return price;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCode() {
        return code;
    }

    public double getBalance() {
        return balance;
    }

    public List<orderModel> getItems() {
        return items;
    }

    public void setItems(List<orderModel> items) {
        this.items = items;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
