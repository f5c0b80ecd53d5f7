/*
 * Holds one bank-transfer recharge request as parsed by Gson, read-only after parsing; text fields
 * start empty so a missing key leaves "" rather than null.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank-transfer recharge request. status: 0 pending, 1 done, 2 cancelled.
 */
public class rechargeHistoryModel implements Serializable {

    @SerializedName("transID")
    private int transID;

    @SerializedName("transferName")
    private String transferName = "";

    /**
     * Text, not a number, so the amount is shown exactly as the server sent it; parse it before
     * any arithmetic.
     */
    @SerializedName("transferAmount")
    private String transferAmount = "";

    @SerializedName("transferDate")
    private String transferDate = "";

    @SerializedName("bankTitle")
    private String bankTitle = "";

    /**
     * A missing key leaves 0, which reads as pending.
     */
    @SerializedName("status")
    private int status;

    public int getTransID() {
        return transID;
    }

    public String getTransferName() {
        return transferName;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getBankTitle() {
        return bankTitle;
    }

    public int getStatus() {
        return status;
    }
}
