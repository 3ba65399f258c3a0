package utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad, and only logs each
 * request under the tag "AdManager".
 */
public class AdManager {

    public static void showAd(Activity activity) {
        Log.i("AdManager", "ad requested by " + activity);
    }
}
