/*
 * Holds one bought card as parsed by Gson; every text field starts empty, so a missing key leaves
 * "" rather than null. Only the printed flag can change afterwards, and Serializable lets the
 * whole order travel in an Intent.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bought card: the order, the card's serial and secret code, what was paid and whether it was
 * printed. Travels as the "orderInfo" Intent extra.
 */
public class orderModel implements Serializable {

    @SerializedName("orderID")
    private int orderID;

    @SerializedName("serial")
    private String serial = "";

    @SerializedName("code")
    private String code = "";

    @SerializedName("cardTitle")
    private String cardTitle = "";

    @SerializedName("dateAdd")
    private String dateAdd = "";

    @SerializedName("total")
    private double total;

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("printed")
    private boolean printed;

    public int getOrderID() {
        return orderID;
    }

    public String getSerial() {
        return serial;
    }

    public String getCode() {
        return code;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getDateAdd() {
        return dateAdd;
    }

    public double getTotal() {
        return total;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isPrinted() {
        return printed;
    }

    /**
     * Changes only this object's flag; nothing here tells the server, so a later fetch reports
     * whatever the server holds.
     */
    public void setPrinted(boolean printed) {
        this.printed = printed;
    }
}
