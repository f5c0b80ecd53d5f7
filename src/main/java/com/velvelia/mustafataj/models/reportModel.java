package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A day's report (print_today_reports): the day and the total sold.
 */
public class reportModel implements Serializable {

    @SerializedName("date")
    private String date = "";

    /**
     * The day's sales total as a number, unlike the text balance of salesHistoryModel.
     */
    @SerializedName("total")
    private double total;

    public String getDate() {
        return date;
    }

    public double getTotal() {
        return total;
    }
}
