package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of the wallet history: what changed the balance, by how much (negative for a
 * purchase) and the balance after it.
 */
public class balanceHistoryModel implements Serializable {

    @SerializedName("dateAdd")
    private String dateAdd = "";

    @SerializedName("description")
    private String description = "";

    /**
     * Negative for a purchase. newBalance is the balance after this change, so the balance before
     * it was newBalance minus amount.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("newBalance")
    private double newBalance;

    public String getDateAdd() {
        return dateAdd;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public double getNewBalance() {
        return newBalance;
    }
}
