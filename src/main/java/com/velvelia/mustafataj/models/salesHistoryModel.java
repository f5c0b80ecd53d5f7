package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of the sales report. balance is the amount as text, ready to show.
 */
public class salesHistoryModel implements Serializable {

    /**
     * Already formatted text, so it can be shown as it is. It must be parsed before any
     * arithmetic.
     */
    @SerializedName("balance")
    private String balance = "";

    /**
     * This JSON key is all lower case, unlike the dateAdd key of the other models.
     */
    @SerializedName("dateadd")
    private String dateadd = "";

    @SerializedName("description")
    private String description = "";

    public String getBalance() {
        return balance;
    }

    public String getDateadd() {
        return dateadd;
    }

    public String getDescription() {
        return description;
    }
}
