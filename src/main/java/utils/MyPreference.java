package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's shared preferences: the last good answer of the more-apps server.
 */
public class MyPreference {

    private static final String MORE_APP_RES = "more_app_res";
    private final SharedPreferences preferences;

    public MyPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The kept answer as JSON, or null when none is kept.
     */
    public String getMoreAppRes() {
        // null is the default, so callers must handle the case where nothing is kept.
        return preferences.getString(MORE_APP_RES, null);
    }

    public void setMoreAppRes(String moreAppRes) {
        // apply writes to disk in the background, but a read in this process right afterwards
        // already sees the new value.
        preferences.edit().putString(MORE_APP_RES, moreAppRes).apply();
    }
}
