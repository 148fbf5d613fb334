// Stand-in for Answers (com.crashlytics.android.answers), which is not served: events are written to
// android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "contentView " + event);
    }

    public void logSearch(SearchEvent event) {
        Log.i(TAG, "search " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "custom " + event);
    }
}
