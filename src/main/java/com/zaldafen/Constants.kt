/*
 * Holds the backend URLs, log settings, activity codes, shared-preference keys and the menu
 * entries as fixed values. A single optional system property can move every backend URL to another
 * server. The host function applies that override to each base address. All the other API URLs are
 * built from URL_BASE, so they follow the override as well.
 */
package com.zaldafen

object Constants {
    /**
     * Where the backend is: the system property "zaldafen.server" (e.g. "http://127.0.0.1:8080",
     * the stub in stubs/server), read once, as runs and tests set it; null keeps the hosts as given.
     */
    private val server: String? = System.getProperty("zaldafen.server")?.trimEnd('/')

    /**
     * The backend host for [url]: as the code names it, or with its scheme and host replaced by
     * the zaldafen.server setting when that is set.
     */
    @JvmStatic
    fun host(url: String): String {
        return if (server == null) url else url.replaceFirst(Regex("^https?://[^/]+"), server)
    }
    /**
     * Object properties are initialised in declaration order, so server must stay above these
     * lines. Otherwise host would see it unset and keep the hosts as written.
     */
    @JvmField val URL_BASE = host("https://fieldservice.example")
    /**
     * The SIGPAC base and the polygons URL are mapped through host separately. When the override
     * is set, both end up on the same server as URL_BASE.
     */
    @JvmField val URL_BASE_SIGPAC = host("https://tools4.fieldservice.example")
    @JvmField val URL_SIGPAC = host("https://tools4.fieldservice.example/enclosures/polygons.json")
    @JvmField val LOGIN = "$URL_BASE/es/users/sign_in"
    @JvmField val LOGIN_TOKEN = "$URL_BASE/api/v1/sessions.json"
    @JvmField val URL_REGISTER = "$URL_BASE/api/v1/registrations"
    @JvmField val URL_LOSTPASS = "$URL_BASE/es/users/password/new"
    @JvmField val URL_DASH = "$URL_BASE/dashboard"
    @JvmField val URL_EXPLOTATIONS = "$URL_BASE/api/v1/explotations"
    @JvmField val URL_TOWNS = "$URL_BASE/towns"
    @JvmField val URL_FIELDS = "$URL_BASE/api/v1/fields"
    /**
     * These URLs already carry a query string, so any extra parameter must be joined with & rather
     * than ?.
     */
    @JvmField val URL_FIELDS_LIST = "$URL_BASE/api/v1/fields?paths=1"
    @JvmField val URL_ENCLOSURES_LIST = "$URL_BASE/api/v1/enclosures?paths=1"
    @JvmField val URL_POST_ENCLOSURE = "$URL_BASE/api/v1/enclosures"
    @JvmField val URL_PRODUCTS = "$URL_BASE/api/v1/products"
    @JvmField val URL_FERTILIZERS = "$URL_BASE/api/v1/fertilizers"
    @JvmField val URL_PACKING_TRAILS = "$URL_BASE/api/v1/packing_trails"
    @JvmField val URL_ACTIVITIES_LIST = "$URL_BASE/api/v1/activities"
    @JvmField val URL_ACTIVITIES_GENERATE_ROUTE = "$URL_BASE/api/v1/routes"
    @JvmField val URL_USER_DETAILS = "$URL_BASE/api/v1/user_details"
    /**
     * This URL ends in a slash, while URL_ACTIVITIES_GENERATE_TRAIL has the same path without one.
     * Anything appended here must not add its own leading slash.
     */
    @JvmField val URL_TRAILS = "$URL_BASE/api/v1/trails/"
    @JvmField val URL_ACTIVITIES_GENERATE_TRAIL = "$URL_BASE/api/v1/trails"
    @JvmField val URL_ACTIVITIES_SAVE = "$URL_BASE/api/v1/activities/"
    /**
     * Kotlin does not interpolate a $ that is not followed by a name or a brace. These paths
     * therefore contain the literal text $$$, and that segment must be swapped out before the URL
     * is used.
     */
    @JvmField val URL_ACTIVITIES_END = "$URL_BASE/api/v1/activities/$$$/finish"
    @JvmField val URL_ACTIVITIES_END_TRAIL = "$URL_BASE/api/v1/routes/$$$/finish"
    @JvmField val URL_LOGS = "$URL_BASE/api/v1/logs"
    @JvmField val URL_MACHINES = "$URL_BASE/api/v1/machines/"
    @JvmField val URL_SEEDS = "$URL_BASE/api/v1/seeds"
    @JvmField val URL_WORKERS = "$URL_BASE/api/v1/workers"
    @JvmField val URL_EMPLOYERS = "$URL_BASE/api/v1/employers?target=location"
    @JvmField val URL_CHANNELS = "$URL_BASE/api/v1/channels"
    @JvmField val URL_NOTIFICATIONS = "$URL_BASE/api/v1/notifications"
    /**
     * Const values are fixed when the code is compiled, so the server override never touches them.
     */
    const val LOG_TAG = "AGRI AndroidRuntime"
    const val LOG_RECEIVER = "logreceiver@mail.example"
    /**
     * The activity type codes are distinct integers from 1 to 8.
     */
    const val ACTIVITY_TILLING = 1
    const val ACTIVITY_PLANTING = 2
    const val ACTIVITY_SPRAYING = 3
    const val ACTIVITY_HARVESTING = 4
    const val ACTIVITY_FERTILIZING = 5
    const val ACTIVITY_SCOUTING = 6
    const val ACTIVITY_WATERING = 7
    const val ACTIVITY_PRUNING = 8
    const val SHARED_PREF = "shpre"
    const val SP_USER = "user"
    const val RC_IMAGE_CAPTURE = 0

    /**
     * Each entry's ordinal follows its declaration order, so inserting or reordering entries
     * shifts the ordinals of the entries after it.
     */
    enum class Menu {
        MAP,
        ENCLOSURES,
        EXPLOTATIONS,
        ACTIVITIES,
        NOTES,
        WEB,
        PACK_GPS,
        ABOUT,
        SHARE,
        VADEMECUM,
        PERSONAL,
        MACHINERY,
        HELP,
        LOGS,
        FARMERS,
        DEJECTIONS,
        PACKS,
        DISCONNECT,
        STOCK,
        BALES_STORAGES,
        BALES_TRANSPORTS,
    }
}
