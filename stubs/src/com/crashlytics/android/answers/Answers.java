// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers analytics).
// Why: Fabric/Crashlytics Answers is shut down and not served, so there is nowhere to send
// events. getInstance() needs no Fabric.with(...) set-up; logShare keeps each event in this
// process (and writes it to the log) instead of sending it.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    private final List<ShareEvent> loggedShares = new ArrayList<>();

    private Answers() {
    }

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logShare(ShareEvent event) {
        loggedShares.add(event);
        Log.i(TAG, "logShare " + event);
    }
}
