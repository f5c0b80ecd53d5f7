/*
 * Holds the user's invitation count, profile and invitation list, alongside the status fields
 * inherited from callbackBase. Gson fills each field from its JSON key. The getters and setters
 * read and replace the fields directly, and toString renders everything back as JSON.
 */
package com.velvelia.mustafataj.connection.callback;

import com.velvelia.mustafataj.models.UserProfile;
import com.velvelia.mustafataj.models.invitationListModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/***
 * Callback with the user's invites and profile
 */
public class callbackPoints extends callbackBase {
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("totalInvites")
    int totalInvites;

    @SerializedName("profile")
    UserProfile profile;

    @SerializedName("invites")
    public List<invitationListModel> invites;

    public int getTotalInvites() {
        return totalInvites;
    }

    public void setTotalInvites(int totalInvites) {
        this.totalInvites = totalInvites;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public List<invitationListModel> getInvites() {
        return invites;
    }

    public void setInvites(List<invitationListModel> invites) {
        this.invites = invites;
    }

    /**
     * Fields that are null are left out of this JSON.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
