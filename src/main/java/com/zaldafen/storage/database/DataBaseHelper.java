package com.zaldafen.storage.database;

/**
 * Holds the database name, schema version and CREATE TABLE statements as constants; it has no
 * methods, so the statements only take effect where other code runs them.
 */
public class DataBaseHelper {

    private static final String DATABASE_NAME =                  "ZaldafenDB";
	
	/**
	 * Each "_OLD" name is the table used by an earlier schema; the current table carries the same
	 * name with a "new" suffix, so both names must stay here for as long as the old table can be
	 * found on a device and has to be read or dropped.
	 */
	static final String DATABASE_TABLE_USERS_OLD =       "users";
	static final String DATABASE_TABLE_FIELDS_OLD =      "fields";
	static final String DATABASE_TABLE_ENCLOSURES_OLD =  "enclosures";
	static final String DATABASE_TABLE_SUBFIELDS_OLD =   "subfields";
	static final String DATABASE_TABLE_FIELDS_TEMP_OLD =      "fields_temp";
	static final String DATABASE_TABLE_ENCLOSURES_TEMP_OLD =  "enclosures_temp";
	static final String DATABASE_TABLE_EXPLOTATIONS_OLD =    "explotations";
	static final String DATABASE_TABLE_PACKS_OLD =       "packs";
	static final String DATABASE_TABLE_MOTIFICATIONS_OLD = "notifications";
	static final String DATABASE_TABLE_CHANNEL_OLD =     "channels";
	static final String DATABASE_TABLE_WORKERS_OLD =     "workers";
	/**
	 * Unlike the other tables, crops has only a "new" name and no "_OLD" counterpart, so nothing
	 * here names an earlier crops table.
	 */
	static final String DATABASE_TABLE_CROPS =           "cropsnew";
	static final String DATABASE_TABLE_PLAGUES_OLD =     "plagues";
	static final String DATABASE_TABLE_FERTILIZERS_OLD = "fertilizers";
	static final String DATABASE_TABLE_CHEMICALS_OLD =   "chemicals";
	static final String DATABASE_TABLE_SEEDS_OLD =       "seeds";
	static final String DATABASE_TABLE_MACHINES_OLD =    "machines";
	static final String DATABASE_TABLE_NOTES_OLD =       "notes";
	static final String DATABASE_TABLE_ACTIVITIES_OLD =  "activities";
	static final String DATABASE_TABLE_ACTIVITIES_TEMP_OLD = "activities_temp";
    /**
     * The old and new names here follow the pacas spelling, which differs from packs; the two sets
     * of tables are separate, so the spellings are not interchangeable.
     */
    public static final String DATABASE_TABLE_NEW_PACKS_OLD =          "pacas";
    public static final String DATABASE_TABLE_BALES_OLD = "bales";
    public static final String DATABASE_TABLE_BREEDERS_OLD =    "breeders";
    public static final String DATABASE_TABLE_APPLICATORS_OLD = "applicators";
    public static final String DATABASE_TABLE_DEJECTION_LIVESTOCK_FARMS_OLD = "livestock_farms";
    public static final String DATABASE_TABLE_DEJECTION_ENTITIES_OLD = "entities";
    public static final String DATABASE_TABLE_DEJECTION_VEHICLES_OLD = "dejection_vehicle";

