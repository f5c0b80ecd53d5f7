/*
 * Holds the user data the server returns, on top of the callbackBase status fields. When a key is
 * missing, the initial values stay, so otp_verified reads true and phone reads an empty string.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.UserProfile;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***
 * Callback used on our API to send back user information
 */
public class CallbackUserInfo extends callbackBase implements Serializable {

    @SerializedName("otp_verified")
    boolean otp_verified = true;

    @SerializedName("phone")
    String phone = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isOtpVerified() {
        return otp_verified;
    }

    public void setOtpVerified(boolean otp_verified) {
        this.otp_verified = otp_verified;
    }


    @SerializedName("profile")
    public UserProfile profile;

    /**
     * Gson serialization includes the inherited fields, such as message and error. It leaves out
     * null fields, such as a profile that was never set.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
