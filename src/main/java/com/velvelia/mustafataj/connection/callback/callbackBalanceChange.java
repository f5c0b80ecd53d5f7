/*
 * Gson-mapped server reply that adds the user's balance after a payment to the fields of
 * callbackBase; toString writes the whole object back to JSON.
 */
package com.velvelia.mustafataj.connection.callback;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/***
 * Callback with the user's balance after a payment
 */
public class callbackBalanceChange extends callbackBase {
    /**
     * Stays 0 when the reply has no balance key.
     */
    @SerializedName("balance")
    double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
