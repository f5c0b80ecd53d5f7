package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An offer of the home slider; its details text comes from get_offer_details.
 */
public class homeSliderModel implements Serializable {

    /**
     * Identifies the offer when get_offer_details is asked for its details text, which this model
     * does not carry.
     */
    @SerializedName("offerID")
    private int offerID;

    @SerializedName("title")
    private String title = "";

    @SerializedName("picture")
    private String picture = "";

    public int getOfferID() {
        return offerID;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }
}
