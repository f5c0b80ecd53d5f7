/*
 * Holds one card product as Gson reads it by the @SerializedName keys; the text fields start as
 * empty strings, so a key missing from the answer leaves "" rather than null. Being Serializable,
 * a card can travel whole in an Intent extra or Bundle, and only originalPrice and sellerPrice can
 * be changed after parsing.
 */
package com.velvelia.mustafataj.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card product. price is what this user pays before taxes (taxes is a percentage);
 * originalPrice is the shop's sell price and sellerPrice the merchants' cost price.
 */
public class cardModel implements Serializable {

    @SerializedName("cardID")
    private int cardID;

    @SerializedName("cardTitle")
    private String cardTitle = "";

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("price")
    private double price;

    @SerializedName("taxes")
    private double taxes;

    @SerializedName("originalPrice")
    private double originalPrice;

    /**
     * Boxed, unlike the other prices, so it alone can hold null; it starts at 0.0 so a missing key
     * still unboxes to zero.
     */
    @SerializedName("sellerPrice")
    private Double sellerPrice = 0.0;

    @SerializedName("available")
    private boolean available;

    public int getCardID() {
        return cardID;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getPicture() {
        return picture;
    }

    public double getPrice() {
        return price;
    }

    public double getTaxes() {
        return taxes;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getSellerPrice() {
        return sellerPrice;
    }

    public void setSellerPrice(Double sellerPrice) {
        this.sellerPrice = sellerPrice;
    }

    public boolean isAvailable() {
        return available;
    }
}
