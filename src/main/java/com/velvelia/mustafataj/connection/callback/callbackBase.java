package com.velvelia.mustafataj.connection.callback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/***
 * Base class to our callback method which will be used as base structure
 * to all of our callbacks
 */
public class callbackBase implements Serializable {
    /**
     * The defaults describe a failed call, so a response without these keys reads as an error with
     * a generic message.
     */
    @SerializedName("need_login")
    public boolean need_login = false;

    @SerializedName("message")
    public String message = "unknown error occurred";

    @SerializedName("error")
    public boolean error = true;

    /**
     * Stays 18 unless the response sends its own "version" key.
     */
    @SerializedName("version")
    public int version = 18;

}
