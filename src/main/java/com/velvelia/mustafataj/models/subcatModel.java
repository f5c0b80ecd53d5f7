/*
 * Holds one subcategory as parsed by Gson; catID holds the catID of the category it belongs to,
 * and the text fields start empty so a missing key leaves "" rather than null.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subcategory of a category (the element of callbackSubcatList), shaped like catModel.
 */
public class subcatModel implements Serializable {

    @SerializedName("subcatID")
    private int subcatID;

    @SerializedName("catID")
    private int catID;

    @SerializedName("title")
    private String title = "";

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("color")
    private String color = "";

    public int getSubcatID() {
        return subcatID;
    }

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
     * The only setter, so colour is the one field code can change after parsing.
     */
    public void setColor(String color) {
        this.color = color;
    }
}
