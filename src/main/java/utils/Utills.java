/*
 * Holds one public string constant, TAG, readable from any class.
 */
package utils;

public class Utills {

    public static final String TAG = "TurbanPhotoEditor";
}