	static final String DATABASE_TABLE_USERS =          "usersnew";
	static final String DATABASE_TABLE_FIELDS =         "fieldsnew";
	static final String DATABASE_TABLE_ENCLOSURES =     "enclosuresnew";
	static final String DATABASE_TABLE_SUBFIELDS =      "subfieldsnew";
	static final String DATABASE_TABLE_FIELDS_TEMP =         "fields_tempnew";
	static final String DATABASE_TABLE_ENCLOSURES_TEMP =     "enclosures_tempnew";
	static final String DATABASE_TABLE_EXPLOTATIONS =       "explotationsnew";
	static final String DATABASE_TABLE_PACKS =          "packsnew";
	static final String DATABASE_TABLE_MOTIFICATIONS =  "notificationsnew";
    static final String DATABASE_TABLE_CHANNEL =        "channelsnew";
	static final String DATABASE_TABLE_WORKERS =        "workersnew";
	static final String DATABASE_TABLE_PLAGUES =        "plaguesnew";
	static final String DATABASE_TABLE_FERTILIZERS =    "fertilizersnew";
	static final String DATABASE_TABLE_CHEMICALS =      "chemicalsnew";
	static final String DATABASE_TABLE_SEEDS =          "seedsnew";
	static final String DATABASE_TABLE_MACHINES =       "machinesnew";
    static final String DATABASE_TABLE_STOCKS =         "stocksnew";
	static final String DATABASE_TABLE_STOCKS_OLD =     "stocks";
	/**
	 * Two stock temp names sit side by side: stockstempnew, which has a create statement below,
	 * and stocks_tempnew, which does not; they are different tables, so keep the underscore
	 * exactly as written.
	 */
	static final String DATABASE_TABLE_STOCKSTemp =     "stockstempnew";
	static final String DATABASE_TABLE_STOCKSTemp_OLD = "stockstemp";

	static final String DATABASE_TABLE_STOCKS_TEMP =         "stocks_tempnew";
	static final String DATABASE_TABLE_STOCKS_TEMP_OLD =     "stocks_temp";
    static final String DATABASE_TABLE_NOTES =               "notesnew";
    static final String DATABASE_TABLE_ACTIVITIES =          "activitiesnew";
    static final String DATABASE_TABLE_ACTIVITIES_TEMP =     "activities_tempnew";

	static final String DATABASE_TABLE_PRODUCTS_OLD =     "products";

	static final String DATABASE_TABLE_PRODUCTS =     "productsnew";

	static final String DATABASE_TABLE_AUTHORIZED_USES =       "authorizedusesnew";

    static final String DATABASE_TABLE_DESTINATIONS_POINTS = "destination_pointsnew";
    static final String DATABASE_TABLE_ORIGIN_POINTS = "origin_pointsnew";
    static final String DATABASE_TABLE_DEJECTIONS_TRAILS = "dejections_trailsnew";
    public static final String DATABASE_TABLE_DEJECTION_LIVESTOCK_FARMS = "livestock_farmsnew";
    public static final String DATABASE_TABLE_DEJECTION_ENTITIES = "entitiesnew";
    public static final String DATABASE_TABLE_DEJECTION_VEHICLES = "dejection_vehiclenew";
    static final String DATABASE_TABLE_BALES_STORAGE = "balesstoragesnew";
    public static final String DATABASE_TABLE_BREEDERS = "breedersnew";
    public static final String DATABASE_TABLE_BALES_TRANSPORTS = "balestransportsnew";
    public static final String DATABASE_TABLE_BALES = "balesnew";
    public static final String DATABASE_TABLE_APPLICATORS =          "applicatorsnew";
    static final String DATABASE_TABLE_ACTIVITY_TYPES = "activity_typesnew";
    static final String DATABASE_TABLE_DESTINATIONS_POINTS_OLD = "destination_points";
    static final String DATABASE_TABLE_ORIGIN_POINTS_OLD = "origin_points";
    static final String DATABASE_TABLE_DEJECTIONS_TRAILS_OLD = "dejections_trails";
    static final String DATABASE_TABLE_ACTIVITY_TYPES_OLD = "activity_types";
    public static final String DATABASE_TABLE_NEW_PACKS =          "pacasnew";
    /**
     * Column names shared by most content tables, which keep the whole record as text in "content"
     * next to a few columns pulled out for querying.
     */
    public static final String KEY_ID =                 "id";
    public static final String KEY_CONTENT =            "content";
    /**
     * Raising this number is the signal that the schema changed; any edit to a CREATE statement
     * below needs a matching bump so existing installs are moved to the new layout instead of
     * keeping the old one.
     */
    private static final int DATABASE_VERSION = 81;

