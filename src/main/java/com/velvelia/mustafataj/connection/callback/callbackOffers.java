/*
 * Wraps the homeSliderModel list sent under the offers key, alongside the callbackBase status
 * fields. toString renders the whole object, inherited fields included, as Gson JSON.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.homeSliderModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class callbackOffers extends callbackBase {
    @SerializedName("offers")
    public List<homeSliderModel> offers;

    public List<homeSliderModel> getOffers() {
        return offers;
    }

    public void setOffers(List<homeSliderModel> offers) {
        this.offers = offers;
    }
    public String toString() {
        return new Gson().toJson(this);
    }
}
