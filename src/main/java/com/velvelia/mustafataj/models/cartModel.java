package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of the user's cart: a card and how many of it. price is the unit price before taxes.
 */
public class cartModel implements Serializable {

    @SerializedName("cartID")
    private int cartID;

    @SerializedName("cardTitle")
    private String cardTitle = "";

    @SerializedName("picture")
    private String picture = "";

    /**
     * The quantity of the card. The line costs price times amount before taxes, so 3 cards at 2.5
     * come to 7.5.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("price")
    private double price;

    public int getCartID() {
        return cartID;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getPicture() {
        return picture;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }
}
