package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank account of the shop that users transfer money to. The colour is a "#rrggbb" string; an
 * empty one is replaced by the adapters.
 */
public class bankModel implements Serializable {

    @SerializedName("bankID")
    private int bankID;

    @SerializedName("title")
    private String title = "";

    /**
     * A "#rrggbb" string, or empty when the server sends none.
     */
    @SerializedName("color")
    private String color = "";

    @SerializedName("accountHolder")
    private String accountHolder = "";

    @SerializedName("accountNumber")
    private String accountNumber = "";

    @SerializedName("picture")
    private String picture = "";

    public int getBankID() {
        return bankID;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    /**
     * Lets the adapters put their own colour in place of an empty one before the bank is drawn.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPicture() {
        return picture;
    }
}
