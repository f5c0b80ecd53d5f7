package com.velvelia.mustafataj.models;

import java.io.Serializable;

/**
 * A recharge method row: its title, its drawable resource and its id (1 bank transfer, 3 Visa).
 * Built by the app, not read from JSON.
 */
public class paymentMethodModel implements Serializable {

    private String title;
    /**
     * A drawable resource id, not a picture name or URL like the picture fields of the JSON
     * models.
     */
    private int picture;
    /**
     * 1 means bank transfer and 3 means Visa.
     */
    private int methodID;

    public paymentMethodModel(String title, int picture, int methodID) {
        this.title = title;
        this.picture = picture;
        this.methodID = methodID;
    }

    public String getTitle() {
        return title;
    }

    public int getPicture() {
        return picture;
    }

    public int getMethodID() {
        return methodID;
    }
}
