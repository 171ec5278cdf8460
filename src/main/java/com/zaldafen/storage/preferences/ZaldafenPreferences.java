/*
 * Static getters and setters over four private SharedPreferences stores: the app's default
 * preferences, the "user" file, the "shpre" file and the "rated" file. Each getter reads one key
 * and returns a fixed fallback when the key is absent: false, an empty string, -1, 0, "Unknown" or
 * an empty set. Each setter edits one key and commits it with apply(), so the new value is visible
 * to later reads at once while the disk write finishes in the background. Most per-user values
 * live in the "user" file under the keys in UserPreferencesKeys.
 */
package com.zaldafen.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaldafen.domain.model.Applicator;
import com.zaldafen.domain.model.Breeder;
import com.zaldafen.domain.model.DejectionVehicle;

import java.util.HashSet;
import java.util.Set;

public class ZaldafenPreferences {

    /**
     * The file name and the PREF_USER key share the text "user": the login stores the user's email
     * under the "user" key of the "user" file.
     */
    private static final String FILE_USER_PREFERENCES = "user";
    /**
     * Keys read from the "shpre" file, except PREF_USER, which is read from the "user" file.
     */
    class SharedPreferencesKeys {
        static final String PREF_USER = "user";
        static final String PREF_HAS_DISTRIBUTOR_LOGO = "hasDistributorLogo";
    }

    /**
     * Holds the distributor-logo flag that hasDistributorLogo reads.
     */
    private static final String FILE_SHARED_PREFERENCES = "shpre";
    /**
     * Separate file so the rating-dialog "dismissed" flag is kept apart from the user data.
     */
    private static final String FILE_RATED_PREFERENCES = "rated";