    static final String DATABASE_CREATE_FIELDS =
			"CREATE TABLE " + DATABASE_TABLE_FIELDS + " (id INTEGER, content TEXT NOT NULL, name TEXT NOT NULL DEFAULT '', area REAL, path TEXT, latitude REAL, longitude REAL, subfield_count INTEGER, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_CHEMICAL =
			"CREATE TABLE " + DATABASE_TABLE_CHEMICALS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_CHANNEL =
			"CREATE TABLE " + DATABASE_TABLE_CHANNEL + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_NOTIFICATIONS =
			"CREATE TABLE " + DATABASE_TABLE_MOTIFICATIONS + " (id INTEGER, content TEXT NOT NULL, sender TEXT NOT NULL, body TEXT NOT NULL, timestamp INTEGER NOT NULL, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_PRODUCTS =
			"CREATE TABLE " + DATABASE_TABLE_PRODUCTS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_FERTILIZERS =
			"CREATE TABLE " + DATABASE_TABLE_FERTILIZERS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_USERS =
			"CREATE TABLE " + DATABASE_TABLE_USERS + " ( id INTEGER, content TEXT NOT NULL, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_SEEDS =
			"CREATE TABLE " + DATABASE_TABLE_SEEDS + " ( id INTEGER NOT NULL, name TEXT NOT NULL, translated_name TEXT, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_ENCLOSURES =
			"CREATE TABLE " + DATABASE_TABLE_ENCLOSURES + " (id INTEGER, content TEXT NOT NULL, name TEXT NOT NULL DEFAULT '', reference TEXT NOT NULL DEFAULT '', explotation_id INTEGER, area_sigpac REAL, area_worked REAL, path TEXT, latitude double, longitude double, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_SUBFIELDS =
			"CREATE TABLE " + DATABASE_TABLE_SUBFIELDS + " (id INTEGER, enclosure_id INTEGER, path TEXT, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_ENCLOSURES_TEMP =
			"CREATE TABLE " + DATABASE_TABLE_ENCLOSURES_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_EXPLOTATIONS =
			"CREATE TABLE " + DATABASE_TABLE_EXPLOTATIONS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_FIELDS_TEMP =
			"CREATE TABLE " + DATABASE_TABLE_FIELDS_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	/**
	 * Workers and machines key on a TEXT id while the other content tables use INTEGER, so their
	 * ids must not be parsed as numbers.
	 */
	static final String DATABASE_CREATE_WORKERS =
			"CREATE TABLE " + DATABASE_TABLE_WORKERS + " (id TEXT NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_NOTES =
			"CREATE TABLE " + DATABASE_TABLE_NOTES + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_MACHINES =
			"CREATE TABLE " + DATABASE_TABLE_MACHINES + " (id TEXT NOT NULL,content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_STOCKS =
			"CREATE TABLE " + DATABASE_TABLE_STOCKS + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_STOCKSTemp =
			"CREATE TABLE " + DATABASE_TABLE_STOCKSTemp + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_ACTIVITIES_TEMP=
			"CREATE TABLE " + DATABASE_TABLE_ACTIVITIES_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_ACTIVITIES =
			"CREATE TABLE " + DATABASE_TABLE_ACTIVITIES + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, activity_type_id INTEGER, task_id INTEGER, is_task BOOLEAN, synced boolean, timestamp INTEGER NOT NULL, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_PLAGUE =
			"CREATE TABLE " + DATABASE_TABLE_PLAGUES + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_DESTINATION_POINTS =
			"CREATE TABLE " + DATABASE_TABLE_DESTINATIONS_POINTS + " ( id INTEGER, content TEXT NOT NULL, origin_point_id INTEGER, has_errors INTEGER, kind TEXT, user_id INTEGER, synced BOOLEAN, entity_id INTEGER DEFAULT NULL, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_ORIGIN_POINTS =
            "CREATE TABLE " + DATABASE_TABLE_ORIGIN_POINTS + " ( id INTEGER, content TEXT NOT NULL, has_destinations INTEGER, has_errors INTEGER, kind TEXT, user_id INTEGER, synced BOOLEAN, finalized INTEGER DEFAULT 0, last_id INTEGER DEFAULT NULL, registration_number TEXT, entity_id INTEGER DEFAULT NULL, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_DEJECTIONS_TRAILS =
            "CREATE TABLE " + DATABASE_TABLE_DEJECTIONS_TRAILS + " ( id INTEGER, content TEXT NOT NULL, origin_point_id INTEGER, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * Timestamp is NOT NULL here as well; plague_id and chemical_id are TEXT, so comparing them
     * against integer ids may need a cast.
     */
    static final String DATABASE_CREATE_AUTHORIZED_USES = "CREATE TABLE " + DATABASE_TABLE_AUTHORIZED_USES + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, crop TEXT, plague_id TEXT, chemical_id TEXT, synced boolean, timestamp INTEGER NOT NULL, PRIMARY KEY (id) );";
    /**
     * This table declares no primary key, so SQLite will keep duplicate ids; replacing a row needs
     * an explicit delete first.
     */
    static final String  DATABASE_CREATE_ACTIVITY_TYPES = "CREATE TABLE " + DATABASE_TABLE_ACTIVITY_TYPES  + " ( id INTEGER, name TEXT NOT NULL, custom_name TEXT, user_id INTEGER );";
    static final String DATABASE_CROPS = "CREATE TABLE " + DATABASE_TABLE_CROPS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, enclosure_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * Bale_id is UNIQUE, so a second insert for the same bale fails unless the insert resolves the
     * conflict; the local id is generated by AUTOINCREMENT.
     */
    public static final String DATABASE_CREATE_Bales_TRANSPORTS = "CREATE TABLE " + DATABASE_TABLE_BALES_TRANSPORTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "bale_id INTEGER UNIQUE, " +
            "user_id INTEGER, " +

            "balesCount INTEGER, " +
            "duration STRING, " +
            "machineName STRING, " +
            "machineId STRING, " +
            "startedAt STRING, " +
			"locatorId STRING" +
			");";
    /**
     * Bale_id is UNIQUE; each stage has both a text time and an integer timestamp column, and
     * writers have to fill both for queries that sort on the timestamp.
     */
    public static final String DATABASE_CREATE_BALES = "CREATE TABLE " + DATABASE_TABLE_BALES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "bale_id INTEGER UNIQUE, " +
            "user_id INTEGER, " +
            "packed BOOLEAN, " +
            "collected BOOLEAN, " +
            "stored BOOLEAN, " +
            "transport_id INTEGER, " +
            "sigpac STRING, " +
            "packing_latitude STRING, " +
            "packing_longitude STRING, " +
            "packing_recorded_at STRING, " +
            "packing_recorded_timestamp INTEGER, " +
            "packing_locator_id STRING, " +
            "collecting_latitude STRING, " +
            "collecting_longitude STRING, " +
            "collecting_recorded_at STRING, " +
            "collecting_recorded_timestamp INTEGER, " +
            "collecting_locator_id STRING" +
            ");";
    static final String DATABASE_CREATE_BREEDERS =
            "CREATE TABLE " + DATABASE_TABLE_BREEDERS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_APPLICATORS =
            "CREATE TABLE " + DATABASE_TABLE_APPLICATORS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_Bales_STORAGES =
            "CREATE TABLE " + DATABASE_TABLE_BALES_STORAGE + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * The id is assigned by AUTOINCREMENT, and latitude and longitude are NOT NULL with no
     * default, so every pack insert must supply both.
     */
    static final String DATABASE_CREATE_PACKS =
            "CREATE TABLE " + DATABASE_TABLE_PACKS + " (id integer primary key autoincrement, latitude double not null, longitude double not null, packname string, status integer, synced boolean);";
    /**
     * The quoted identifiers and tab layout are only formatting; unlike most tables, this one and
     * the next two store each field in its own column with no content column.
     */
    static final String DATABASE_CREATE_DEJECTION_ENTITIES = "CREATE TABLE `" + DATABASE_TABLE_DEJECTION_ENTITIES + "` (\n" +
            "\t`id`\tINTEGER,\n" +
            "\t`name`\tTEXT,\n" +
            "\t`kind`\tTEXT,\n" +
            "\t`code`\tTEXT,\n" +
            "\t`product`\tTEXT,\n" +
            "\t`n`\tTEXT,\n" +
            "\t`p`\tTEXT,\n" +
            "\t`k`\tTEXT,\n" +
            "\t`notes`\tTEXT,\n" +
            "\t`latitude`\tTEXT,\n" +
            "\t`longitude`\tTEXT,\n" +
            "\t`radius`\tINTEGER,\n" +
            "\t`width`\tINTEGER,\n" +
            "\t`height`\tINTEGER,\n" +
            "\t`depth`\tINTEGER,\n" +
            "\t`area`\tINTEGER,\n" +
            "\t`volume`\tINTEGER,\n" +
            "\t`daily_input`\tINTEGER,\n" +
            "\t`user_id`\tINTEGER,\n" +
            "\t`created_at`\tTEXT,\n" +
            "\t`path`\tTEXT,\n" +
            "\t`updated_at`\tTEXT,\n" +
            "\t`volume_filled`\tINTEGER,\n" +
            "\t`livestock_farm_id`\tINTEGER,\n" +
            "\t`synced`\tBOOLEAN,\n" +
            "\tPRIMARY KEY(`id`)\n" +
            ");";
    /**
     * This table has no synced column, unlike the entities and livestock farm tables.
     */
    static final String DATABASE_CREATE_DEJECTION_VEHICLES = "CREATE TABLE `" + DATABASE_TABLE_DEJECTION_VEHICLES + "` (\n" +
            "\t`id`\tINTEGER,\n" +
            "\t`brand`\tTEXT,\n" +
            "\t`model`\tTEXT,\n" +
            "\t`registration_number`\tTEXT,\n" +
            "\t`locator_code`\tTEXT,\n" +
            "\t`volume`\tINTEGER,\n" +
            "\t`weight`\tINTEGER,\n" +
            "\t`user_id`\tINTEGER,\n" +
            "\t`created_at`\tTEXT,\n" +
            "\t`updated_at`\tTEXT,\n" +
            "\t`locator_id`\tINTEGER,\n" +
            "\t`beacon_id`\tINTEGER,\n" +
            "\tPRIMARY KEY(`id`)\n" +
            ");";
    static final String DATABASE_CREATE_LIVESTOCK_FARMS = "CREATE TABLE `" + DATABASE_TABLE_DEJECTION_LIVESTOCK_FARMS + "` (\n" +
            "\t`id`\tINTEGER,\n" +
            "\t`name`\tTEXT,\n" +
            "\t`town_id`\tINTEGER,\n" +
            "\t`sigpac_code`\tTEXT,\n" +
            "\t`latitude`\tTEXT,\n" +
            "\t`longitude`\tTEXT,\n" +
            "\t`code`\tTEXT,\n" +
            "\t`capacity`\tINTEGER,\n" +
            "\t`created_at`\tTEXT,\n" +
            "\t`updated_at`\tTEXT,\n" +
            "\t`holder_id`\tINTEGER,\n" +
            "\t`coordinates`\tTEXT,\n" +
            "\t`user_id`\tINTEGER,\n" +
            "\t`kind`\tTEXT,\n" +
            "\t`rega_code`\tTEXT,\n" +
            "\t`gps_code`\tTEXT,\n" +
            "\t`holder_name`\tTEXT,\n" +
            "\t`holder_cif`\tTEXT,\n" +
            "\t`holder_address`\tTEXT,\n" +
            "\t`holder_town_id`\tINTEGER,\n" +
            "\t`holder_zip_code`\tTEXT,\n" +
            "\t`holder_email`\tTEXT,\n" +
            "\t`holder_phone_number`\tTEXT,\n" +
            "\t`holder_created_at`\tTEXT,\n" +
            "\t`holder_updated_at`\tTEXT,\n" +
            "\t`synced`\tBOOLEAN,\n" +
            "\tPRIMARY KEY(`id`)\n" +
            ");";
    /**
     * Each bale keeps three stages (packing, collecting, storing) flattened into parallel column
     * groups with matching suffixes; a column added to one stage belongs in all three.
     */
    static final String DATABASE_CREATE_NEW_PACKS = "CREATE TABLE \"" + DATABASE_TABLE_NEW_PACKS + "\" (\n" +
            "\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "\t\"packing_trail_id\"\tINTEGER,\n" +
            "\t\"collecting_trail_id\"\tINTEGER,\n" +
            "\t\"storing_trail_id\"\tINTEGER,\n" +
            "\t\"user_id\"\tINTEGER,\n" +
            "\t\"created_at\"\tTEXT,\n" +
            "\t\"updated_at\"\tTEXT,\n" +
            "\t\"packed\"\tINTEGER,\n" +
            "\t\"collected\"\tINTEGER,\n" +
            "\t\"stored\"\tINTEGER,\n" +
            "\t\"packing_id\"\tINTEGER,\n" +
            "\t\"packing_latitude\"\tTEXT,\n" +
            "\t\"packing_longitude\"\tTEXT,\n" +
            "\t\"packing_user_id\"\tINTEGER,\n" +
            "\t\"packing_kind\"\tTEXT,\n" +
            "\t\"packing_gpswox_id\"\tINTEGER,\n" +
            "\t\"packing_locator_id\"\tTEXT,\n" +
            "\t\"packing_sensors_data\"\tTEXT,\n" +
            "\t\"packing_bale_done\"\tINTEGER,\n" +
            "\t\"packing_recorded_at\"\tTEXT,\n" +
            "\t\"packing_created_at\"\tTEXT,\n" +
            "\t\"packing_updated_at\"\tTEXT,\n" +
            "\t\"packing_bales_transport_id\"\tINTEGER,\n" +
            "\t\"packing_sigpac_reference\"\tTEXT,\n" +
            "\t\"packing_location\"\tTEXT,\n" +
            "\t\"collecting_id\"\tINTEGER,\n" +
            "\t\"collecting_latitude\"\tTEXT,\n" +
            "\t\"collecting_longitude\"\tTEXT,\n" +
            "\t\"collecting_user_id\"\tINTEGER,\n" +
            "\t\"collecting_kind\"\tTEXT,\n" +
            "\t\"collecting_gpswox_id\"\tINTEGER,\n" +
            "\t\"collecting_locator_id\"\tTEXT,\n" +
            "\t\"collecting_sensors_data\"\tTEXT,\n" +
            "\t\"collecting_bale_done\"\tINTEGER,\n" +
            "\t\"collecting_recorded_at\"\tTEXT,\n" +
            "\t\"collecting_created_at\"\tTEXT,\n" +
            "\t\"collecting_updated_at\"\tTEXT,\n" +
            "\t\"collecting_bales_transport_id\"\tINTEGER,\n" +
            "\t\"collecting_sigpac_reference\"\tTEXT,\n" +
            "\t\"collecting_location\"\tTEXT,\n" +
            "\t\"storing_id\"\tINTEGER,\n" +
            "\t\"storing_latitude\"\tTEXT,\n" +
            "\t\"storing_longitude\"\tTEXT,\n" +
            "\t\"storing_user_id\"\tINTEGER,\n" +
            "\t\"storing_kind\"\tTEXT,\n" +
            "\t\"storing_gpswox_id\"\tINTEGER,\n" +
            "\t\"storing_locator_id\"\tTEXT,\n" +
            "\t\"storing_sensors_data\"\tTEXT,\n" +
            "\t\"storing_bale_done\"\tINTEGER,\n" +
            "\t\"storing_recorded_at\"\tTEXT,\n" +
            "\t\"storing_created_at\"\tTEXT,\n" +
            "\t\"storing_updated_at\"\tTEXT,\n" +
            "\t\"storing_bales_transport_id\"\tINTEGER,\n" +
            "\t\"storing_sigpac_reference\"\tTEXT,\n" +
            "\t\"storing_location\"\tTEXT\n" +
            ");";

}
