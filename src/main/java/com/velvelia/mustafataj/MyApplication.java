package com.velvelia.mustafataj;

import android.app.Application;

import com.velvelia.mustafataj.models.UserProfile;
import com.velvelia.mustafataj.utils.SessionManager;

import java.util.Locale;

import io.branch.referral.Branch;

/**
 * Holds the session store and the current user's profile for every screen. The profile is never
 * null: without a stored login it is a visitor (group 0, empty token).
 */
public class MyApplication extends Application {

    public static UserProfile myProfile;
    public static SessionManager sessions;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session store must exist before loadProfile runs, because loadProfile reads it;
        // every screen reaches it through this static field.
        sessions = new SessionManager(this);
        loadProfile();
        // Branch's own service unless the setting points it elsewhere (runs and tests: a stand-in)
        if (System.getProperty("branch.api_url") != null)
            Branch.setAPIUrl(System.getProperty("branch.api_url"));
        Branch.getAutoInstance(this);
    }

    public static UserProfile getMyProfile() {
        return myProfile;
    }

    /**
     * Takes the stored profile when logged in, otherwise a visitor; also stores the current
     * language when none is stored (UserLogut clears it, and the language dialog reads it).
     */
    public static void loadProfile() {
        if (sessions.getLanguage() == null)
            sessions.setLanguage(Locale.getDefault().getLanguage());
        // A login flag with no stored profile still falls back to a visitor, so myProfile is never
        // null.
        UserProfile stored = sessions.isLoggedIn() ? sessions.getProfile() : null;
        myProfile = stored != null ? stored : visitorProfile();
    }

    /**
     * Each call returns a new visitor, so changing one never touches another.
     */
    public static UserProfile visitorProfile() {
        UserProfile visitor = new UserProfile();
        visitor.setUserGroup(0);
        visitor.setToken("");
        return visitor;
    }
}