    /**
     * The app-wide default file, used only for the navigation-drawer flag.
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    private static SharedPreferences getUserSharedPreferences(Context context) {
        return getSharedPreferences(context, FILE_USER_PREFERENCES);
    }
    private static SharedPreferences getSharedSharedPreferences(Context context) {
        return getSharedPreferences(context, FILE_SHARED_PREFERENCES);
    }
    private static SharedPreferences getRatedSharedPreferences(Context context) {
        return getSharedPreferences(context, FILE_RATED_PREFERENCES);
    }

    /**
     * Every named file is opened with MODE_PRIVATE, so only this app can read it.
     */
    private static SharedPreferences getSharedPreferences(Context context, String prefs) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }

    /**
     * False until putPrefUserLearnedDrawer(true) has been stored.
     */
    public static boolean isPrefUserLearnedDrawer(Context context) {
        return getDefaultSharedPreferences(context).getBoolean(DefaultPreferencesKeys.PREF_USER_LEARNED_DRAWER, false);
    }
    public static void putPrefUserLearnedDrawer(Context context, boolean userLearnedDrawer) {
        getDefaultSharedPreferences(context).edit().putBoolean(DefaultPreferencesKeys.PREF_USER_LEARNED_DRAWER, userLearnedDrawer).apply();
    }
    class DefaultPreferencesKeys {
        static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    }

    public static boolean isDejectionsEnabled(Context context) {
        return getUserSharedPreferences(context).getBoolean(UserPreferencesKeys.PREF_DEJECTIONS_ENABLED, false);
    }

    public static boolean isBalesSubscriptionEnabled(Context context) {
        return getUserSharedPreferences(context).getBoolean(UserPreferencesKeys.PREF_BALES_SUBSCRIPTION, false);
    }

    /**
     * Falls back to a new empty HashSet. A set returned from SharedPreferences should be copied
     * before it is changed, or the stored data can become inconsistent.
     */
    public static Set<String> getBeaconsUuids(Context context) {
        return getUserSharedPreferences(context).getStringSet("beacons_uuids", new HashSet<String>());
    }

    /**
     * Returns "" when no vehicle has been chosen, so callers test for the empty string rather than
     * null.
     */
    public static String getDejectionVehicle(Context context) {
        return getUserSharedPreferences(context).getString(UserPreferencesKeys.PREF_DEJECTIONS_VEHICLE, "");
    }
    /**
     * Only the vehicle's registration number is stored, not the whole object; the String overload
     * below writes the same key.
     */
    public static void putDejectionVehicle(Context context, DejectionVehicle dejectionVehicle) {
        getUserSharedPreferences(context).edit().putString(UserPreferencesKeys.PREF_DEJECTIONS_VEHICLE, dejectionVehicle.getRegistration_number()).apply();
    }
    public static void putDejectionVehicle(Context context, String registration_number) {
        getUserSharedPreferences(context).edit().putString(UserPreferencesKeys.PREF_DEJECTIONS_VEHICLE, registration_number).apply();
    }

    public static void putUserDetails(Context context, String userDetails) {
        getUserSharedPreferences(context).edit().putString(UserPreferencesKeys.PREF_USER_DETAILS, userDetails).apply();
    }

    public static String getUserDetails(Context context) {
        return getUserSharedPreferences(context).getString(UserPreferencesKeys.PREF_USER_DETAILS, "");
    }

    public static void putUserCostDetails(Context context, Boolean userDetails) {
        getUserSharedPreferences(context).edit().putBoolean(UserPreferencesKeys.PREF_USER_COST_DETAILS, userDetails).apply();
    }

    public static Boolean getUserCostDetails(Context context) {
        return getUserSharedPreferences(context).getBoolean(UserPreferencesKeys.PREF_USER_COST_DETAILS, false);
    }

    /**
     * -1 is the "none selected" value. The key is written as an int by both setters below.
     */
    public static int getSelectedBreeder(Context context) {
        return getUserSharedPreferences(context).getInt(UserPreferencesKeys.PREF_BREEDER, -1);
    }
    public static void putSelectedBreeder(Context context, Breeder breeder) {
        getUserSharedPreferences(context).edit().putInt(UserPreferencesKeys.PREF_BREEDER, breeder.id).apply();
    }
    public static void putSelectedBreeder(Context context, int breeder) {
        getUserSharedPreferences(context).edit().putInt(UserPreferencesKeys.PREF_BREEDER, breeder).apply();
    }

    /**
     * Read with getLong because both setters store a long. Writing this key with putInt would make
     * getLong throw ClassCastException.
     */
    public static long getSelectedApplicator(Context context) {
        return getUserSharedPreferences(context).getLong(UserPreferencesKeys.PREF_APPLICATOR, -1);
    }
    public static void putSelectedApplicator(Context context, Applicator applicator) {
        getUserSharedPreferences(context).edit().putLong(UserPreferencesKeys.PREF_APPLICATOR, applicator.id).apply();
    }
    /**
     * The int argument is widened to a long before it is stored, so this overload and the
     * Applicator one are interchangeable.
     */
    public static void putSelectedApplicator(Context context, int applicator) {
        getUserSharedPreferences(context).edit().putLong(UserPreferencesKeys.PREF_APPLICATOR, applicator).apply();
    }

    /**
     * Reads the "user" file, not "shpre", and yields "Unknown" when no user has been stored.
     */
    public static String getUser(Context context) {
        return getUserSharedPreferences(context).getString(SharedPreferencesKeys.PREF_USER, "Unknown");
    }

    public static boolean hasDistributorLogo(Context context) {
        return getSharedSharedPreferences(context).getBoolean(SharedPreferencesKeys.PREF_HAS_DISTRIBUTOR_LOGO, false);
    }

    /**
     * The key "dismissed" is a literal shared with putRatedDismissed; both must change together.
     */
    public static boolean isRatedDismissed(Context context) {
        return getRatedSharedPreferences(context).getBoolean("dismissed", false);
    }
    public static void putRatedDismissed(Context context, boolean dismissed) {
        getRatedSharedPreferences(context).edit().putBoolean("dismissed", dismissed).apply();
    }

    /**
     * Defaults to 0 when no offset has been saved.
     */
    public static int getLastActivityOffset(Context context) {
        return getUserSharedPreferences(context).getInt("last_activity_offset", 0);
    }

    public static void putLastActivityOffset(Context context, int offset) {
        getUserSharedPreferences(context).edit().putInt("last_activity_offset", offset).apply();
    }

    public static class UserPreferencesKeys {
        public static final String PREF_DEJECTIONS_ENABLED = "dejections";
        public static final String PREF_BALES_SUBSCRIPTION = "bales_subscription";
        public static final String PREF_DEJECTIONS_VEHICLE = "selected_dejection_vehicle";
        public static final String PREF_BREEDER = "selected_breeder";
        public static final String PREF_USER_DETAILS = "user_details";
        public static final String PREF_USER_COST_DETAILS = "user_cost_details";
        public static final String PREF_APPLICATOR = "selected_applicator";
    }
}
