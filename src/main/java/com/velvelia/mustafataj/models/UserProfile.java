/*
 * Gson builds this object through its no-arg constructor, so keys missing from a reply keep the
 * defaults below: empty strings, zero numbers and group 0. The same object is serialized for the
 * session, and screens read the token and group from it, for example fragmentCards sends the token
 * with each request and treats group 0 as a visitor.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it (login, check_otp, profile, ...) and as SessionManager
 * stores it. A new UserProfile is a visitor: group 0 with an empty token.
 * Groups: 0 visitor, 1 customer, 2 merchant, anything else admin.
 */
public class UserProfile implements Serializable {

    /**
     * Empty for a visitor; fragmentCards passes it with every list, cart and purchase call.
     */
    @SerializedName("token")
    private String token = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("phone")
    private String phone = "";

    @SerializedName("email")
    private String email = "";

    /**
     * Updated locally after a purchase, then written back through the session, so it can change
     * without a new reply from the server.
     */
    @SerializedName("balance")
    private double balance;

    @SerializedName("points")
    private double points;

    @SerializedName("referCode")
    private String referCode = "";

    /**
     * fragmentCards checks for 0 before any cart or purchase call, and it also passes the group to
     * the cards adapter.
     */
    @SerializedName("userGroup")
    private int userGroup = 0;

    @SerializedName("userID")
    private int userID;

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("otpLock")
    private boolean otpLock;

    @SerializedName("firebaseID")
    private String firebaseID = "";

    /**
     * Keeps the field initializers running when Gson creates the object.
     */
    public UserProfile() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public String getReferCode() {
        return referCode;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public int getUserID() {
        return userID;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public boolean isOtpLock() {
        return otpLock;
    }

    public void setOtpLock(boolean otpLock) {
        this.otpLock = otpLock;
    }

    public void setFirebaseID(String firebaseID) {
        this.firebaseID = firebaseID;
    }
}
