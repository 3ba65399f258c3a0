package model;

import java.util.List;

/**
 * The more-apps server's answer, as Gson reads it: status "1" on success, else a message that says
 * why, and the apps to list.
 */
public class MoreAppBeen {

    /**
     * Gson fills these by field name, so each name must match its JSON key. A key missing from the
     * answer leaves its field null.
     */
    public String status;
    public String message;
    public List<Data> data;

    public static class Data {
        public String app_name;
        public String image_url;
        /** The app's store package id. */
        public String redirect_url;
    }
}
