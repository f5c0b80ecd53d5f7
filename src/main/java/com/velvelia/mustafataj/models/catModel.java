/*
 * Holds one card category as parsed by Gson; text fields start empty so a missing key leaves ""
 * rather than null, and only the colour can change after parsing.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of cards. An empty colour is replaced by catsAdapter.
 */
public class catModel implements Serializable {

    @SerializedName("catID")
    private int catID;

    @SerializedName("title")
    private String title = "";

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("color")
    private String color = "";

    public int getCatID() {
        return catID;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getColor() {
        return color;
    }

    /**
     * Changes only this object; nothing is sent back.
     */
    public void setColor(String color) {
        this.color = color;
    }
}
