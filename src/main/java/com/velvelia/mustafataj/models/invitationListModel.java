package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A friend who joined with the user's referral code; no is its place in the list.
 */
public class invitationListModel implements Serializable {

    @SerializedName("name")
    private String name = "";

    @SerializedName("dateJoin")
    private String dateJoin = "";

    /**
     * The friend's place in the list as the server numbers it. It is not an id of the friend.
     */
    @SerializedName("no")
    private int no;

    public String getName() {
        return name;
    }

    public String getDateJoin() {
        return dateJoin;
    }

    public int getNo() {
        return no;
    }
}
