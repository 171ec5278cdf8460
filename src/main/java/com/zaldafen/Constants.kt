package com.zaldafen

object Constants {
    const val URL_BASE = "https://fieldservice.example"
    const val URL_BASE_SIGPAC = "https://tools4.fieldservice.example"
    const val URL_SIGPAC = "https://tools4.fieldservice.example/enclosures/polygons.json"
    const val LOGIN = "$URL_BASE/es/users/sign_in"
    const val LOGIN_TOKEN = "$URL_BASE/api/v1/sessions.json"
    const val URL_REGISTER = "$URL_BASE/api/v1/registrations"
    const val URL_LOSTPASS = "$URL_BASE/es/users/password/new"
    const val URL_DASH = "$URL_BASE/dashboard"
    const val URL_EXPLOTATIONS = "$URL_BASE/api/v1/explotations"
    const val URL_TOWNS = "$URL_BASE/towns"
    const val URL_FIELDS = "$URL_BASE/api/v1/fields"
    const val URL_FIELDS_LIST = "$URL_BASE/api/v1/fields?paths=1"
    const val URL_ENCLOSURES_LIST = "$URL_BASE/api/v1/enclosures?paths=1"
    const val URL_POST_ENCLOSURE = "$URL_BASE/api/v1/enclosures"
    const val URL_PRODUCTS = "$URL_BASE/api/v1/products"
    const val URL_FERTILIZERS = "$URL_BASE/api/v1/fertilizers"
    const val URL_PACKING_TRAILS = "$URL_BASE/api/v1/packing_trails"
    const val URL_ACTIVITIES_LIST = "$URL_BASE/api/v1/activities"
    const val URL_ACTIVITIES_GENERATE_ROUTE = "$URL_BASE/api/v1/routes"
    const val URL_USER_DETAILS = "$URL_BASE/api/v1/user_details"
    const val URL_TRAILS = "$URL_BASE/api/v1/trails/"
    const val URL_ACTIVITIES_GENERATE_TRAIL = "$URL_BASE/api/v1/trails"
    const val URL_ACTIVITIES_SAVE = "$URL_BASE/api/v1/activities/"
    const val URL_ACTIVITIES_END = "$URL_BASE/api/v1/activities/$$$/finish"
    const val URL_ACTIVITIES_END_TRAIL = "$URL_BASE/api/v1/routes/$$$/finish"
    const val URL_LOGS = "$URL_BASE/api/v1/logs"
    const val URL_MACHINES = "$URL_BASE/api/v1/machines/"
    const val URL_SEEDS = "$URL_BASE/api/v1/seeds"
    const val URL_WORKERS = "$URL_BASE/api/v1/workers"
    const val URL_EMPLOYERS = "$URL_BASE/api/v1/employers?target=location"
    const val URL_CHANNELS = "$URL_BASE/api/v1/channels"
    const val URL_NOTIFICATIONS = "$URL_BASE/api/v1/notifications"
    const val LOG_TAG = "AGRI AndroidRuntime"
    const val LOG_RECEIVER = "logreceiver@mail.example"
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
