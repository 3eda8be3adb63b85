/*
 * Builds each endpoint URL by appending a fixed path to base(), which reads the system property on
 * every call. Setting webservices.url at any time therefore redirects every later request. The
 * base must end with / because the paths are appended without one.
 */
package com.lanvano.developeramit;

public class WebServices {

    // The server's base URL: the system property "webservices.url", else this machine.
    private static String base() {
        return System.getProperty("webservices.url", "http://localhost:8080/");
    }

    public static String isUserPresent() {
        return base() + "isUserPresent";
    }

    public static String alldatalink() {
        return base() + "alldata";
    }

    public static String alltasklink() {
        return base() + "alltask";
    }

    public static String adcodedisplay() {
        return base() + "adcodedisplay";
    }

    public static String unblocktasklink() {
        return base() + "unblocktask";
    }

    public static String taskupdatelink() {
        return base() + "taskupdate";
    }

    public static String referralsdisplay() {
        return base() + "referralsdisplay";
    }

    public static String levelonereferrallink() {
        return base() + "levelonereferral";
    }

    public static String registeruserlink() {
        return base() + "registeruser";
    }
}
