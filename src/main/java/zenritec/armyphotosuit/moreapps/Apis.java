/*
 * Static, app-wide state for the more-apps feature: where the list is fetched from and what the
 * last reply held.
 */
package zenritec.armyphotosuit.moreapps;

import java.util.ArrayList;

/**
 * Where the more-apps list comes from, and what it last gave.
 */
public class Apis {
    // The list server's base URL, ending in '/': the stand-in in stubs/moreapps-server on this
    // machine (see the README).
    public static String Host = "http://localhost:8090/";
    // this app's id, the last path segment of the list's URL
    public static String GLOB_ID = "zenritec.armyphotosuit";

    /**
     * Null until a reply has been read; MidAdsActivityTest expects them set from the reply's
     * privacy and more links.
     */
    public static String PRIVACY_POLICY;
    public static String MORE_APPS;

    /**
     * Filled from the reply's apps; the test expects six here after two openings, so a new reply
     * does not add to the old one.
     */
    public static ArrayList<MoreHolder> apps_list_youlike = new ArrayList<>();
    public static ArrayList<MoreHolder> apps_list_bestapps = new ArrayList<>();
}
