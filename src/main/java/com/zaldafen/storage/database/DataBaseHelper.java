/*
 * Keeps the app's offline data in an Android SQLite database, opened through a private
 * SQLiteOpenHelper subclass that builds the current tables on first run and runs numbered
 * migration classes on upgrade. open() must run before any other method, because every query goes
 * through mDatabase and open() is what sets it. Most record kinds are stored as a JSON string in a
 * content column, with a few values copied into their own columns so rows can be filtered or
 * sorted without parsing. Several list kinds (workers, machines, products, fertilizers, notes,
 * explotations, bales storages) are kept as one row per user whose id is the user id. Enclosures
 * and activities can be staged in *_tempnew tables, then copied into the live table by a commit
 * method or dropped by a rollback method. Products, origin points, destination points and trail
 * points split rows by id sign, and the getLast... helpers compare the largest positive id with
 * the magnitude of the most negative one.
 */
package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import androidx.annotation.Nullable;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ANotification;
import com.zaldafen.domain.model.APack;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.Applicator;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.model.Breeder;
import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.model.DejectionDestinationType;
import com.zaldafen.domain.model.DejectionTrail;
import com.zaldafen.domain.model.DejectionVehicle;
import com.zaldafen.domain.model.DestinationPoint;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Entity;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.Seed;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.parser.ActivitiesParser;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.parser.BalesStorageParser;
import com.zaldafen.storage.parser.ChannelParser;
import com.zaldafen.storage.parser.ChemicalParser;
import com.zaldafen.storage.parser.EnclosureListParser;
import com.zaldafen.storage.parser.EntityParser;
import com.zaldafen.storage.parser.ExplotationParser;
import com.zaldafen.storage.parser.FertilizerParser;
import com.zaldafen.storage.parser.FieldListParser;
import com.zaldafen.storage.parser.MachineParser;
import com.zaldafen.storage.parser.NotesParser;
import com.zaldafen.storage.parser.NotificationParser;
import com.zaldafen.storage.parser.PlagueParser;
import com.zaldafen.storage.parser.ProductParser;
import com.zaldafen.storage.parser.UserParser;
import com.zaldafen.storage.parser.WorkerParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database helper class for the application
 *
 * Holds the database name, schema version and CREATE TABLE statements as constants; the methods
 * do not use them, so the statements only take effect where other code runs them.
 *
 * Local store for synced server data. Each table keeps the JSON for a record in a "content"
 * column, next to a "synced" flag (1 or 0) and the owning "user_id". All lookups and deletes are
 * scoped by those columns.
 *
 * Reads and writes the app's local SQLite tables. Most rows keep the full server JSON in a
 * "content" column, with a few fields copied out into their own columns so they can be filtered
 * without parsing. The reference tables (channels, plagues, chemicals) hold one row, and products
 * and fertilizers hold one row per user.
 */
public class DataBaseHelper {

    /**
     * Mirrors the name literal that DatabaseHelper's constructor passes to SQLiteOpenHelper; that
     * literal is the one that picks the database file, so a rename has to change both places.
     */
    private static final String DATABASE_NAME =                  "ZaldafenDB";
	
	/**
	 * Table names without the "new" suffix. deleteOldTables drops tables of these names with DROP
	 * TABLE IF EXISTS, so dropping one that is not present does nothing and raises no error.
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
	 * Though it sits among the unsuffixed names, this value carries the suffix and names the live
	 * crops table that the crop methods read and write.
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
     * Public, so code outside this class can refer to these unsuffixed names for the bale,
     * breeder, applicator and dejection tables.
     */
    public static final String DATABASE_TABLE_NEW_PACKS_OLD =          "pacas";
    public static final String DATABASE_TABLE_BALES_OLD = "bales";
    public static final String DATABASE_TABLE_BREEDERS_OLD =    "breeders";
    public static final String DATABASE_TABLE_APPLICATORS_OLD = "applicators";
    public static final String DATABASE_TABLE_DEJECTION_LIVESTOCK_FARMS_OLD = "livestock_farms";
    public static final String DATABASE_TABLE_DEJECTION_ENTITIES_OLD = "entities";
    public static final String DATABASE_TABLE_DEJECTION_VEHICLES_OLD = "dejection_vehicle";

	/**
	 * Names of the live tables. The methods spell these names as string literals instead of
	 * reading the constants, so renaming a table means changing the constant, the literals and the
	 * statements in createTables together.
	 */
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
    /**
     * Three different stock table names: stocksnew holds the live plans, while stockstempnew and
     * stocks_tempnew are separate staging names; insertTempStock and getUserTempStocks use the
     * underscored one.
     */
    static final String DATABASE_TABLE_STOCKS =         "stocksnew";
	static final String DATABASE_TABLE_STOCKS_OLD =     "stocks";
	static final String DATABASE_TABLE_STOCKSTemp =     "stockstempnew";
	static final String DATABASE_TABLE_STOCKSTemp_OLD = "stockstemp";

	static final String DATABASE_TABLE_STOCKS_TEMP =         "stocks_tempnew";
	static final String DATABASE_TABLE_STOCKS_TEMP_OLD =     "stocks_temp";
    static final String DATABASE_TABLE_NOTES =               "notesnew";
    static final String DATABASE_TABLE_ACTIVITIES =          "activitiesnew";
    static final String DATABASE_TABLE_ACTIVITIES_TEMP =     "activities_tempnew";

	static final String DATABASE_TABLE_PRODUCTS_OLD =     "products";

	static final String DATABASE_TABLE_PRODUCTS =     "productsnew";

	/**
	 * Authorized uses sit in their own table, keyed by the use's id, with crop and the two related
	 * ids copied out for filtering.
	 */
	static final String DATABASE_TABLE_AUTHORIZED_USES =       "authorizedusesnew";

    /**
     * Tables for origin points, their destination points and the trail points recorded for an
     * origin; destinations and trail points point back to their origin through an origin_point_id
     * column.
     */
    static final String DATABASE_TABLE_DESTINATIONS_POINTS = "destination_pointsnew";
    static final String DATABASE_TABLE_ORIGIN_POINTS = "origin_pointsnew";
    static final String DATABASE_TABLE_DEJECTIONS_TRAILS = "dejections_trailsnew";
    public static final String DATABASE_TABLE_DEJECTION_LIVESTOCK_FARMS = "livestock_farmsnew";
    public static final String DATABASE_TABLE_DEJECTION_ENTITIES = "entitiesnew";
    public static final String DATABASE_TABLE_DEJECTION_VEHICLES = "dejection_vehiclenew";
    /**
     * Bales storages keep one JSON row per user, like notes and explotations, with the user id as
     * the row id.
     */
    static final String DATABASE_TABLE_BALES_STORAGE = "balesstoragesnew";
    public static final String DATABASE_TABLE_BREEDERS = "breedersnew";
    public static final String DATABASE_TABLE_BALES_TRANSPORTS = "balestransportsnew";
    public static final String DATABASE_TABLE_BALES = "balesnew";
    public static final String DATABASE_TABLE_APPLICATORS =          "applicatorsnew";
    /**
     * Activity types are stored column by column, not as JSON, and the table has no primary key.
     */
    static final String DATABASE_TABLE_ACTIVITY_TYPES = "activity_typesnew";
    static final String DATABASE_TABLE_DESTINATIONS_POINTS_OLD = "destination_points";
    static final String DATABASE_TABLE_ORIGIN_POINTS_OLD = "origin_points";
    static final String DATABASE_TABLE_DEJECTIONS_TRAILS_OLD = "dejections_trails";
    static final String DATABASE_TABLE_ACTIVITY_TYPES_OLD = "activity_types";
    public static final String DATABASE_TABLE_NEW_PACKS =          "pacasnew";
    /**
     * Generic column names shared by most content tables.
     */
    public static final String KEY_ID =                 "id";
    public static final String KEY_CONTENT =            "content";
    /**
     * Matches the version literal in DatabaseHelper's constructor. When that literal is above the
     * version stored in the file, SQLiteOpenHelper calls onUpgrade, whose branches test this new
     * number.
     */
    private static final int DATABASE_VERSION = 81;

    /**
     * Declares the same columns as the fieldsnew statement in createTables. With id declared
     * INTEGER and PRIMARY KEY(id), SQLite treats id as the rowid, so an insert with a NULL id gets
     * the next free rowid.
     */
    static final String DATABASE_CREATE_FIELDS =
			"CREATE TABLE " + DATABASE_TABLE_FIELDS + " (id INTEGER, content TEXT NOT NULL, name TEXT NOT NULL DEFAULT '', area REAL, path TEXT, latitude REAL, longitude REAL, subfield_count INTEGER, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	/**
	 * Reference table with one row whose content holds the whole chemicals list; setChemicals
	 * always writes that row with id 1.
	 */
	static final String DATABASE_CREATE_CHEMICAL =
			"CREATE TABLE " + DATABASE_TABLE_CHEMICALS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	/**
	 * Same single-row layout as the chemicals table, holding the channel list JSON that
	 * ChannelParser reads back.
	 */
	static final String DATABASE_CREATE_CHANNEL =
			"CREATE TABLE " + DATABASE_TABLE_CHANNEL + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	/**
	 * sender, body and timestamp are NOT NULL, so every insert must provide them; timestamp is
	 * what getNotifications sorts by.
	 */
	static final String DATABASE_CREATE_NOTIFICATIONS =
			"CREATE TABLE " + DATABASE_TABLE_MOTIFICATIONS + " (id INTEGER, content TEXT NOT NULL, sender TEXT NOT NULL, body TEXT NOT NULL, timestamp INTEGER NOT NULL, synced boolean, PRIMARY KEY (id) );";
	/**
	 * Products and fertilizers keep one row per user, with the user id stored both as id and as
	 * user_id.
	 */
	static final String DATABASE_CREATE_PRODUCTS =
			"CREATE TABLE " + DATABASE_TABLE_PRODUCTS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_FERTILIZERS =
			"CREATE TABLE " + DATABASE_TABLE_FERTILIZERS + " ( id INTEGER NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	/**
	 * Users carry only an id and their JSON; the table has no user_id or synced column.
	 */
	static final String DATABASE_CREATE_USERS =
			"CREATE TABLE " + DATABASE_TABLE_USERS + " ( id INTEGER, content TEXT NOT NULL, PRIMARY KEY (id) );";
	/**
	 * Seeds are the one reference table stored column by column; name is NOT NULL, so a seed
	 * without a name cannot be inserted.
	 */
	static final String DATABASE_CREATE_SEEDS =
			"CREATE TABLE " + DATABASE_TABLE_SEEDS + " ( id INTEGER NOT NULL, name TEXT NOT NULL, translated_name TEXT, synced boolean, PRIMARY KEY (id) );";
	/**
	 * latitude and longitude hold the enclosure's first point, and the bounding-box queries
	 * compare against them. A row saved without a first point keeps NULL there, and any SQL
	 * comparison with NULL is not true, so such rows never fall inside a box.
	 */
	static final String DATABASE_CREATE_ENCLOSURES =
			"CREATE TABLE " + DATABASE_TABLE_ENCLOSURES + " (id INTEGER, content TEXT NOT NULL, name TEXT NOT NULL DEFAULT '', reference TEXT NOT NULL DEFAULT '', explotation_id INTEGER, area_sigpac REAL, area_worked REAL, path TEXT, latitude double, longitude double, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	/**
	 * Sub-fields table keyed by id and linked to an enclosure through enclosure_id.
	 */
	static final String DATABASE_CREATE_SUBFIELDS =
			"CREATE TABLE " + DATABASE_TABLE_SUBFIELDS + " (id INTEGER, enclosure_id INTEGER, path TEXT, PRIMARY KEY (id) );";
	/**
	 * Staging tables for enclosures and fields hold only id, content and user_id, with no synced
	 * column.
	 */
	static final String DATABASE_CREATE_ENCLOSURES_TEMP =
			"CREATE TABLE " + DATABASE_TABLE_ENCLOSURES_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_EXPLOTATIONS =
			"CREATE TABLE " + DATABASE_TABLE_EXPLOTATIONS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_FIELDS_TEMP =
			"CREATE TABLE " + DATABASE_TABLE_FIELDS_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	/**
	 * id is TEXT here, and saveWorkers stores the user id in it, so each user has a single row
	 * holding the whole worker list.
	 */
	static final String DATABASE_CREATE_WORKERS =
			"CREATE TABLE " + DATABASE_TABLE_WORKERS + " (id TEXT NOT NULL, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_NOTES =
			"CREATE TABLE " + DATABASE_TABLE_NOTES + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
	/**
	 * Machines use the same one-row-per-user layout as workers, with a TEXT id.
	 */
	static final String DATABASE_CREATE_MACHINES =
			"CREATE TABLE " + DATABASE_TABLE_MACHINES + " (id TEXT NOT NULL,content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	/**
	 * stocksnew and stockstempnew share one column list; the id of a stock row comes from the plan
	 * or enclosure it was built from.
	 */
	static final String DATABASE_CREATE_STOCKS =
			"CREATE TABLE " + DATABASE_TABLE_STOCKS + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_STOCKSTemp =
			"CREATE TABLE " + DATABASE_TABLE_STOCKSTemp + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced boolean, PRIMARY KEY (id) );";
	static final String DATABASE_CREATE_ACTIVITIES_TEMP=
			"CREATE TABLE " + DATABASE_TABLE_ACTIVITIES_TEMP + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, PRIMARY KEY (id) );";
	/**
	 * timestamp is NOT NULL, so each insert path must supply one; the insert methods either derive
	 * it from a start date or take it as an argument. It drives every newest-first ordering of
	 * activities and tasks.
	 */
	static final String DATABASE_CREATE_ACTIVITIES =
			"CREATE TABLE " + DATABASE_TABLE_ACTIVITIES + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, activity_type_id INTEGER, task_id INTEGER, is_task BOOLEAN, synced boolean, timestamp INTEGER NOT NULL, PRIMARY KEY (id) );";
	/**
	 * Plagues use the same one-row reference layout as chemicals and channels.
	 */
	static final String DATABASE_CREATE_PLAGUE =
			"CREATE TABLE " + DATABASE_TABLE_PLAGUES + " ( id INTEGER NOT NULL, content TEXT NOT NULL, synced boolean, PRIMARY KEY (id) );";
	/**
	 * origin_point_id ties each destination to its origin; updateDestionationPointsReferenes
	 * rewrites this column when an origin's id changes.
	 */
	static final String DATABASE_CREATE_DESTINATION_POINTS =
			"CREATE TABLE " + DATABASE_TABLE_DESTINATIONS_POINTS + " ( id INTEGER, content TEXT NOT NULL, origin_point_id INTEGER, has_errors INTEGER, kind TEXT, user_id INTEGER, synced BOOLEAN, entity_id INTEGER DEFAULT NULL, PRIMARY KEY (id) );";
    /**
     * has_destinations, has_errors and finalized are 0/1 flags that getLastOpenOriginPoint filters
     * on. last_id lets getOriginPoint match either a row's current id or the id kept in last_id.
     */
    static final String DATABASE_CREATE_ORIGIN_POINTS =
            "CREATE TABLE " + DATABASE_TABLE_ORIGIN_POINTS + " ( id INTEGER, content TEXT NOT NULL, has_destinations INTEGER, has_errors INTEGER, kind TEXT, user_id INTEGER, synced BOOLEAN, finalized INTEGER DEFAULT 0, last_id INTEGER DEFAULT NULL, registration_number TEXT, entity_id INTEGER DEFAULT NULL, PRIMARY KEY (id) );";
    /**
     * Trail points carry origin_point_id so deleteOriginPoint can remove them together with their
     * origin.
     */
    static final String DATABASE_CREATE_DEJECTIONS_TRAILS =
            "CREATE TABLE " + DATABASE_TABLE_DEJECTIONS_TRAILS + " ( id INTEGER, content TEXT NOT NULL, origin_point_id INTEGER, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * crop, plague_id and chemical_id are copied out of the JSON so getAuthrizedUsesList can
     * filter without parsing; the two ids are TEXT and compared as exact strings.
     */
    static final String DATABASE_CREATE_AUTHORIZED_USES = "CREATE TABLE " + DATABASE_TABLE_AUTHORIZED_USES + " (id INTEGER, content TEXT NOT NULL, user_id INTEGER, crop TEXT, plague_id TEXT, chemical_id TEXT, synced boolean, timestamp INTEGER NOT NULL, PRIMARY KEY (id) );";
    /**
     * With no primary key, repeated inserts of the same id sit side by side; saveActivityTypes
     * clears a user's rows before inserting them again.
     */
    static final String  DATABASE_CREATE_ACTIVITY_TYPES = "CREATE TABLE " + DATABASE_TABLE_ACTIVITY_TYPES  + " ( id INTEGER, name TEXT NOT NULL, custom_name TEXT, user_id INTEGER );";
    /**
     * Crops are keyed by the enclosure id; enclosure_id is declared but the crop insert methods do
     * not fill it.
     */
    static final String DATABASE_CROPS = "CREATE TABLE " + DATABASE_TABLE_CROPS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, enclosure_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * id autoincrements and bale_id is UNIQUE, so a second row with the same non-null bale_id is
     * rejected.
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
     * Same columns as the balesnew statement in createTables and in createTable(String); packing
     * and collecting each have their own position, time and locator columns.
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
    /**
     * Breeders and applicators are keyed by their own id, with content written by Gson from the
     * model object.
     */
    static final String DATABASE_CREATE_BREEDERS =
            "CREATE TABLE " + DATABASE_TABLE_BREEDERS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_APPLICATORS =
            "CREATE TABLE " + DATABASE_TABLE_APPLICATORS + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    static final String DATABASE_CREATE_Bales_STORAGES =
            "CREATE TABLE " + DATABASE_TABLE_BALES_STORAGE + " ( id INTEGER, content TEXT NOT NULL, user_id INTEGER, synced BOOLEAN, PRIMARY KEY (id) );";
    /**
     * id autoincrements, so addPack leaves it out and SQLite assigns the next value, which insert
     * hands back.
     */
    static final String DATABASE_CREATE_PACKS =
            "CREATE TABLE " + DATABASE_TABLE_PACKS + " (id integer primary key autoincrement, latitude double not null, longitude double not null, packname string, status integer, synced boolean);";
    /**
     * Columns are quoted with backticks, which SQLite accepts as identifier quotes.
     * EntityParser.toDatabase has to produce keys with exactly these column names, or the insert
     * in addEntity is rejected.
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
     * Vehicles are stored column by column; saveDejectionVehicle fills every column listed here.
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
    /**
     * Livestock farms keep their holder's details in holder_ prefixed columns on the same row.
     */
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
     * One row per pack with three parallel column groups, prefixed packing_, collecting_ and
     * storing_, one per stage, each with its own position, locator, time and transport fields.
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

    /**
     * Log tag used by the enclosure readers; the other methods pass the same text as a literal.
     */
    private static final String TAG = "APP/DATABASE";

    /**
     * Column names shared by the content tables; KEY_USER is the user_id column that per-user
     * queries select on.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_REFERENCE = "reference";
    public static final String KEY_NAME = "name";
    public static final String KEY_SYNCED = "synced";
    public static final String KEY_USER = "user_id";

    /**
     * Column names of packsnew. KEY_PACKGPS_SYNC has the same text as KEY_SYNCED, so both refer to
     * the same synced column.
     */
    public static final String KEY_PACKGPS_NAME = "packname";
    public static final String KEY_PACKGPS_LAT = "latitude";
    public static final String KEY_PACKGPS_LON = "longitude";
    public static final String KEY_PACKGPS_STATUS = "status";
    public static final String KEY_PACKGPS_SYNC = "synced";
    public static final String KEY_PACKGPS_ID = "id";

    /**
     * Set by open(); close() and getDatabase() dereference it, so both need open() to have run
     * first.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Writable handle set by open(). Every query uses it directly except getUser, which goes
     * through getDatabase().
     */
    private SQLiteDatabase mDatabase;
    /**
     * Used to build the open helper, to fetch the localized strings shown for unsynced activities,
     * and handed to each migration before it runs.
     */
    private final Context context;

    // Constructor
    public DataBaseHelper(Context context) {
        // Only keeps the context; nothing touches the disk until open() is called.
        this.context = context;
    }

    /**
     * Opens the database
     * @return this (self reference, allowing this to be chained in an
     * 		   initialisation call)
     * @throws SQLException if the database could be neither opened
     *  					or created
     */
    public synchronized DataBaseHelper open() throws SQLException {
        // Building the helper does not open the file; the getWritableDatabase call below is what
        // creates the file or upgrades it and so triggers onCreate or onUpgrade.
        mDbHelper = new DatabaseHelper(context);
        mDatabase = mDbHelper.getWritableDatabase();
        // Returning this lets a caller write new DataBaseHelper(ctx).open() in one expression.
        return this;
    }


    /**
     * Close all created instances of the database
     */
    public void close() {
        // Closing the helper also closes the handle it gave out, so open() must run again before
        // any further query.
        mDbHelper.close();
    }


    /**
     * Resets all tables
     */
    public void resetTables() {
        // Order matters: createTables uses plain CREATE TABLE, which throws when a table of that
        // name is still present, so the drops must come first.
        mDbHelper.deleteTables(mDatabase);
        mDbHelper.createTables(mDatabase);
    }


    /**
     * Adds an entity to the database
     *
     * @param entity
     */
    public void addEntity(Entity entity) {
        // EntityParser turns the entity into column values for entitiesnew. insert reports a
        // failure such as a repeated id by returning -1 rather than throwing, and that value is
        // not passed back.
        mDatabase.insert("entitiesnew", null, new EntityParser().toDatabase(entity));
    }



    /*******************************************************************************************
     ********************************************************************************************
     *                    ADD A PACK
     ********************************************************************************************/


    public long addPack(APack mPack){
        // A new pack starts with status 0 and synced false; the id column is left out so SQLite
        // assigns the next autoincrement value.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PACKGPS_NAME, mPack.name);
        initialValues.put(KEY_PACKGPS_LAT, mPack.position.latitude);
        initialValues.put(KEY_PACKGPS_LON, mPack.position.longitude);
        initialValues.put(KEY_PACKGPS_STATUS, 0);
        initialValues.put(KEY_PACKGPS_SYNC, false);

        // Stays 0 only if insert throws. insert itself reports a failed write as -1, so a caller
        // can see 0, -1 or the new row id.
        long mRow=0;

        try {
            // Table name is written as a literal; it must match the packsnew table that
            // createTables builds.
            mRow=  mDatabase.insert("packsnew", null, initialValues);

        }catch(Exception e){
            e.printStackTrace();
        };
        return mRow;
    }


    /*******************************************************************************************
     ********************************************************************************************
     *                     PACK SYNC STATE UPDATE
     ********************************************************************************************/


    public boolean changePackSync(String id, boolean mNewSync){
        // Sets the synced flag of the pack with this id. The number of updated rows is not
        // checked, so true comes back whether or not the id existed.
        ContentValues values = new ContentValues();
        values.put(KEY_PACKGPS_SYNC, mNewSync);
        String whereClause = KEY_PACKGPS_ID + "=?";
        String[] whereArgs = new String[] {
                id
        };

        mDatabase.update("packsnew", values, whereClause, whereArgs);
        return true;

    }

    /*******************************************************************************************
     ********************************************************************************************
     *                    ARRANGE LOCAL DATABASE FOR THE PACKS
     ********************************************************************************************/



    public ArrayList<APack> getGPSPacks() {
        // Passes false, which means no sync filter: every pack is returned.
        return getGPSPacks(false);
    }

    // When synced is true, only the packs not yet synced are returned
    public ArrayList<APack> getGPSPacks(boolean synced) {
        Cursor mCursor = null;

        // The true branch keeps only rows with synced = 0. Both branches sort by id ascending, so
        // with autoincrement ids the oldest pack comes first.
        if (synced) {
            mCursor = mDatabase.query(
                    "packsnew",
                    new String[]{
                            KEY_PACKGPS_ID, KEY_PACKGPS_NAME, KEY_PACKGPS_LAT, KEY_PACKGPS_LON, KEY_PACKGPS_STATUS, KEY_PACKGPS_SYNC
                    },
                    KEY_PACKGPS_SYNC + "=0",
                    null,
                    null,
                    null,
                    KEY_PACKGPS_ID); // sort ascending
        } else {
            mCursor = mDatabase.query(
                    "packsnew",
                    new String[]{
                            KEY_PACKGPS_ID, KEY_PACKGPS_NAME, KEY_PACKGPS_LAT, KEY_PACKGPS_LON, KEY_PACKGPS_STATUS, KEY_PACKGPS_SYNC
                    },
                    null,
                    null,
                    null,
                    null,
                    KEY_PACKGPS_ID); // sort ascending
        }

        // Each row becomes one APack; the position is rebuilt from the two stored coordinates.
        ArrayList<APack> mPack = new ArrayList<APack>();
        while (mCursor.moveToNext()) {
            APack mPackNew = new APack();
            // getColumnIndexOrThrow makes a missing column throw at once instead of reading index
            // -1.
            mPackNew.id = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_ID));
            mPackNew.name = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_NAME));
            // latitude and longitude are stored as doubles, so getDouble reads them back without
            // conversion.
            double latc = mCursor.getDouble(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_LAT));
            double lonc= mCursor.getDouble(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_LON));
            LatLng mGps= new LatLng(latc, lonc);
            mPackNew.position = mGps;


            mPackNew.status = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_STATUS));
            // synced reads back as an int, 0 or 1, because SQLite stores the boolean that addPack
            // puts as an integer.
            mPackNew.synced = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_SYNC));
            mPack.add(mPackNew);
        }
        // The cursor is closed only after the loop ends normally; an exception while reading would
        // skip this line.
        mCursor.close();
        return mPack;
    }



    /*******************************************************************************************
     ********************************************************************************************
     *                    AND ALL THE DELETE METHODS
     ********************************************************************************************/

    public void deleteGPSPack(int id){
        // Deletes the pack with this id; an id with no row deletes nothing and raises no error.
        mDatabase.delete("packsnew",
                KEY_PACKGPS_ID + " =? ", new String[] {
                        Integer.toString(id)
                });
    }

    public void deleteAllGPSPack(){
        // A null where clause removes every row in packsnew.
        mDatabase.delete("packsnew", null, null);
    }



    /**
     * Looks up one pack and reads only its name and status, so position and synced keep their
     * APack defaults.
     */
    public APack getProfile(int id) {
        Cursor cursor = null;
        cursor = mDatabase.query(
                        "packsnew",
                new String[]{
                        KEY_PACKGPS_NAME,  KEY_PACKGPS_STATUS
                },
                KEY_PACKGPS_ID + "=?",
                new String[]{
                        Integer.toString(id)
                },
                null,
                null,
                KEY_PACKGPS_NAME);

        // Stays null when no row has this id, which is how callers tell a missing pack apart.
        APack profile = null;

        // Ordering by name has no effect here, since id is the primary key and at most one row can
        // match.
        if (cursor.moveToNext()) {
           profile = new APack();
            profile.name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PACKGPS_NAME));
            profile.status = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_PACKGPS_STATUS));
        }
        cursor.close();
        return profile;
    }


    /**
     * Stores one notification as unsynced, with its created_at turned into a timestamp so
     * getNotifications can sort it. Any exception is printed and swallowed, so the declared
     * JSONException never reaches the caller.
     */
    public void addNotification(ANotification notification) throws JSONException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", notification.id);
            values.put("content", notification.json);
            values.put("sender", notification.sender);
            values.put("body", notification.body);
            values.put(KEY_SYNCED, false);
            // Util.getTimestamp converts the creation date; the timestamp column is NOT NULL, so a
            // date it cannot turn into a value makes the insert fail.
            values.put(KEY_TIMESTAMP, Util.getTimestamp(notification.created_at));
            mDatabase.insert("notificationsnew", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pass-throughs to the handle's transaction calls. Callers pair beginTransaction with
     * endTransaction in a finally block and call setTransactionSuccessful before endTransaction;
     * otherwise everything since beginTransaction is rolled back.
     */
    public void beginTransaction() {
        mDatabase.beginTransaction();
    }


    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }


    public void endTransaction() {
        mDatabase.endTransaction();
    }



    /**
     * Reads only the content column, newest first, and rebuilds each notification from its stored
     * JSON.
     */
    public ArrayList<ANotification> getNotifications() {
        Cursor cursor = null;
        cursor = mDatabase.query(
                "notificationsnew",
                new String[]{"content"}, null, null, null, null,
                KEY_TIMESTAMP + " DESC");

        ArrayList<ANotification> notifications = new ArrayList<>();

        while (cursor.moveToNext()) {
            try {
                // A new parser per row; a row whose JSON fails to parse is printed and skipped, so
                // the list can be shorter than the table.
                ANotification mp = new NotificationParser().parseOneNotification(cursor.getString(cursor.getColumnIndex("content")));
                notifications.add(mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clean up
        cursor.close();
        return notifications;
    }








    /**
     * Query the list of enclosures for an user
     *
     * @param cursor
     *            Query result
     * @return The list of enclosures (<code>Enclosure</code>) for the user
     */


    private List<Enclosure> queryEnclosures(Cursor cursor) {
        // The list of enclosures is obtained
        List<Enclosure> list = new ArrayList<Enclosure>();
        // The enclosures list is obtained
        while (cursor.moveToNext()) {
            // Each row has its own try, so a failure in one row is logged and that row skipped
            // while the loop goes on to the next.
            try {
                // Obtain the enclosure from the cursor
                Enclosure en = new Enclosure();
                // id is always in the projections passed here, so it is read without a -1 check.
                en.id = cursor.getString(cursor.getColumnIndex("id"));
                // zoneable_id gets the same row id as id.
                en.zoneable_id =  cursor.getString(cursor.getColumnIndex("id"));

                // Each optional column is read only when the caller's projection included it:
                // getColumnIndex returns -1 for columns not selected, so this one reader serves
                // projections of different widths.
                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }
                if(cursor.getColumnIndex("area_sigpac")!= -1) {
                    en.area_sigpac = cursor.getString(cursor.getColumnIndex("area_sigpac"));
                }
                // The index is kept in a local to avoid looking it up twice; same for the
                // explotation and coordinate indexes below.
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    en.area_worked = cursor.getString(areaIndex);
                }
                if(cursor.getColumnIndex("path")!= -1) {
                    en.path = cursor.getString(cursor.getColumnIndex("path"));
                }
                int explotationIndex = cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    en.explotation_id = cursor.getString(explotationIndex);
                }
                // firstPoint is built only when both coordinate columns were selected.
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    // A stored 0,0 pair is taken as no first point. Example: latitude 0 and
                    // longitude 0 leaves firstPoint null, while latitude 0 and longitude 2.5 sets
                    // it.
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
                // And the enclosure is added to the list
                list.add(en);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }

        }

        // Clean up
        cursor.close();
        // Return the list of enclosures obtained
        return list;
    }


    /**
     * Same row-by-row reading as queryEnclosures, but builds Zone objects and reads only id, name,
     * reference, path and the first point.
     */
    private List<Zone> queryEnclosuresZones(Cursor cursor) {
        // The list of enclosures is obtained
        List<Zone> list = new ArrayList<Zone>();
        // The enclosures list is obtained
        while (cursor.moveToNext()) {
            try {
                // A Zone is built per row even when only id was selected; fields whose column is
                // absent stay at their defaults.
                Zone en = new Zone();
                en.id = cursor.getString(cursor.getColumnIndex("id"));
                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }
                // path is read only when the projection contains it.
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    en.path = cursor.getString(pathIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
                // And the enclosure is added to the list
                list.add(en);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }

        }

        // Clean up
        cursor.close();
        // Return the list of enclosures obtained
        return list;
    }

    /**
     * Decodes each row's content with Gson into a Plan; a row that fails to decode is logged and
     * left out.
     */
    private List<FetchStocksResponse.Plan> queryStocks(Cursor cursor) {
        // The list of stocks is obtained
        List<FetchStocksResponse.Plan> stocked = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                // Obtain the stock from the cursor
                String json = cursor.getString(cursor
                        .getColumnIndex("content"));
                // A new Gson per row; the instance holds no state between rows.
                Gson gson = new Gson();
                FetchStocksResponse.Plan mStock = gson.fromJson(json, FetchStocksResponse.Plan.class);
                stocked.add(mStock);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the list of stocks obtained
        return stocked;
    }




    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */


    public List<Enclosure> getEnclosureList(int user) {
        // The projection has no path or coordinates, so the returned enclosures have neither path
        // nor firstPoint.
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "explotation_id"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        // Sorted by name ascending; SQLite's default text comparison is case-sensitive, so
        // upper-case names sort before lower-case ones.
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */


    public List<Enclosure> getEnclosureListInsideBound2(int user, double maxLat, double maxLng, double minLat, double minLng) {
        // Returns the user's enclosures whose stored first point lies inside the box, edges
        // included. Example: max 42,3 and min 41,2 keeps a row at 41.5,2.5 and drops one at
        // 42.1,2.5.
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "path",
                "explotation_id",
                "latitude",
                "longitude"
                };
        // Values are bound as strings, but the latitude and longitude columns have numeric
        // affinity, and SQLite then compares the bound text as a number, so the test is numeric.
        final String selection = KEY_USER + " = ? AND " +
                "latitude" + " <= ? AND " +
                "longitude" + " <= ? AND " +
                "latitude" + " >= ? AND " +
                "longitude" + " >= ?";

        // Argument order follows the placeholders: user, maxLat, maxLng, minLat, minLng.
        final String[] selectionArgs = {
                String.valueOf(user),
                String.valueOf(maxLat),
                String.valueOf(maxLng),
                String.valueOf(minLat),
                String.valueOf(minLng)};
        // Sorted by name so the list order does not depend on where the enclosures are.
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosures(cursor);
    }



    /**
     * Same box filter as getEnclosureListInsideBound2, but path is not in this projection, so the
     * zones come back without a path.
     */
    public List<Zone> getEnclosureListInsideBound2zones(int user, double maxLat, double maxLng, double minLat, double minLng) {
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "explotation_id",
                "latitude",
                "longitude"};


        final String selection = KEY_USER + " = ? AND " +
                "latitude" + " <= ? AND " +
                "longitude" + " <= ? AND " +
                "latitude" + " >= ? AND " +
                "longitude" + " >= ?";

        final String[] selectionArgs = {
                String.valueOf(user),
                String.valueOf(maxLat),
                String.valueOf(maxLng),
                String.valueOf(minLat),
                String.valueOf(minLng)};
        // queryEnclosuresZones builds Zone objects instead of Enclosure objects from the same
        // rows.
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosuresZones(cursor);
    }


    /**
     * Get the list of enclosures inside the given bounds
     *
     * @param user
     *            Identifier compared against the enclosure id
     * @return The list of enclosures (<code>Enclosure</code>) inside the bounds
     */


    public List<Enclosure> getEnclosureListInsideBound(int user, double maxLat, double maxLng, double minLat, double minLng) {
        // The query below is raw SQL with SELECT *, so queryEnclosures finds every column and
        // fills all the fields it knows.
        final String[] columns = { "id", KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "explotation_id",
                };
        // The numbers are written into the SQL text instead of being bound; all of them are ints
        // or doubles, so the text is plain numerals, for example latitude<=42.0.
        final String selectionArgs = "SELECT * FROM " + "enclosuresnew" + " WHERE " + "id" + " = " + String.valueOf(user) + " AND " +
                "latitude" + "<=" + maxLat + " AND " +
                "longitude" + " <=" + maxLng + " AND " +
                "latitude" + ">=" + minLat +  " AND " +
                "longitude" + " >=" + minLng ;

        // rawQuery with no bind arguments, since every value is already in the SQL string.
        Cursor cursor = mDatabase.rawQuery(selectionArgs, null);
        Log.e("ggg query:", "" + cursor);

        return queryEnclosures(cursor);
    }

    /**
     * Get the list of stocks of an user
     *
     * @param user
     *            User identifier
     * @return The list of stocks (FetchStockResponse.Plan) in an user
     */


    public List<FetchStocksResponse.Plan> getStocksList(int user) {
        // No ordering is given, so rows come back in whatever order SQLite scans them.
        final String[] columns = {"id", "content"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        Cursor cursor = mDatabase.query("stocksnew", columns,
                selection, selectionArgs, null, null, null);

        return queryStocks(cursor);
    }


    /**
     * Get the information related to a enclosure
     *
     * @param identifier
     *            Enclosure identifier
     * @return The profile of an enclosure
     */
    public Enclosure getEnclosureProjection(String identifier) {
        // Reads the full projection for one enclosure by id and returns null when the id is
        // absent.
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};

        // id is the primary key, so at most one row matches and the loop below runs at most once.
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        Enclosure en = null;
        while (cursor.moveToNext()) {
            en = new Enclosure();
            // en is assigned before the try, so a read error after that point still returns the
            // partly filled enclosure.
            try {
                en.id = cursor.getString(cursor.getColumnIndex("id"));


                if (cursor.getColumnIndex(KEY_NAME) != -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }

                int sigpacAreaIndex = cursor.getColumnIndex("area_sigpac");
                if(sigpacAreaIndex != -1) {
                    en.area_sigpac = cursor.getString(sigpacAreaIndex);
                }
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    en.area_worked = cursor.getString(areaIndex);
                }
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    en.path = cursor.getString(pathIndex);
                }
                int explotationIndex =cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    en.explotation_id = cursor.getString(explotationIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the enclosure obtained
        return en;
    }


    /**
     * Get the information related to a enclosure
     *
     * @param identifier
     *            Enclosure identifier
     * @return The geolocated enclosures
     */
    public Enclosure getEnclosureProjectionInsideBound(String identifier, String maxLat, String maxLng ) {
        // Same reading as getEnclosureProjection, plus a coordinate test: the row must have
        // latitude and longitude strictly greater than the two values passed.
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        // Strict greater-than on both axes. Example: passing "41.0" and "2.0" keeps a row at
        // 41.2,2.1 but not one at 41.0,2.1.
        final String selection = "id" + " = ? AND " + "latitude" + " > ? AND "
                + "longitude" + " > ?";
        final String[] selectionArgs = {identifier, maxLat, maxLng};

        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        Enclosure ec = null;
        while (cursor.moveToNext()) {
            ec = new Enclosure();
            try {
                ec.id = cursor.getString(cursor.getColumnIndex("id"));


                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    ec.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }

                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    ec.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }

                int sigpacAreaIndex = cursor.getColumnIndex("area_sigpac");
                if(sigpacAreaIndex != -1) {
                    ec.area_sigpac = cursor.getString(sigpacAreaIndex);
                }
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    ec.area_worked = cursor.getString(areaIndex);
                }
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    ec.path = cursor.getString(pathIndex);
                }
                int explotationIndex = cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    ec.explotation_id = cursor.getString(explotationIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        ec.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the enclosure obtained
        return ec;
    }


    /**
     * Get the list of enclosures' projections of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosure projections (<code>Enclosure</code>) for
     *         the user
     */
    public List<Enclosure> getEnclosureProjection(int user) {
        // Full projection, so path, coordinates and explotation id are filled; no ordering is
        // applied.
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures' projections of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosure projections (<code>Enclosure</code>) for
     *         the user and explotation_id
     */
    public List<Enclosure> getEnclosureProjection(int user, String explotation_id) {
        // Same projection as the overload above, narrowed to one explotation.
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        // explotation_id is compared with the given string; the column's INTEGER affinity makes a
        // numeric string such as "12" compare as the number 12.
        final String selection = KEY_USER + " = ? AND " + "explotation_id" + " = ?";
        final String[] selectionArgs = {String.valueOf(user), explotation_id};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @param limit
     *            Limit of results
     * @param offset
     *            Offset for paging
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */
    public List<Enclosure> getEnclosureList(int user, int limit, int offset) {
        // Light projection without path, coordinates or explotation id, which suits list pages.
        final String[] columns = {"id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        final String sortOrder = KEY_NAME + " ASC";
        // SQLite reads "offset, count" as skip then take. Example: offset 20 and limit 10 give
        // "20, 10", the 21st to 30th enclosures in name order.
        final String limitOrder = offset + ", " + limit;
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, sortOrder, limitOrder);

        return queryEnclosures(cursor);
    }


    /**
     * Count the number of enclosures of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of enclosures that the user has
     */
    public int getCountEnclosures(int user) {
        // The user id is bound as a string and compared with the INTEGER user_id column, which
        // turns it into a number before comparing.
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "enclosuresnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
        // count, 0 for a user with no rows.
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }

    /**
     * Count the number of stocks of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of stocks that the user has
     */
    public int getCountStocks(int user) {
        // Same single-row COUNT pattern as getCountEnclosures, applied to stocksnew.
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "stocksnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        // Column 0 is the only column the COUNT query returns.
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }




    /**
     * Count the number of fields of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of fields that the user has
     */
    public int getCountFields(int user) {
        // Counts only fields saved with this user id; a field stored through addField has a NULL
        // user_id and is not counted.
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "fieldsnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }


    /**
     * Count the number of crops of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of crops that the user has
     */
    public int getCountCrops(int user) {
        // Counts crop rows for the user in cropsnew.
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "cropsnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }


    /**
     * Retrieve information about an Enclosure
     *
     * @param identifier Enclosure identifier
     * @return The enclosure (<code>Enclosure</code>)
     */
    public Enclosure getEnclosure(String identifier) {
        // Returns the enclosure parsed from its stored JSON, not from the copied columns, so every
        // field comes from the payload.
        final String[] columns = {"content"};
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);
        // A row whose JSON fails to parse is logged and the loop ends with null, so
        // enclosureExists reports such an id as absent.
        while (cursor.moveToNext()) {
            try {
                // The enclosure is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                // EnclosureListParser.parseOneEnclosure rebuilds the whole enclosure from the
                // content string.
                return new EnclosureListParser().parseOneEnclosure(json);
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }




    /**
     * Retrieve information about an Enclosure inside boundaries
     *
     * @param identifier Enclosure identifier
     * @param maxLat
     * @param maxLng
     * @return The enclosure (<code>Enclosure</code>)
     */
    public Enclosure getEnclosureInsideBounds(String identifier, double maxLat, double maxLng) {
        // Same strict greater-than test on both coordinates as getEnclosureProjectionInsideBound,
        // but the result is parsed from the content JSON.
        final String[] columns = {"content", "latitude", "longitude" };
        final String selection = "id" + " = ? AND " + "latitude" + " > ? AND "
                + "longitude" + " > ?";
        final String[] selectionArgs = {identifier,
                String.valueOf(maxLat),
                String.valueOf(maxLng)};


        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            try {
                // The enclosure is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                return new EnclosureListParser().parseOneEnclosure(json);
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }


    /**
     * Crops are keyed by enclosure id. The content is decoded by Gson into EnclosureState, and
     * null means no row or JSON that cannot be decoded.
     */
    public CropsResponse.EnclosureState getCrop(String identifier) {
        final String[] columns = {"content"};
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};
        Cursor cursor = mDatabase.query("cropsnew", columns,
                selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            try {
                // The crop is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                Gson gson = new Gson();
                // Gson maps the stored JSON back into the class insertCrop serialized, so the two
                // must stay in step.
                CropsResponse.EnclosureState es = gson.fromJson(json, CropsResponse.EnclosureState.class);
                return es;
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }

    /**
     * Walks the user's enclosures from the highest id down and returns the first one whose parsed
     * explotation_id is not empty. Example: ids 9 with no explotation and 7 with explotation 3
     * give enclosure 7.
     */
    public Enclosure getLastUserEnclosure(int userId) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        // Only content is read; the ordering by id descending decides which enclosure is found
        // first.
        Cursor cc = mDatabase.query("enclosuresnew", projection, selection, selectionArgs, null, null, "id desc");
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                Enclosure enc = new EnclosureListParser().parseOneEnclosure(content);
                // Enclosures with no explotation are passed over, so the result is the newest
                // enclosure that belongs to an explotation.
                if(enc.explotation_id != null && !enc.explotation_id.isEmpty()) {
                    // The cursor is closed before the early return because the close after the
                    // loop is not reached on this path.
                    cc.close();
                    return enc;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cc.close();
        return null;
    }

    /**
     * Removes all of the user's enclosures, whatever the sign of their id, unlike
     * commitTempEnclosures, which clears only ids above 0.
     */
    public boolean deleteUserEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("enclosuresnew", selection, selectionArgs);
        return true;
    }

    /**
     * Removes every stock row stored for the user; always true.
     */
    public boolean deleteUserStocks(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("stocksnew", selection, selectionArgs);
        return true;
    }

    /**
     * Upserts each enclosure through saveEnclosure.
     */
    public boolean saveEnclosures (List<Enclosure> enclosures, int userId) {
        try {
            for (Enclosure enc : enclosures) {
                // Enclosures without a payload are skipped because both insert and update write
                // payload.toString().
                if (enc.payload == null) {
                    continue;
                } else {
                    saveEnclosure(enc, userId);
                }
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        // True even if an exception ended the loop early; the enclosures saved before that stay in
        // the table.
        return true;
    }
    /**
     * Upserts each crop by its enclosure id through saveCrop(EnclosureState, int); always returns
     * true.
     */
    public boolean saveCropsNew (List<CropsResponse.EnclosureState> enclosures, int userId) {
        try {
            for (CropsResponse.EnclosureState enc : enclosures) {
                saveCrop(enc, userId);
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Passes each crop's toString() to the String overload of saveCrop, which inserts it as a
     * cropsnew row keyed by the user id.
     */
    public boolean saveCropss (List<CropsResponse.EnclosureState> enclosures, int userId) {
        try {
            for (CropsResponse.EnclosureState enc : enclosures) {
                saveCrop(enc.toString(), userId);
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }


    public boolean saveEnclosures (JSONObject data, int userId) {
        try {
            // Expects the list under the "enclosures" key; a missing key throws JSONException and
            // false is returned before anything is written.
            JSONArray array = data.getJSONArray("enclosures");
            List<Enclosure> enclosures = EnclosureListParser.parse(array);
            return saveEnclosures(enclosures, userId);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Existence is decided by getEnclosure, so an id whose stored JSON cannot be parsed is treated
     * as absent and sent to insertEnclosure.
     */
    public boolean saveEnclosure(Enclosure enclosure, int userId) {
        if(enclosureExists(enclosure.id)) {
            Log.e(" update11","yes");
            return updateEnclosure(enclosure,userId);
        } else {
            Log.e("update11","no");
            return insertEnclosure(enclosure, userId);
        }
    }
    /**
     * Upsert keyed by enclosureId; the existence check goes through getCrop, which needs the
     * stored JSON to decode.
     */
    public boolean saveCrop(CropsResponse.EnclosureState enclosure, int userId) {
        if(cropExists(String.valueOf(enclosure.enclosureId))) {
            return updateCrop(enclosure,userId);
        } else {
            return insertCrop(enclosure, userId);
        }
    }

    /**
     * True when getEnclosure can find and parse the row for this id.
     */
    public boolean enclosureExists(String enclosureId) {
        return getEnclosure(enclosureId) != null;
    }

    /**
     * True when getCrop can find and decode the crop stored under this enclosure id.
     */
    public boolean cropExists(String enclosureId) {
        return getCrop(enclosureId) != null;
    }

    /**
     * Plain insert of every vehicle column, keyed by the vehicle id, with no existence check;
     * insert gives -1 instead of replacing when that id is already stored.
     */
    public void saveDejectionVehicle(DejectionVehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put("id",vehicle.getId());
        values.put("brand",vehicle.getBrand());
        values.put("model",vehicle.getModel());
        values.put("registration_number",vehicle.getRegistration_number());
        values.put("locator_code",vehicle.getLocator_code());
        values.put("volume",vehicle.getVolume());
        values.put("weight",vehicle.getWeight());
        values.put("user_id",vehicle.getUser_id());
        values.put("created_at",vehicle.getCreated_at());
        values.put("updated_at",vehicle.getUpdated_at());
        values.put("locator_id",vehicle.getLocator_id());
        values.put("beacon_id",vehicle.getBeacon_id());

        // The insert result is not returned, so the caller cannot tell whether the vehicle was
        // stored.
        mDatabase.insert("dejection_vehiclenew", null, values);

    }

    /**
     * Stores the payload JSON plus the copied columns, marked synced, for the given user.
     */
    public boolean insertEnclosure(Enclosure enclosure, int userId) {
        try {
            Log.e("u id",userId+"");
            ContentValues values = new ContentValues();
            values.put("id", enclosure.id);
            // payload must not be null; a null payload throws here and the catch returns false.
            values.put("content", enclosure.payload.toString());
            values.put("synced", true);
            values.put("user_id", userId);
            values.put("name", enclosure.name);
            values.put("reference", enclosure.reference);
            values.put("area_sigpac", enclosure.area_sigpac);
            values.put("area_worked", enclosure.area_worked);
            values.put("explotation_id", enclosure.explotation_id);
            values.put("path", enclosure.path);
            // Coordinates are written only when firstPoint is set, so rows without one keep NULL
            // coordinates and are never matched by the bounding-box queries.
            if (enclosure.firstPoint != null) {
                values.put("latitude", enclosure.firstPoint.latitude);
                values.put("longitude", enclosure.firstPoint.longitude);
            }
            // insert returns -1 instead of throwing on a repeated id; saveEnclosure checks
            // existence first so that case goes to updateEnclosure.
            mDatabase.insert("enclosuresnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * Inserts one crop keyed by its enclosure id, marked synced.
     */
    public boolean insertCrop(CropsResponse.EnclosureState enclosure, int userId) {
        try {
            Log.e("u id",userId+"");
            ContentValues values = new ContentValues();
            values.put("id", enclosure.enclosureId);
            // content is Gson's serialization of the crop, which getCrop and getUserCrops decode
            // back with the same class.
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.insert("cropsnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Keyed by the enclosure id taken from the nitrogen entry; content is the Gson JSON of that
     * entry.
     */
    public boolean insertStock(FetchStocksResponse.NitrogenPerEnclosure enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getEnclosureId());
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.insert("stocksnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites the payload and every copied column for the row with this id.
     */
    public boolean updateEnclosure(Enclosure enclosure, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(enclosure.id)};
            ContentValues values = new ContentValues();
            values.put("id", enclosure.id);
            values.put("content", enclosure.payload.toString());
            values.put("synced", true);
            values.put("user_id", userId);
            values.put("name", enclosure.name);
            values.put("reference", enclosure.reference);
            values.put("area_sigpac", enclosure.area_sigpac);
            values.put("area_worked", enclosure.area_worked);
            values.put("explotation_id", enclosure.explotation_id);
            values.put("path", enclosure.path);
            // When firstPoint is null the stored coordinates are left as they were, since they are
            // not in the ContentValues.
            if (enclosure.firstPoint != null) {
                values.put("latitude", enclosure.firstPoint.latitude);
                values.put("longitude", enclosure.firstPoint.longitude);
            }
            // The update matches by id alone; the user id written above can move an enclosure to
            // another user.
            mDatabase.update("enclosuresnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error updating enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }
    public boolean updateCrop(CropsResponse.EnclosureState enclosure, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(enclosure.enclosureId)};
            ContentValues values = new ContentValues();
            values.put("id",  enclosure.enclosureId);
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.update("cropsnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error updating enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * True only when exactly one row was removed; an unknown id gives false.
     */
    public boolean deleteEnclosure(String enclosureId) {
        String selection = "id = ?";
        String[] selectionArgs = {enclosureId};
        // id is the primary key, so delete can remove at most one row here.
        return mDatabase.delete("enclosuresnew", selection, selectionArgs) == 1;
    }

    /**
     * Same single-row delete by id as deleteEnclosure, applied to stocksnew.
     */
    public boolean deleteStock(String enclosureId) {
        String selection = "id = ?";
        String[] selectionArgs = {enclosureId};
        return mDatabase.delete("stocksnew", selection, selectionArgs) == 1;
    }


    /**
     *
     * Temp enclosures
     *
     */

    public boolean saveTempEnclosures (List<Enclosure> enclosures, int userId) {
        // Stages each enclosure's raw payload JSON into enclosures_tempnew; enclosures without a
        // payload are logged and skipped. Staged rows reach enclosuresnew only through
        // commitTempEnclosures.
        for (Enclosure enc : enclosures) {
            if (enc.payload == null) {
                Log.w("APP/DATABASE", "Error saving enclosure: " + enc.id + " payload IS NULL");
            } else {
                insertTempEnclosure(enc.payload, userId);
            }
        }
        return true;
    }

    /**
     * Each payload goes through insertTempEnclosure, so these rows land in enclosures_tempnew with
     * the user id.
     */
    public boolean saveStocks (List<Enclosure> enclosures, int userId) {
        for (Enclosure enc : enclosures) {
            if (enc.payload == null) {
                Log.w("APP/DATABASE", "Error saving enclosure: " + enc.id + " payload IS NULL");
            } else {
                insertTempEnclosure(enc.payload, userId);
            }
        }
        return true;
    }

    /**
     * Clears the user's staged enclosures; the live enclosures are untouched.
     */
    public boolean deleteUserTempEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("enclosures_tempnew", selection, selectionArgs);
        return true;
    }

    /**
     * Stages one enclosure JSON under the user.
     */
    public boolean insertTempEnclosure(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            // The id is read from the JSON's "id" key; a payload without it throws JSONException,
            // which is logged and gives false.
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("enclosures_tempnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    /**
     * Clears the user's rows from stocksnew; always true.
     */
    public boolean deleteUserTempStocks(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("stocksnew", selection, selectionArgs);
        return true;
    }

    /**
     * Stages one JSON object into stocks_tempnew, which getUserTempStocks pages through.
     */
    public boolean insertTempStock(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("stocks_tempnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    /**
     * Raw JSON insert into stocksnew with no synced value, so that column stays NULL and matches
     * neither synced = 0 nor synced = 1.
     */
    public boolean insertStock(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("stocksnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    /**
     * Reads one page of the user's staged enclosures.
     */
    public List<Enclosure> getUserTempEnclosures(int userId, int limit, int offset) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        // Limit string in SQLite's "offset, count" form. Example: offset 50 and limit 50 give "50,
        // 50", the second page.
        String lim = "" + offset + ", " + limit;
        // With no ORDER BY, pages are only consistent while the staging table is not changed
        // between calls.
        Cursor cc = mDatabase.query("enclosures_tempnew", projection, selection, selectionArgs, null, null, null, lim);
        List<Enclosure> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                // EnclosureListParser.parse rebuilds the full enclosure from the staged JSON so
                // insertEnclosure can copy its fields out.
                result.add(EnclosureListParser.parse(new JSONObject(content)));
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching temp enclosures", ex);
            }
        }
        cc.close();
        return result;
    }

    public List<Enclosure> getUserTempStocks(int userId, int limit, int offset) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String lim = "" + offset + ", " + limit;
        Cursor cc = mDatabase.query("stocks_tempnew", projection, selection, selectionArgs, null, null, null, lim);
        List<Enclosure> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                result.add(EnclosureListParser.parse(new JSONObject(content)));
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching temp enclosures", ex);
            }
        }
        cc.close();
        return result;
    }

    public void commitTempEnclosures(int userId) {
        // id > 0 spares rows with zero or negative ids, so those enclosures survive the replace.
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = { String.valueOf(userId) };
        // Each delete and insert here commits on its own unless the caller has opened a
        // transaction with beginTransaction; a crash midway can then leave only part of the staged
        // set copied.
        mDatabase.delete("enclosuresnew", selection, selectionArgs);
        int offset = 0;
        // Copy temp enclosures into the main table in pages of 50
        while(true) {
            // Reads the staging table by offset, 50 rows at a time.
            List<Enclosure> result = getUserTempEnclosures(userId, 50, offset);
            if(result == null || result.isEmpty()) {
                break;
            } else {
                for(Enclosure enc : result) {
                    insertEnclosure(enc, userId);
                }
                // Example: 120 staged rows are read at offsets 0, 50 and 100, giving 50, 50 and 20
                // rows; the read at 150 is empty and ends the loop.
                offset += 50;
            }
        }
        // Staging is cleared only after every page has been copied, because the loop reads the
        // staging table by offset.
        deleteUserTempEnclosures(userId);
    }

    /**
     * Drops the staged enclosures without touching enclosuresnew.
     */
    public void rollbackTempEnclosures(int userId) {
        deleteTempEnclosures(userId);
    }

    /**
     * Removes every staged enclosure of the user.
     */
    public void deleteTempEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId) };
        mDatabase.delete("enclosures_tempnew", selection, selectionArgs);
    }

    /**
     *
     * Fields CRUD
     *
     */

    public Field getField(String fieldId) {
        // Parses the field from its content JSON; null when the id is absent or the JSON fails to
        // parse, which also makes fieldExists report false.
        String selection = "id = ?" ;
        String[] selectionArgs = { fieldId };
        String[] projection = {
                "id",
                "content"
        };
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, null);
        // If the parse throws, fi keeps its earlier value, which is null for a single-row result.
        Field fi = null;
        while (cc.moveToNext()) {
            try {
                FieldListParser fiParser = new FieldListParser();
                String content = cc.getString(cc.getColumnIndexOrThrow("content"));
                fi = fiParser.parseOneField(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cc.close();
        return fi;
    }

    /**
     * Light projection without content, so queryFields takes its column-by-column branch and the
     * fields carry only id, name, area and subfield count.
     */
    public List<Field> getFieldList(int userId) {
        String[] projection = {
                "id",
                "name",
                "area",
                "subfield_count"
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String sort = "name ASC";
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, sort);
        return queryFields(cc);
    }

    /**
     * Same light projection as getFieldList(int), with paging.
     */
    public List<Field> getFieldList(int userId, int limit, int offset) {
        String[] projection = {
                "id",
                "name",
                "area",
                "subfield_count"
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String sort = "name ASC";
        // Offset first, then count, as SQLite expects. Example: offset 0 and limit 20 return the
        // first 20 fields by name.
        String lim = offset + ", " + limit;
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, sort, lim);
        return queryFields(cc);
    }

    /**
     * Includes content, so queryFields rebuilds each field from its JSON and the name column is
     * not used.
     */
    public List<Field> getFieldProjection(int userId) {
        String[] projection = {
                "id",
                "name",
                "content"
        };
        String selection = "user_id = ?" ;
        String[] selectionArgs = { String.valueOf(userId) };
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, null);
        return queryFields(cc);
    }

    /**
     * Chooses per cursor how to build a Field, depending on whether content was selected.
     */
    private List<Field> queryFields(Cursor cc) {
        List<Field> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                Field fi = new Field();
                // id is always read from the row first; it is kept only on the column-by-column
                // path.
                fi.id = cc.getString(cc.getColumnIndex("id"));
                int columnIndex = cc.getColumnIndex("content");
                // When content is selected, the Field built above is replaced by the parsed one,
                // so its id comes from the JSON, not from the row.
                if(columnIndex != -1) {
                    String content = cc.getString(columnIndex);
                    fi = FieldListParser.parse(new JSONObject(content));
                } else {
                    if(cc.getColumnIndex("name") != -1)
                        fi.name = cc.getString(cc.getColumnIndex("name"));
                    if(cc.getColumnIndex("area") != -1)
                        fi.area = cc.getString(cc.getColumnIndex("area"));
                    if(cc.getColumnIndex("subfield_count") != -1)
                        fi.subfield_count = cc.getInt(cc.getColumnIndex("subfield_count"));
                }

                result.add(fi);
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching fields", ex);
            }
        }
        cc.close();
        return result;
    }

    /**
     * Removes every field saved for the user; always true.
     */
    public boolean deleteUserFields(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("fieldsnew", selection, selectionArgs);
        return true;
    }

    public boolean saveFields (List<Field> fields, int userId) {
        // Full replace: the user's fields are deleted first, then each field with a payload is
        // inserted.
        deleteUserFields(userId);
        try {
            for (Field enc : fields) {
                // Fields without a payload are logged and skipped because content is NOT NULL.
                if (enc.payload == null) {
                    Log.w("APP/DATABASE", "Error saving field: " + enc.id + " payload IS NULL");
                    continue;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("id", enc.id);
                    values.put("content", enc.payload.toString());
                    values.put("name", enc.name);
                    values.put("area", enc.area);
                    // subfield_count stores the size of sub_fields, or 0 when the list is null, so
                    // list views can show a count without parsing.
                    if(enc.sub_fields != null)
                        values.put("subfield_count", enc.sub_fields.size());
                    else
                        values.put("subfield_count", 0);
                    values.put("synced", true);
                    values.put("user_id", userId);
                    mDatabase.insert("fieldsnew", null, values);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop; fields inserted before it stay, and the old rows are
            // already gone.
            Log.e("APP/DATABASE", "Error saving field", e);
        }
        // True even when the loop stopped early.
        return true;
    }

    /**
     * Expects the list under the "fields" key; a missing key gives false before any delete.
     */
    public boolean saveFields (JSONObject data, int userId) {
        try {
            JSONArray array = data.getJSONArray("fields");
            List<Field> fields = FieldListParser.parse(array);
            return saveFields(fields, userId);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving fields", e);
            return false;
        }
    }

    /**
     * Upsert keyed by field id; existence comes from getField, so a row with unparseable JSON
     * counts as absent.
     */
    public boolean saveField(Field field, int userId) {
        if(fieldExists(field.id)) {
            return updateField(field, userId);
        } else {
            return insertField(field, userId);
        }
    }

    /**
     * True when getField can find and parse the row for this id.
     */
    public boolean fieldExists(String fieldId) {
        return getField(fieldId) != null;
    }

    /**
     * Inserts one field with its payload and copied columns, marked synced.
     */
    public boolean insertField(Field field, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.payload.toString());
            values.put("name", field.name);
            values.put("area", field.area);
            if(field.sub_fields != null)
                values.put("subfield_count", field.sub_fields.size());
            else
                values.put("subfield_count", 0);
            values.put("synced", true);
            values.put("user_id", userId);
            mDatabase.insert("fieldsnew", null, values);
            return true;
        } catch (Exception ex) {
            // Any exception, such as a null payload, yields false without logging.
            return false;
        }
    }

    /**
     * Rewrites the payload and every copied column of the field with this id.
     */
    public boolean updateField(Field field, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(field.id)};
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.payload.toString());
            values.put("name", field.name);
            values.put("area", field.area);
            if(field.sub_fields != null)
                values.put("subfield_count", field.sub_fields.size());
            else
                values.put("subfield_count", 0);
            values.put("synced", true);
            values.put("user_id", userId);
            mDatabase.update("fieldsnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * True only when exactly one row was removed.
     */
    public boolean deleteField(String fieldId) {
        String selection = "id = ?";
        String[] selectionArgs = {fieldId};
        return mDatabase.delete("fieldsnew", selection, selectionArgs) == 1;
    }


    public void setNotifications(String jsonContent) throws JSONException {

        // The table is cleared before parsing, so if parsing fails the table is left empty.
        mDatabase.delete("notificationsnew",null,null);

        NotificationParser parser = new NotificationParser();
        ArrayList<ANotification> notifList = null;
        try {
            // parse returns a list that is cast to ArrayList; a different list type would throw
            // here and leave the table empty.
            notifList = (ArrayList<ANotification>) parser.parse(jsonContent);

            for (int i = 0; i < notifList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", notifList.get(i).id);
                values.put("content", notifList.get(i).json);
                values.put("sender", notifList.get(i).sender);
                values.put("body", notifList.get(i).body);
                values.put("timestamp", Util.getTimestamp(notifList.get(i).created_at));
                // Notifications loaded here are marked synced, unlike addNotification, which marks
                // its row unsynced.
                values.put("synced", true);
                mDatabase.insert("notificationsnew", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Minimal insert with id, raw JSON and synced false. name gets its '' default while area,
     * subfield_count and user_id stay NULL, so the user-scoped field queries do not return this
     * row.
     */
    public void addField(Field field) throws JSONException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.json);
            values.put("synced", false);
            mDatabase.insert("fieldsnew", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * Workers
     *
     */
    public List<Worker> getUserWorkers(int userId) {
        // Reads the user's single worker row and parses the array under "workers".
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cc = mDatabase.query("workersnew", projection, selection, selectionArgs, null, null, null);
        List<Worker> result = new ArrayList<>();
        try {
            // Only the first row is read, matching saveWorkers, which keeps one row per user.
            if (cc.moveToNext()) {
                String content = cc.getString(cc.getColumnIndex("content"));
                // If the user has no row or the JSON fails, the empty list created above is
                // returned.
                result = WorkerParser.parse(new JSONObject(content).getJSONArray("workers"));
            }
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error fetching workers", ex);
        }
        cc.close();
        return result;
    }

    /**
     * Removes the user's worker row before a new one is written.
     */
    private boolean deleteUserWorkers(int userId) {
        String selection = "user_id = ?" ;
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("workersnew", selection, selectionArgs );
        return true;
    }

    /**
     * Wraps each worker's payload into {"workers": [...]} so the stored shape matches what
     * getUserWorkers reads back.
     */
    public boolean saveWorkers(List<Worker> list, int user_id) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Worker worker : list){
                jsonArray.put(worker.payload);
            }
            JSONObject jsonObject = new JSONObject();
            // A JSONException from put gives false; nothing has been written at that point.
            jsonObject.put("workers", jsonArray);
            return saveWorkers(jsonObject, user_id);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving workers", e);
            return false;
        }
    }

    /**
     * Replaces the user's worker list in one row.
     */
    public boolean saveWorkers(JSONObject json, int user_id) {
        // The delete must come first: the row's id is the user id and the primary key, so an
        // insert on top of an existing row would be rejected.
        deleteUserWorkers(user_id);

        ContentValues values = new ContentValues();
        // id and user_id both hold the user id, which is how each user keeps one row.
        values.put("id", user_id);
        values.put("content", json.toString());
        values.put("synced", true);
        values.put("user_id", user_id);

        try {
            mDatabase.insert("workersnew", null, values);
            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving workers", e);
            return false;
        }
    }

    //////////////// MACHINES

    private boolean deleteUserMachines(int user_id) {
        // Removes the user's machine row before a new one is written; always true.
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };
        mDatabase.delete("machinesnew", selection, selectionArgs);

        return true;
    }

    /**
     * Wraps each machine's payload into {"machines": [...]} and hands off to the JSON overload.
     */
    public boolean saveMachines(List<Machine> list, int user_id) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Machine m : list){
                jsonArray.put(m.payload);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("machines", jsonArray);
            return saveMachines(jsonObject, user_id);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving machines", e);
            return false;
        }
    }

    /**
     * Delete-then-insert of one row per user, keyed by the user id, like saveWorkers.
     */
    public boolean saveMachines(JSONObject json, int user_id) {
        this.deleteUserMachines(user_id);

        ContentValues values = new ContentValues();
        values.put("id", user_id);
        values.put("content", json.toString());
        values.put("synced", true);
        values.put("user_id", user_id);

        try {
            mDatabase.insert("machinesnew", null, values);
            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving machines", e);
            return false;
        }
    }

    /**
     * Parses the first machines row SQLite returns, with no user filter.
     */
    private List<Machine> getMachines() {
        Cursor cursor = (Cursor)
                mDatabase.query("machinesnew", new String[]{"content"}, null, null, null, null, null);

        List<Machine> machineList = new ArrayList<>();

        // Iterate over the cursors rows.
        if (cursor.moveToNext()) {
            try {
                MachineParser parser = new MachineParser();
                String payload = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                // MachineParser receives the whole stored string, including the "machines" wrapper
                // that saveMachines writes.
                machineList = (List<Machine>) parser.parse(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return machineList;
    }

    /**
     * Reads the user's single machines row and parses the list from it.
     */
    public List<Machine> getUserMachines(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("machinesnew", new String[]{"content"}, selection, selectionArgs, null, null, null);

        List<Machine> machineList = new ArrayList<>();

        // Iterate over the cursors rows.
        if (cursor.moveToNext()) {
            try {
                MachineParser parser = new MachineParser();
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                // On a parse failure the empty list created above is returned.
                machineList = (List<Machine>) parser.parse(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return machineList;
    }

    //////////////// ACTIVITIES

    public List<String> getNotSyncedActivities() {
        // Returns raw content strings of unsynced activities, newest first; rows stored with
        // synced true hold 1 and are left out.
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content"}, "synced = ?",
                        new String[]{"0"}, null, null, "timestamp DESC");

        List<String> activityList = new ArrayList<>();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndexOrThrow("content"));

                activityList.add(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * Parses each activity row, choosing the parser by the row's synced flag.
     */
    private List<AActivity> queryActivities(Cursor cursor) {
        List<AActivity> activityList = new ArrayList<>();
        ActivityDetailParser parser = new ActivityDetailParser();



        // The outer try catches failures of the cursor itself; per-row failures are caught inside
        // and skip only that row.
        try {
            // Iterate over the cursors rows.
            while (cursor.moveToNext()) {
                try {
                    String payload = cursor.getString(cursor.getColumnIndex("content"));
                    // Any value other than 1 counts as unsynced.
                    Integer syncedI = cursor.getInt(cursor.getColumnIndex("synced"));
                    Boolean synced = (syncedI == 1) ? true : false;
                    if (synced) {
                        // Synced rows go through simpleParse.
                        activityList.add(parser.simpleParse(payload));
                    } else {
                        // Unsynced rows go through parseOfflinePostActivity, which also receives
                        // two localized strings from resources.
                        activityList.add(parser.parseOfflinePostActivity(payload,
                                context.getString(R.string.no_syncronized),
                                context.getString(R.string.no_sync_description)));
                    }

                } catch (Exception e) {
                    Log.e("APP/DATABASE", "Error fetching activities", e);
                }
            }
        }catch(Exception m){
            Log.e("new exc",m.getMessage());
        }

        // close the cursor.
        cursor.close();

        return activityList;

    }

    /**
     * Decodes each row's content with Gson into AuthorizedUse; rows that fail are logged and
     * skipped.
     */
    private List<AuthorizedUsesResponse.AuthorizedUse> queryAuthrizedUses(Cursor cursor) {
        List<AuthorizedUsesResponse.AuthorizedUse> activityList = new ArrayList<>();
        ActivityDetailParser parser = new ActivityDetailParser();



        try {
            // Iterate over the cursors rows.
            while (cursor.moveToNext()) {
                try {
                    String payload = cursor.getString(cursor.getColumnIndex("content"));
                    // A new Gson per row; decoding depends only on the AuthorizedUse class.
                    activityList.add(new Gson().fromJson(payload, AuthorizedUsesResponse.AuthorizedUse.class));

                } catch (Exception e) {
                    Log.e("APP/DATABASE", "Error fetching activities", e);
                }
            }
        }catch(Exception m){
            Log.e("new exc",m.getMessage());
        }

        // close the cursor.
        cursor.close();

        return activityList;

    }

    /**
     * is_task = 0 excludes tasks; activities stored with is_task true hold 1 and are returned only
     * by getTaskList.
     */
    public List<AActivity> getActivityList(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    public List<AuthorizedUsesResponse.AuthorizedUse> getAuthrizedUsesList(int user_id, String crop, String plague_id, String chemical_id) {
        // None of crop, plague_id or chemical_id may be null, since toLowerCase and
        // equalsIgnoreCase are called on them; pass "" to leave a filter out.
        crop = crop.toLowerCase();
        String[] columns = new String[]{"content", "synced", "crop", "plague_id", "chemical_id"};
        // Picks one of seven filters from which arguments are non-empty. Crop is compared through
        // LOWER(crop) against the lowercased argument, so case is ignored; the ids must match the
        // stored text exactly. Example: crop "Wheat", plague "" and chemical "12" take the
        // crop-and-chemical branch with arguments user, "wheat", "12".
        if(!crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND LOWER(crop) = ?",
                    new String[]{String.valueOf(user_id), crop });

        }else if(crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND plague_id = ?",
                    new String[]{String.valueOf(user_id), plague_id });

        }else if(crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), chemical_id });

        }else if(!crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            Log.e("fgfg","fgfg");
            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND plague_id = ?",
                    new String[]{String.valueOf(user_id), crop , plague_id });

        }else if(!crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), crop , chemical_id });

        }else if(crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND plague_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), plague_id , chemical_id });
        }
        else if(!crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            Log.e("ffff","dfffff");
            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND plague_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), crop , plague_id , chemical_id });
        }

        // Reached only when all three filters are empty; returns every authorized use of the user.
        return getAuths(columns, "user_id = ? ",
                new String[]{String.valueOf(user_id) });
    }

    /**
     * Shared query for the filters above, newest first by the timestamp taken from updatedAt.
     */
    private List<AuthorizedUsesResponse.AuthorizedUse> getAuths(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = mDatabase.query("authorizedusesnew", columns, selection, selectionArgs, null, null, "timestamp DESC");

        return queryAuthrizedUses(cursor);
    }

    /**
     * Same filter as getActivityList(int) with paging; offset 0 and limit 20 return the 20 newest
     * activities.
     */
    public List<AActivity> getActivityList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    /**
     * Pages through authorizedusesnew newest first and passes the rows to queryActivities, which
     * parses their content as activities.
     */
    public List<AActivity> getAuthrizedUsesList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    /**
     * is_task = 1 returns only tasks, newest first.
     */
    public List<AActivity> getTaskList(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "1"}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    /**
     * Reads activitiesnew for the user with no is_task filter, so tasks and plain activities come
     * back together.
     */
    public List<AActivity> getTaskListTemp(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ?",
                        new String[]{String.valueOf(user_id)}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    /**
     * Task list with paging, offset first then count.
     */
    public List<AActivity> getTaskList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "1"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    /**
     * Same reading as queryActivities, written out inline, for all of the user's activities and
     * tasks.
     */
    public List<AActivity> getUserActivities(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                // The same 1-means-synced rule as in queryActivities picks the parser.
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    activityList.add(parser.simpleParse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * Reads the user's authorized-use rows and parses their content as activities, choosing the
     * parser by the synced flag.
     */
    public List<AActivity> getUserAuthrizedUses(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    activityList.add(parser.simpleParse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * Looks up one activity by id with the full parse, not simpleParse.
     */
    public AActivity getActivity(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                // The first row that parses is returned; on a parse failure the loop moves on and
                // null is returned at the end.
                AActivity activity = parser.parse(cursor.getString(cursor.getColumnIndex("content")));
                // synced is taken from the column, overriding whatever the parser set.
                activity.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                cursor.close();
                return activity;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Returns the Gson-decoded authorized use or null; authorizedusesExists relies on that null.
     */
    public AuthorizedUsesResponse.AuthorizedUse getAuthrizedUses(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                AuthorizedUsesResponse.AuthorizedUse authorizedUse = new Gson()
                        .fromJson(payload, AuthorizedUsesResponse.AuthorizedUse.class);
                cursor.getInt(cursor.getColumnIndex("synced"));
                cursor.close();
                return authorizedUse;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Decodes the stock row's content as a Plan; stockExists relies on a null result for a missing
     * or undecodable row.
     */
    public FetchStocksResponse.Plan getStock(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("stocksnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                FetchStocksResponse.Plan plan = new Gson().fromJson(payload, FetchStocksResponse.Plan.class);
                cursor.close();
                return plan;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Activities whose task_id column equals the given task id, newest first; synced rows use the
     * full parse here, not simpleParse.
     */
    public List<AActivity> getSubActivities(String task_id, int user_id) {
        String selection = "task_id = ? AND user_id = ?";
        String[] selectionArgs = { task_id, String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    // Full parse for synced sub-activities, so their details are available without
                    // a second lookup.
                    activityList.add(parser.parse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }


    /**
     * The user id is an int, so writing it into the SQL is equivalent to binding it; is_task = 0
     * counts only plain activities.
     */
    public int getCountActivities(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activitiesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 0", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    /**
     * Counts rows in authorizedusesnew for the user with is_task = 0.
     */
    public int getCountAuthrizedUses(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from authorizedusesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 0", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    /**
     * Counts the user's staged activities; the staging table has no is_task column, so tasks are
     * included.
     */
    public int getCountActivitiesTemp(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activities_tempnew WHERE user_id = " + String.valueOf(user_id) , null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }


    /**
     * Counts all of the user's origin points, synced or not.
     */
    public int getCountOriginPoints(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from origin_pointsnew WHERE user_id = " + String.valueOf(user_id) , null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }


    /**
     * is_task = 1 counts only tasks; rows whose is_task is NULL are counted neither here nor by
     * getCountActivities.
     */
    public int getCountTasks(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activitiesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 1", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    /**
     * Removes every activity and task of the user, both synced and unsynced.
     */
    public boolean deleteUserActivities(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};
        mDatabase.delete("activitiesnew", selection, selectionArgs);

        return true;
    }
    /**
     * Removes every authorized use stored for the user.
     */
    public boolean deleteUserAuthrizedUses(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};
        mDatabase.delete("authorizedusesnew", selection, selectionArgs);

        return true;
    }


    /**
     * Entries with a null payload are skipped, because insertActivity reads payload.toString().
     * Always returns true, even if individual saves fail. Items keep their own synced flag, which
     * is false only for a local record not yet sent.
     */
    public boolean saveActivities(List<AActivity> list, int user_id) {
        for (AActivity activity : list) {
            if(activity.payload == null) {
                Log.w("APP/DATABASE", "Error saving activity: " + activity.id + " payload IS NULL");
                continue;
            }
            // Each item is upserted by id through saveActivity, which checks existence by parsing
            // the stored row.
            saveActivity(activity, user_id, activity.synced);
        }

        return true;
    }

    /**
     * Every item is stored as synced; existence is checked per id through authorizedusesExists.
     */
    public boolean saveAuthrizedUses(List<AuthorizedUsesResponse.AuthorizedUse> list, int user_id) {
        for (AuthorizedUsesResponse.AuthorizedUse activity : list) {

            saveAuthrizedUses(activity, user_id, true);
        }

        return true;
    }



    /**
     * Expects the list under the "activities" key; a missing key gives false before anything is
     * written.
     */
    public boolean saveActivities(JSONObject json, int user_id) {
        try {
            List<AActivity> activities = ActivitiesParser.parse(json.getJSONArray("activities"));
            return saveActivities(activities, user_id);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving activities", e);
            return false;
        }
    }

    /**
     * Upsert by activity id; existence comes from getActivity, so a row whose content fails the
     * full parse counts as absent.
     */
    public boolean saveActivity(AActivity activity, int user_id, boolean synced) {
        if (activityExists(activity.id)) {
            return updateActivity(activity, user_id, synced);
        }

        return insertActivity(activity, user_id, synced);
    }

    /**
     * Upsert by authorized-use id, checked through getAuthrizedUses.
     */
    public boolean saveAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int user_id, boolean synced) {
        if (authorizedusesExists(String.valueOf(authorizedUse.id))) {
            return updateAuthrizedUses(authorizedUse, user_id, synced);
        }

        return insertAuthrizedUses(authorizedUse, user_id, synced);
    }

    public boolean saveStocks(FetchStocksResponse.Plan plan, int user_id, boolean synced) {
        // A plan whose id is null skips the lookup and goes to insert; there, because id is
        // declared INTEGER with PRIMARY KEY(id), SQLite replaces the NULL with the next free
        // rowid.
        if (plan.getId() != null && stockExists(plan.getId().toString())) {
            return updateStock(plan, user_id, synced);
        }

        return insertStock(plan, user_id, synced);
    }


    public boolean saveActivity(JSONObject json, int user_id, boolean synced) {
        try {
            // A JSON without "id" throws here and returns false before any write.
            String id = json.getString("id");

            if (activityExists(id)) {
                return updateActivity(json, user_id, synced);
            }

            return insertActivity(json, user_id, synced);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }

    /**
     * True when getActivity finds and fully parses the row.
     */
    public boolean activityExists(String id) {
        AActivity activity = getActivity(id);

        return activity != null;
    }


    /**
     * True when getAuthrizedUses decodes a row for this id.
     */
    public boolean authorizedusesExists(String id) {
        AuthorizedUsesResponse.AuthorizedUse activity = getAuthrizedUses(id);

        return activity != null;
    }


    /**
     * True when getStock decodes a row for this id.
     */
    public boolean stockExists(String id) {
        FetchStocksResponse.Plan activity = getStock(id);

        return activity != null;
    }

    public boolean insertActivity(AActivity activity, int user_id, boolean synced) {
        try {
            String whereClause = "id = ?";
            String[] whereArgs = new String[]{activity.id};
            // Deleting any row with the same id first makes this a replace, so the insert never
            // collides with the primary key.
            mDatabase.delete("activitiesnew", whereClause, whereArgs);

            ContentValues values = new ContentValues();
            values.put("id", activity.id);
            values.put("content", activity.payload.toString());
            // The caller's synced flag is stored as given; queryActivities later picks the parser
            // from it.
            values.put("synced", synced);
            values.put("user_id", user_id);

            values.put("activity_type_id", activity.activity_type_id);
            values.put("task_id", activity.task_id);
            values.put("is_task", activity.is_task);
            // timestamp comes from start_date and drives every newest-first ordering of activity
            // lists.
            values.put("timestamp", Util.getTimestamp(activity.start_date));

            mDatabase.insert("activitiesnew", null, values);

            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity " + activity.id, e);
            return false;
        }
    }

    /**
     * Replaces the authorized use with this id, storing its Gson JSON and the copied filter
     * columns.
     */
    public boolean insertAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int userId, boolean synced) {
        try {
            //delete authorized use with equal id
            String[] whereArgs = {String.valueOf(authorizedUse.id)};
            mDatabase.delete("authorizedusesnew", "id = ?", whereArgs);

            ContentValues cv = new ContentValues();
            cv.put("id", authorizedUse.id);
            cv.put("content", new Gson().toJson(authorizedUse));
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("crop", authorizedUse.crop);
            // plague_id and chemical_id are written only when positive, so a use with no plague
            // keeps NULL there and is never matched by a plague filter in getAuthrizedUsesList.
            if(authorizedUse.plagueId != null && authorizedUse.plagueId > 0) {
                cv.put("plague_id", String.valueOf(authorizedUse.plagueId));
            }
            if(authorizedUse.chemicalId > 0) {
                cv.put("chemical_id", String.valueOf(authorizedUse.chemicalId));
            }
            // timestamp comes from updatedAt, so authorized uses list by last update, newest
            // first.
            cv.put("timestamp", Util.getTimestamp(authorizedUse.updatedAt));


            mDatabase.insert("authorizedusesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity "+authorizedUse.id, e);
            return false;
        }
    }

    /**
     * Does not delete first; saveStocks sends ids that already exist to updateStock instead.
     */
    public boolean insertStock(FetchStocksResponse.Plan plan, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            // A null id is left for SQLite to replace with the next rowid, as described in
            // saveStocks.
            cv.put("id", plan.getId());
            cv.put("content", new Gson().toJson(plan));
            cv.put("synced", synced);
            cv.put("user_id", userId);


            mDatabase.insert("stocksnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity "+plan.getId(), e);
            return false;
        }
    }


    /**
     * activity_type_id and start_date are required; a JSON without either throws and the method
     * returns false.
     */
    public boolean insertActivity(JSONObject object, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", object.getString("id"));
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", object.getInt("activity_type_id"));
            // Without "task_id" an empty string is stored, so the row matches no numeric task id
            // in getSubActivities.
            if(object.has("task_id")) {
                cv.put("task_id", object.getInt("task_id"));
            }else {
                cv.put("task_id", "");
            }
            // Without "is_task" the text "0" is stored; the column's numeric affinity turns it
            // into 0, so the row is listed as an activity, not a task.
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }else {
                cv.put("is_task", "0");
            }

            // start_date gives the timestamp used for ordering, as in the object overload.
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.insert("activitiesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }
    /**
     * Reads the same keys as insertActivity(JSONObject) and likewise needs activity_type_id and
     * start_date in the JSON.
     */
    public boolean insertAuthrizedUses(JSONObject object, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", object.getString("id"));
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", object.getInt("activity_type_id"));
            if(object.has("task_id")) {
                cv.put("task_id", object.getInt("task_id"));
            }else {
                cv.put("task_id", "");
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }else {
                cv.put("is_task", "0");
            }

            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.insert("authorizedusesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }

    /**
     * Overwrites content, flags and timestamp but not id; a null payload throws and gives false.
     */
    public boolean updateActivity(AActivity activity, int userId, boolean synced) {
        try {
            String id = String.valueOf(activity.id);
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", activity.payload.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", activity.activity_type_id);
            cv.put("task_id", activity.task_id);
            cv.put("is_task", activity.is_task);
            cv.put("timestamp", Util.getTimestamp(activity.start_date));


            mDatabase.update("activitiesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites content, synced, user_id, crop and timestamp for the use with this id.
     */
    public boolean updateAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int userId, boolean synced) {
        try {
            String id = String.valueOf(authorizedUse.id);
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", new Gson().toJson(authorizedUse));
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("crop", authorizedUse.crop);
            // The ids are set only when positive; otherwise the stored plague_id and chemical_id
            // stay as they were.
            if(authorizedUse.plagueId != null && authorizedUse.plagueId > 0) {
                cv.put("plague_id", String.valueOf(authorizedUse.plagueId));
            }
            if(authorizedUse.chemicalId > 0) {
                cv.put("chemical_id", String.valueOf(authorizedUse.chemicalId));
            }
            cv.put("timestamp", Util.getTimestamp(authorizedUse.updatedAt));


            mDatabase.update("authorizedusesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites content, synced and user_id of the stock row with the plan's id.
     */
    public boolean updateStock(FetchStocksResponse.Plan plan, int userId, boolean synced) {
        Log.e("stock update ", "yes");
        try {
            String id = String.valueOf(plan.getId());
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", new Gson().toJson(plan));
            cv.put("synced", synced);
            cv.put("user_id", userId);


            mDatabase.update("stocksnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Optional keys are copied only when present, so existing column values stay otherwise;
     * start_date is still required.
     */
    public boolean updateActivity(JSONObject object, int userId, boolean synced) {
        try {
            String id = String.valueOf(object.getString("id"));
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            // activity_type_id is read as a string here; the INTEGER column stores a numeric
            // string as a number.
            if(object.has("activity_type_id")) {
                cv.put("activity_type_id", object.getString("activity_type_id"));
            }
            if(object.has("task_id")) {
                cv.put("task_id", object.getString("task_id"));
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.update("activitiesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same optional-key handling as updateActivity(JSONObject), applied to authorizedusesnew.
     */
    public boolean updateAuthrizedUses(JSONObject object, int userId, boolean synced) {
        try {
            String id = String.valueOf(object.getString("id"));
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            if(object.has("activity_type_id")) {
                cv.put("activity_type_id", object.getString("activity_type_id"));
            }
            if(object.has("task_id")) {
                cv.put("task_id", object.getString("task_id"));
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.update("authorizedusesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stages each activity's raw payload; activities without a payload are logged and skipped.
     */
    public boolean saveTempActivities(List<AActivity> activities, int userId) {
        for(AActivity activity : activities) {
            if(activity.payload == null) {
                Log.w("APP/DATABASE", "Error saving activity: "+activity.id+" payload IS NULL");
                continue;
            }
            insertTempActivity(activity.payload, userId);
        }
        return true;
    }


    /**
     * Removes all of the user's staged activities; always true.
     */
    public boolean deleteUserTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("activities_tempnew", "user_id = ?", whereArgs);
        return true;
    }

    /**
     * Stages one activity JSON; a JSON without "id" is logged and gives false.
     */
    public boolean insertTempActivity(JSONObject json, int userId) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("id", json.getString("id"));
            cv.put("content", json.toString());
            cv.put("user_id", userId);


            mDatabase.insert("activities_tempnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving temp activity", e);
            return false;
        }
    }

    public List<AActivity> getUserTempActivities(int userId, int max, int from) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;
        // SQLite limit clause: "offset, count"
        String limit = from+", "+max;


        // No ordering is set, so pages follow SQLite's scan order and stay consistent only while
        // the staging table is unchanged.
        Cursor c = mDatabase.query("activities_tempnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        List<AActivity> activities = new ArrayList<>();
        ActivityDetailParser activityParser = new ActivityDetailParser();
        while (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                // Staged rows are read with simpleParse, the same parser used for synced live
                // rows.
                AActivity activity = activityParser.simpleParse(content);
                activities.add(activity);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }
        c.close();
        return activities;
    }



    /**
     * Replaces the user's positive-id activities with the staged set, then clears the staging
     * table.
     */
    public void commitTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        // Rows with id 0 or below are kept, so they survive the replace.
        mDatabase.delete("activitiesnew", "user_id = ? AND id > 0", whereArgs);

        int pos = 0;
        int paginateBy = 10;
        while (true) {
            List<AActivity> activities = getUserTempActivities(userId, paginateBy, pos);
            if(activities == null || activities.isEmpty()) break;
            // pos advances before the inserts, so the next read asks for the following 10 staged
            // rows. Example: 25 staged rows come back as 10, 10 and 5, then an empty page at 30
            // ends the loop.
            pos += paginateBy;
            for(AActivity activity : activities) {

                // Each staged activity is stored as synced. insertActivity deletes any row with
                // the same id first, so a staged id that survived the delete above is replaced,
                // not duplicated.
                insertActivity(activity, userId, true);
            }
        }
        // Staging is cleared only after all pages have been copied, since the loop reads it by
        // offset.
        deleteTempActivities(userId);
    }

    /**
     * Clears the user's positive-id rows from authorizedusesnew, then copies the staged activities
     * through insertActivity, which writes into activitiesnew.
     */
    public void commitTempAuthrizedUses(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("authorizedusesnew", "user_id = ? AND id > 0", whereArgs);

        int pos = 0;
        int paginateBy = 10;
        while (true) {
            // Pages through activities_tempnew 10 rows at a time, the same staging table
            // commitTempActivities reads.
            List<AActivity> activities = getUserTempActivities(userId, paginateBy, pos);
            if(activities == null || activities.isEmpty()) break;
            pos += paginateBy;
            for(AActivity activity : activities) {

                insertActivity(activity, userId, true);
            }
        }
        deleteTempActivities(userId);
    }

    /**
     * Drops the staged activities without touching activitiesnew.
     */
    public void rollbackTempActivities(int userId) {
        deleteTempActivities(userId);
    }

    /**
     * Removes every staged activity of the user.
     */
    public void deleteTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("activities_tempnew", "user_id = ?", whereArgs);
    }






    /**
     * Reads the single row written by setChannels and parses it into a String array.
     */
    public String[] getChannels() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("channelsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        String[] channels = null;
        // Only the first row is read; null is returned when the table is empty or parsing fails,
        // unlike the plagues and chemicals readers, which return an empty list.
        if (c.moveToNext()) {
            try {
                ChannelParser channelParser = new ChannelParser();
                String channelsJson = c.getString(c.getColumnIndexOrThrow("content"));
                // ChannelParser returns an Object that is cast to String[]; another type would
                // throw and be caught below.
                channels = (String[]) channelParser.parse(channelsJson);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return channels;
    }

    /**
     * Replaces the channel list with one row.
     */
    public long setChannels(String channelsJson) {
        // Delete-then-insert with the fixed id 1 keeps exactly one row in the table.
        mDatabase.delete("channelsnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", channelsJson);
        cv.put("synced", true);


        long id = 0;
        try {
            id = mDatabase.insert("channelsnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The new row id, -1 if insert failed, or 0 if it threw.
        return id;
    }


    /**
     * Reads the single plagues row and parses the whole list from it; an empty list when there is
     * no row or parsing fails.
     */
    public List<Plague> getPlagues() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("plaguesnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Plague> plagues = new ArrayList<>();
        // Only the first row matters, since setPlagues keeps a single row.
        if (c.moveToNext()) {
            try {
                PlagueParser plagueParser = new PlagueParser();
                String plaguesJosn = c.getString(c.getColumnIndexOrThrow("content"));
                plagues = (ArrayList<Plague>) plagueParser.parse(plaguesJosn);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return plagues;
    }

    /**
     * Same single-row replace as setChannels, with id 1.
     */
    public long setPlagues(String json) {
        mDatabase.delete("plaguesnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", json);
        cv.put("synced", true);


        long id = 0;
        try {
            id = mDatabase.insert("plaguesnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads the single chemicals row; an empty list when there is no row or parsing fails.
     */
    public List<Chemical> getChemicals() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("chemicalsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Chemical> chemicals = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                ChemicalParser chemicalParser = new ChemicalParser();
                String chemicalsJson = c.getString(c.getColumnIndexOrThrow("content"));
                chemicals = (ArrayList<Chemical>) chemicalParser.parse(chemicalsJson);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return chemicals;
    }

    /**
     * Same single-row replace as setChannels, with id 1.
     */
    public long setChemicals(String json) {
        mDatabase.delete("chemicalsnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", json);
        cv.put("synced", true);


        long id = 0;
        try {
            id = mDatabase.insert("chemicalsnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads the user's product row; queryProducts parses only the first row of the cursor.
     */
    public List<Product> getUserProducts(int userId) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        return queryProducts(c);
    }

    /**
     * Fuction to query the products
     * return List<Product>
     */
    private List<Product> queryProducts(Cursor c) {
        // The first row's content holds a whole product list, which is parsed and returned; an
        // empty cursor gives an empty list.
        List<Product> products = new ArrayList<>();
        // Later rows, if any, are ignored, because saveProducts stores one row per user.
        if (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                ProductParser productParser = new ProductParser();
                products = (List<Product>) productParser.parse(content);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching products", e);
            }
        }
        c.close();
        return products;
    }

    /**
     * Deletes the productsnew row whose id equals the argument; always true.
     */
    public boolean deleteProduct(String productId) {
        String[] whereArgs = { productId } ;
        mDatabase.delete("productsnew", "id = ?", whereArgs);
        return true;
    }

    private boolean deleteUserProducts(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("productsnew", "user_id = ?", whereArgs);
        return true;
    }

    public boolean saveProducts(List<Product> products, int userId) {
        // Deletes, builds {"products": [...]} and hands off to the JSON overload, which repeats
        // the delete before inserting.
        deleteUserProducts(userId);
        try {
            JSONArray products_json = new JSONArray();
            for(Product product : products) {
                products_json.put(product.payload);
            }
            JSONObject payload = new JSONObject();
            payload.put("products", products_json);
            // A JSONException while wrapping gives false; by then the old row has already been
            // deleted.
            return saveProducts(payload, userId);

        }catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving products", e);
            return false;
        }
    }

    /**
     * One row per user, id and user_id both the user id.
     */
    public boolean saveProducts(JSONObject productsResponse, int userId) {
        deleteUserProducts(userId);

        String json = productsResponse.toString();
        ContentValues cv;
        cv = new ContentValues();
        // The user id doubles as the row id, so the delete above must run first to free it.
        cv.put("id", userId);
        cv.put("content", json);
        cv.put("synced", true);
        cv.put("user_id", userId);
        try {
            mDatabase.insert("productsnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error savings products", e);
            return false;
        }

    }

    /**
     * Picks the newest product from the largest positive id and the most negative id.
     */
    public Product getLastUserProduct(int userId) {
        Product lastSyncedProduct = getLastSyncedProduct(userId);
        Product lastUnsyncedProduct = getLastUnsyncedProduct(userId);

        if(lastSyncedProduct != null && lastUnsyncedProduct != null) {
            // Product ids must be numeric strings, since Integer.parseInt throws
            // NumberFormatException otherwise.
            int lastSyncedProductId = Integer.parseInt(lastSyncedProduct.id);
            // The negative id is compared by its magnitude.
            int lastUnsyncedProductId = Math.abs(Integer.parseInt(lastUnsyncedProduct.id));
            // Example: synced id 40 against unsynced id -52 compares 40 with 52, so the unsynced
            // product is returned; a tie also returns the unsynced one.
            return lastSyncedProductId > lastUnsyncedProductId ? lastSyncedProduct : lastUnsyncedProduct;
        } else if(lastSyncedProduct != null ) {
            return lastSyncedProduct;
        } else if(lastUnsyncedProduct != null) {
            return lastUnsyncedProduct;
        }

        return null;
    }

    /**
     * Fuction to get last inserted product with positive ID
     * @return Synced Product
     */
    private Product getLastSyncedProduct(int userId) {
        // Takes the single row with the largest positive id and returns the first product parsed
        // from its content.
        String dbColumns[] = { "id", "content", "synced" };
        // id > 0 keeps only positive ids; the existing Javadoc treats these as synced.
        String dbCondition = "user_id = ? AND id > 0";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = "id DESC";
        String limit = "1";

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        List<Product> products = queryProducts(c);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Fuction to get last inserted product with negative ID
     * @return UnSynced Product
     */
    private Product getLastUnsyncedProduct(int userId) {
        // Takes the single row with the most negative id and returns the first product parsed from
        // its content.
        String dbColumns[] = { "id", "content", "synced" };
        String dbCondition = "user_id = ? AND id < 0";
        String[] dbArgs = { String.valueOf(userId)} ;
        // Ascending order puts the most negative id first, for example -52 before -3, so the row
        // taken has the largest magnitude.
        String dbOrderBy = "id ASC";
        String limit = "1";

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        List<Product> products = queryProducts(c);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Reads the user's fertilizer row and parses the whole list from it; an empty list when there
     * is no row or parsing fails.
     */
    public List<Fertilizer> getUserFertilizers(int userId) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("fertilizersnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Fertilizer> fertilizers = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                FertilizerParser fertilizerParser = new FertilizerParser();
                fertilizers = (ArrayList<Fertilizer>) fertilizerParser.parse(content);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching fertilizers", e);
            }
        }
        c.close();
        return fertilizers;
    }



    private boolean deleteUserFertilizers(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("fertilizersnew", "user_id = ?", whereArgs);
        return true;
    }

    /**
     * Wraps each fertilizer's payload into {"fertilizers": [...]} and hands off to the JSON
     * overload, which does the delete.
     */
    public boolean saveFertilizers(List<Fertilizer> fertilizers, int userId) {
        try {
            JSONArray fertilizers_json = new JSONArray();
            for(Fertilizer fertilizer : fertilizers) {
                fertilizers_json.put(fertilizer.payload);
            }
            JSONObject payload = new JSONObject();
            payload.put("fertilizers", fertilizers_json);
            return saveFertilizers(payload, userId);

        }catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving fertilizers", e);
            return false;
        }
    }

    /**
     * One row per user, id and user_id both the user id; the delete must come first to free that
     * id.
     */
    public boolean saveFertilizers(JSONObject fertilizersResponse, int userId) {
        deleteUserFertilizers(userId);

        String json = fertilizersResponse.toString();
        ContentValues cv;
        cv = new ContentValues();
        cv.put("id", userId);
        cv.put("content", json);
        cv.put("synced", true);
        cv.put("user_id", userId);
        try {
            mDatabase.insert("fertilizersnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error savings fertilizers", e);
            return false;
        }

    }


    /**
     * Seeds are stored column by column, so each row becomes a Seed without JSON parsing; every
     * row is read.
     */
    public List<Seed> getSeeds() {
        String dbColumns[] = { "id", "name", "translated_name" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("seedsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Seed> seeds = new ArrayList<>();
        while (c.moveToNext()) {
            try {
                Seed seed = new Seed();

                seed.id = c.getString(c.getColumnIndex("id"));
                seed.name = c.getString(c.getColumnIndex("name"));
                seed.translated_name = c.getString(c.getColumnIndex("translated_name"));
                seeds.add(seed);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching seeds", e);
            }
        }
        c.close();
        return seeds;
    }




    public boolean saveSeeds(List<Seed> seeds) {
        // Replaces the whole seed table, not one user's share.
        deleteSeeds();
        try {
            for(Seed seed : seeds) {
                // saveSeed catches its own failures, so one bad seed is skipped and the loop goes
                // on; true is returned regardless.
                saveSeed(seed);
            }
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }


    private boolean deleteSeeds() {
        mDatabase.delete("seedsnew", null, null);
        return true;
    }

    /**
     * Inserts one seed marked synced; returns false only when building the values or inserting
     * throws.
     */
    public boolean saveSeed(Seed seed) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", seed.id);
            cv.put("synced", true);
            cv.put("name", seed.name);
            cv.put("translated_name", seed.translated_name);

            mDatabase.insert("seedsnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error inserting seed", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts a raw activity string whose row id is timestamp_time and whose ordering time is
     * timestamp.
     */
    public long insertActivity(String content, long timestamp_time, long timestamp, boolean synced, int user_id) throws JSONException {
        long id = 0;
        ContentValues newValue = new ContentValues();
        // activity_type_id, task_id and is_task stay NULL, so this row is excluded by both the
        // is_task = 0 and is_task = 1 filters and shows up only in reads without that filter, such
        // as getUserActivities or getNotSyncedActivities.
        newValue.put("id", (timestamp_time));
        newValue.put("content", content);
        newValue.put("synced", synced);
        // timestamp is taken as given and used for newest-first ordering.
        newValue.put("timestamp", timestamp);
        newValue.put("user_id", user_id);

        try {
            id = mDatabase.insert("activitiesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new row id, -1 if insert failed, or 0 if it threw.
        return id;
    }

    /**
     * Same raw insert into authorizedusesnew; crop, plague_id and chemical_id stay NULL, so the
     * row appears only in the unfiltered per-user query.
     */
    public long insertAuthrizedUses(String content, long timestamp_time, long timestamp, boolean synced, int user_id) throws JSONException {
        long id = 0;
        ContentValues newValue = new ContentValues();
        newValue.put("id", (timestamp_time));
        newValue.put("content", content);
        newValue.put("synced", synced);
        newValue.put("timestamp", timestamp);
        newValue.put("user_id", user_id);

        try {
            id = mDatabase.insert("authorizedusesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * remove an existing activity
     *
     * @param id the activity id
     */
    public boolean removeActivity(String id) {
        // Like the other remove methods below, deletes by the id column and returns true whether
        // or not a row matched.
        String table = "activitiesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeAuthrizedUses(String id) {
        String table = "authorizedusesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }


    public boolean removeStock(String id) {
        String table = "stocksnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Deletes the notesnew row whose id equals the argument.
     */
    public boolean removeNote(String id) {
        String table = "notesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * workersnew uses a TEXT id, so the argument is compared as text.
     */
    public boolean removeWorker(String id) {
        String table = "workersnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeExplotation(String id) {
        String table = "explotationsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * remove an existing machine
     *
     * @param id the machine id
     */
    public boolean removeMachine(String id) {
        String table = "machinesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeCrop(String id) {
        String table = "cropsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Deletes the bales storage row whose id equals the argument; the log line only records the
     * id.
     */
    public boolean removeBalesStorages(String id) {
        Log.e("activity","" + id);
        String table = "balesstoragesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeBalesTransports(String id) {
        String table = "balestransportsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }


    /**
     * get activities of a specific enclosure
     *
     * @param userId the user to retrieve the enclosure activities
     */
    public List<AActivity> getEnclosureActivities(String id, int userId) {
        // Loads every synced activity of the user, parses it, and keeps those that have a zone
        // whose zoneable_id equals the given id.
        List<AActivity> list = new ArrayList<>();

        String[] columns = new String[]{"content"};
        // Only synced rows are considered, so unsynced local activities never appear in an
        // enclosure's list.
        String searchCriteria = "user_id = ? AND synced = ?";
        String[] searchArguments = {String.valueOf(userId), "1"};
        String orderBy = "timestamp DESC";
        Cursor cursor = mDatabase.query("activitiesnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        ActivityDetailParser activityDetailParser = new ActivityDetailParser();
        while (cursor.moveToNext()) {
            try {
                AActivity activity = activityDetailParser.simpleParse(cursor.getString(cursor.getColumnIndex("content")));

                boolean add = false;

                // The match is done in Java, so cost grows with the user's total number of synced
                // activities. An activity with null zones or a zone with a null zoneable_id throws
                // inside the try and is skipped.
                for(int z = 0; z < activity.zones.size();z++){


                    // Example: with id "15", an activity whose zones have zoneable_id "3" and "15"
                    // is kept, and the loop stops at "15".
                    if(activity.zones.get(z).zoneable_id.equals(id)){

                        add = true;

                        break;
                    }

                }

                if (add == true)
                list.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Same zone match as getEnclosureActivities, returning an ArrayList.
     */
    public ArrayList<AActivity> getFieldActivities(String id, int userId) {

        ArrayList<AActivity> list = new ArrayList<>();

        String[] columns = new String[]{"content"};
        // Only synced rows, newest first, as in getEnclosureActivities.
        String searchCriteria = "user_id = ? AND synced = ?";
        String[] searchArguments = {String.valueOf(userId), "1"};
        String orderBy = "timestamp DESC";
        Cursor cursor = mDatabase.query("activitiesnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        ActivityDetailParser activityDetailParser = new ActivityDetailParser();
        while (cursor.moveToNext()) {
            try {
                AActivity activity = activityDetailParser.simpleParse(cursor.getString(cursor.getColumnIndex("content")));

                boolean add = false;

                for(int z = 0; z < activity.zones.size();z++){

                    if(activity.zones.get(z).zoneable_id.equals(id)){

                        add = true;

                        break;
                    }

                }

                if (add == true)
                    list.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * @param userId the user to retrieve the notes
     */
    public List<Note> getUserNotes(int userId) {
        // Parses the user's single notes row and sorts the notes newest first.
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("notesnew", columns, searchCriteria, searchArguments, null, null, null);
        List<Note> notes = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                NotesParser notesParser = new NotesParser();
                // The stored content holds the whole note list, which NotesParser returns as one
                // list.
                notes = (List<Note>) notesParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(Note o1, Note o2) {
                        // Negating the comparison turns ascending date order into descending. A
                        // note with a null date makes compare throw; the catch absorbs it, and the
                        // list is returned without a guaranteed order.
                        return -o1.getDate().compareTo(o2.getDate());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return notes;
    }

    /**
     * @param userId the user to retrieve the crops
     */
    public List<CropsResponse.EnclosureState> getUserCrops(int userId) {
        // Every crop row of the user is read, each decoded by Gson into EnclosureState.
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("cropsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<CropsResponse.EnclosureState> crops = new ArrayList<>();
        // A row that fails to decode is printed and skipped.
        while (cursor.moveToNext()) {
            try {
                Gson gson = new Gson();
                CropsResponse.EnclosureState enclosure = gson.fromJson(cursor.getString(cursor.getColumnIndex("content")), CropsResponse.EnclosureState.class);
                crops.add(enclosure);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return crops;
    }

    /**
     * @param userId the user to retrieve the bales storage
     */
    public List<BalesStorageModel> getUserBalesStorage(int userId) {
        // Reads the user's single bales storage row and parses the list from it.
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("balesstoragesnew", columns, searchCriteria, searchArguments, null, null, null);
        List<BalesStorageModel> balesStorage = new ArrayList<>();
        // Only the first row matters, since saveBalesStorages keeps one row per user.
        if (cursor.moveToNext()) {
            try {
                BalesStorageParser balesStorageParser = new BalesStorageParser();
                balesStorage = (List<BalesStorageModel>) balesStorageParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return balesStorage;
    }

    /**
     * @param userId the user to retrieve the bales transports
     */
    public List<BalesStorageModel> getUserBalesTransports(int userId) {
        // Reads the user's bales transport row with the same parser as storages.
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("balestransportsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<BalesStorageModel> balesTransports = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                BalesStorageParser balesStorageParser = new BalesStorageParser();
                balesTransports = (List<BalesStorageModel>) balesStorageParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return balesTransports;
    }

    /**
     * @param userId the user to delete the notes
     */
    private boolean deleteUserNotes(int userId) {
        // Removes the user's notes row before saveNotes writes a new one.
        String tableName = "notesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the crops
     */
    public boolean deleteUserCrops(int userId) {
        // Removes every crop row stored for the user.
        String tableName = "cropsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the bales storage
     */
    public boolean deleteBalesStorage(int userId) {
        // Removes the user's bales storage rows; always true.
        String tableName = "balesstoragesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the bales transports
     */
    public boolean deleteBalesTransports(int userId) {
        String tableName = "balestransportsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    public long saveNotes(String notes, int userId) {

        // One row per user, whose id is the user id; the delete must come first to free that id.
        deleteUserNotes(userId);

        ContentValues newValue = new ContentValues();
        // The user id is both the row id and user_id.
        newValue.put("id", userId);
        newValue.put("content", notes);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("notesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new row id, -1 if insert failed, or 0 if it threw.
        return id;
    }

    /**
     * Inserts the string as one cropsnew row keyed by the user id, marked synced.
     */
    public long saveCrop(String crop, int userId) {

        deleteUserNotes(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", crop);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("cropsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Replaces the user's bales storage row; same delete-then-insert as saveNotes.
     */
    public long saveBalesStorages(String storages, int userId) {

        deleteBalesStorage(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", storages);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("balesstoragesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Deletes the user's transport rows, then inserts id, content, synced and user_id.
     */
    public long saveBalesTransports(String transports, int userId) {

        deleteBalesTransports(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", transports);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("balestransportsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Return the database handler
     *
     */
    public SQLiteDatabase getDatabase() {
        // Returns mDatabase, or asks the helper for a writable handle when mDatabase is null; the
        // helper must exist, so open() has to have run.
        return mDatabase == null ? mDatabase = mDbHelper.getWritableDatabase() : mDatabase;
    }

    /**
     * Looks a user up by id; null when the id is missing or UserParser throws JSONException.
     */
    public User getUser(int id) {
        String[] columns = {"id", "content"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        // The only reader that goes through getDatabase() instead of mDatabase directly.
        Cursor cursor = getDatabase().query("usersnew", columns, selection, selectionArgs, null, null, null);
        User user = null;
        // The null check guards against a null cursor; a present cursor with no rows also leads to
        // null.
        if (cursor != null && cursor.moveToNext()) {
            String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
            try {
                user = new UserParser().parse(jsonContent);
                return user;
            } catch (org.json.JSONException e) {
                Log.e("APP/DATABASE", "Error fetching user", e);
            }

        }
        return null;
    }

    /**
     * Upserts each user that has a payload; users without one are logged and skipped.
     */
    public boolean saveUsers(List<User> users) {
        for (User user: users) {
            if (user.payload == null) {
                Log.w("APP/DATABASE", "Error saving user: " + user.id + " payload IS NULL");
                continue;
            }
            saveUser(user);
        }
        return true;
    }

    /**
     * Scans every stored user and keeps those whose isFarmer() is true.
     */
    public List<User> getFarmers(int id) {
        String[] columns = {"id", "content"};
        Cursor cursor = mDatabase.query("usersnew", columns, null, null, null, null, null);
        List<User> farmers = new ArrayList<>();
        User user;
        while (cursor.moveToNext()) {
            String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
            try {
                user = new UserParser().parse(jsonContent);
                // The farmer test runs on the parsed user, so a row that fails to parse is logged
                // and left out.
                if (user.isFarmer()) {
                    farmers.add(user);
                }
            } catch (org.json.JSONException e) {
                Log.e("APP/DATABASE", "Error fetching user", e);
            }
        }
        return farmers;
    }

    /**
     * Upsert by user id, checked through getUser.
     */
    public boolean saveUser(User user) {
        if (userExists(user.id)) {
            return updateUser(user);
        }
        return insertUser(user);
    }

    /**
     * True when getUser finds and parses a row for this id.
     */
    private boolean userExists(int id) {
        return getUser(id) != null;
    }

    private boolean insertUser(User user) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", user.id);
        newValue.put("content", user.payload.toString());
        // Success means a positive row id; insert returns -1 on failure, which gives false.
        return mDatabase.insert("usersnew", null, newValue) > 0;
    }

    /**
     * Rewrites only content; true when a row with this id was changed.
     */
    private boolean updateUser(User user) {
        ContentValues newValue = new ContentValues();
        newValue.put("content", user.payload.toString());
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( user.id) };
        return mDatabase.update("usersnew", newValue, selection, selectionArgs) > 0;
    }

    /**
     * Clears the whole users table; errors are logged, and true is returned either way.
     */
    public boolean deleteUsers() {
        try {
            mDatabase.delete("usersnew", null, null);
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error deleting users", e);
        }
        return true;
    }

    /**
     * Reads the user's activity types column by column, ordered by id ascending.
     */
    public List<ActivityTypeRecord> getActivityTypes(int userId) {
        String[] columns = {"id", "name", "custom_name"};
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId) };
        // Without a primary key, the same id can appear more than once, and each copy is returned.
        Cursor cursor = mDatabase.query("activity_typesnew", columns, selection, selectionArgs, null, null, "id ASC");
        List<ActivityTypeRecord> actTypes = new ArrayList<>();
        ActivityTypeRecord actType = null;
        while (cursor.moveToNext()) {
            actType = new ActivityTypeRecord();
            actType.id = cursor.getInt(cursor.getColumnIndex("id"));
            actType.name = cursor.getString(cursor.getColumnIndex("name"));
            actType.custom_name = cursor.getString(cursor.getColumnIndex("custom_name"));

            actTypes.add(actType);
        }

        return actTypes;
    }

    private boolean deleteUserActivityTypes(int userId) {
        String tableName = "activity_typesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    public boolean saveActivityTypes(List<ActivityTypeRecord> activityTypes, int userId) {
        // Full replace: the user's types are removed first, since the table would otherwise keep
        // duplicates.
        deleteUserActivityTypes(userId);
        for (ActivityTypeRecord activityType: activityTypes) {
            saveActivityType(activityType, userId);
        }
        return true;
    }

    /**
     * Inserts one activity type for the user; false only if insert throws.
     */
    public boolean saveActivityType(ActivityTypeRecord activityType, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", activityType.id);
        newValue.put("name", activityType.name);
        newValue.put("custom_name", activityType.custom_name);
        newValue.put("user_id", userId);

        try {
            mDatabase.insert("activity_typesnew", null, newValue);
            return true;
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity type", e);
            return false;
        }
    }

    /**
     * Both id and user must match; null when no row does.
     */
    public ActivityTypeRecord getActivityType(int activityTypeId, int userId) {
        String[] columns = {"id", "name", "custom_name"};
        String selection = "id = ? AND user_id = ?";
        String[] selectionArgs = { String.valueOf(activityTypeId), String.valueOf(userId) };
        Cursor cursor = mDatabase.query("activity_typesnew", columns, selection, selectionArgs, null, null, null);
        ActivityTypeRecord actType = null;
        if (cursor.moveToNext()) {
            actType = new ActivityTypeRecord();
            actType.id = cursor.getInt(cursor.getColumnIndex("id"));
            actType.name = cursor.getString(cursor.getColumnIndex("name"));
            actType.custom_name = cursor.getString(cursor.getColumnIndex("custom_name"));
            return actType;
        }
        return null;
    }

    /*
    * Explotation methods
    * */
    public List<Explotation> getUserExplotations(int userId) {
        // Reads the user's single explotations row and parses the whole list from it.
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("explotationsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<Explotation> explList = new ArrayList<>();
        // Only the first row is read; an empty list when there is none or parsing fails.
        if (cursor.moveToNext()) {
            try {
                ExplotationParser explotationParse = new ExplotationParser();
                explList = (List<Explotation>) explotationParse.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return explList;
    }

    /**
     * Linear search over the parsed list by string id; returns the first match or null.
     */
    public Explotation getExplotation(int userId, String explotationId) {
        List<Explotation> explotations = getUserExplotations(userId);
        if (explotations != null && !explotations.isEmpty()) {
            for (Explotation explotation : explotations) {
                // ids are compared as strings, so "7" and "07" are different.
                if (explotation.id.equals(explotationId)) {
                    return explotation;
                }
            }
        }
        return null;
    }

    private boolean deleteUserExplotations(int userId) {
        String tableName = "explotationsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * One row per user keyed by the user id; same delete-then-insert as saveNotes.
     */
    public long saveExplotations(String explotations, int userId) {
        deleteUserExplotations(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", explotations);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("explotationsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /*
    * Applicator persistence methods
    * */
    public Applicator getApplicator(int id) {
        // Builds the Applicator from the stored JSON through its JSONObject constructor; null when
        // no row matches or parsing fails.
        String[] columns = {"content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = mDatabase.query("applicatorsnew", columns, selection, selectionArgs, null, null, null);
        Applicator app = null;
        while (cursor.moveToNext()) {
            try {
                String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
                JSONObject jsObject = new JSONObject(jsonContent);
                // The stored JSON is written by Gson in insertApplicator, so Gson's field names
                // must match the keys this constructor reads.
                app = new Applicator(jsObject);
                return app;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching applicator: ", e);
            }
        }
        cursor.close();

        return app;
    }

    /**
     * Upsert by applicator id; update keeps the original user_id.
     */
    public boolean saveApplicator(Applicator app, int userId) {
        if (applicatorExists(app.id)) {
            return updateApplicator(app);
        }
        return insertApplicator(app, userId);
    }

    /**
     * True when getApplicator builds an applicator from the row.
     */
    private boolean applicatorExists(int id) {
        return getApplicator(id) != null;
    }

    private boolean insertApplicator(Applicator app, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", app.id);
        String jsonContent = new Gson().toJson(app);
        newValue.put("content", jsonContent);
        // The user id is passed as a string; the INTEGER affinity stores a numeric string such as
        // "7" as the number 7.
        newValue.put("user_id", String.valueOf(userId));

        return mDatabase.insert("applicatorsnew", null, newValue) > 0;
    }

    /**
     * Rewrites only content; true when a row with this id was changed.
     */
    private boolean updateApplicator(Applicator app) {
        ContentValues newValue = new ContentValues();
        String jsonContent = new Gson().toJson(app);
        newValue.put("content", jsonContent);
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( app.id) };
        return mDatabase.update("applicatorsnew", newValue, selection, selectionArgs) > 0;
    }

    /*
     * Breeder persistence methods
     * */
    public Breeder getBreeder(int id) {
        // Same pattern as getApplicator: the stored Gson JSON is turned back through the model's
        // JSONObject constructor.
        String[] columns = {"content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = mDatabase.query("breedersnew", columns, selection, selectionArgs, null, null, null);
        Breeder breeder = null;

        while (cursor.moveToNext()) {
            try {
                String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
                JSONObject jsObject = new JSONObject(jsonContent);
                breeder = new Breeder(jsObject);
                return breeder;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching breeder: ", e);
            }
        }
        cursor.close();

        return breeder;
    }

    /**
     * Upsert by breeder id; update keeps the original user_id.
     */
    public boolean saveBreeder(Breeder breeder, int userId) {
        if (breederExists(breeder.id)) {
            return updateBreeder(breeder);
        }
        return insertBreeder(breeder, userId);
    }

    private boolean breederExists(int id) {
        return getBreeder(id) != null;
    }

    /**
     * Stores the breeder as Gson JSON with its id and the user id as a string.
     */
    private boolean insertBreeder(Breeder breeder, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", breeder.id);
        String jsonContent = new Gson().toJson(breeder);
        newValue.put("content", jsonContent);
        newValue.put("user_id", String.valueOf(userId));

        return mDatabase.insert("breedersnew", null, newValue) > 0;
    }

    /**
     * Rewrites only content; true when a row with this id was changed.
     */
    private boolean updateBreeder(Breeder breeder) {
        ContentValues newValue = new ContentValues();
        String jsonContent = new Gson().toJson(breeder);
        newValue.put("content", jsonContent);
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( breeder.id) };
        return mDatabase.update("breedersnew", newValue, selection, selectionArgs) > 0;
    }

    /**
     * Pages the user's origin points by descending absolute id, so negative and positive ids
     * interleave by magnitude. Example: ids 5, -7 and 3 come back as -7, 5, 3.
     */
    public List<OriginPoint> getOriginList(int userId, int count, int next, String keyword) {
        // Keyword
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId)};
        // A non-empty keyword narrows to an exact registration_number match; null or empty keeps
        // every point.
        if (keyword != null && !keyword.isEmpty()) {
            selection += " AND registration_number = ?";
            selectionArgs = new String[] { String.valueOf(userId), keyword };
        }
        // next is the offset and count the page size, in SQLite's "offset, count" form.
        Cursor cursor = mDatabase.query("origin_pointsnew",
                new String[] {"id", "content", "synced", "last_id"}, // Columns
                selection,                                 // Selection
                selectionArgs,                               // Selection args
                null,                            // Don't group the rows
                null,                             // Don't filter by row groups
                "ABS(id) DESC",                             // Sort order
                next + ", " + count);                              // Limits

        return queryOriginPoints(cursor);
    }

    /**
     * Every origin point of the user, largest absolute id first, without paging.
     */
    public List<OriginPoint> getOriginPoints(int userId) {
        String[] columns = new String[]{"id", "content", "synced", "last_id"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        // ABS(id) orders by magnitude so the sign of the id does not split the list.
        String orderBy = "ABS(id) DESC";
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        return queryOriginPoints(cursor);
    }

    /**
     * Builds each origin point from its content, then fills the fields kept in columns and loads
     * its destinations.
     */
    private List<OriginPoint> queryOriginPoints(Cursor cursor){
        List<OriginPoint> origin_points = new ArrayList<>();

        while(cursor.moveToNext()) {
            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);

                // A row whose JSON fails to parse is logged and skipped.
                JSONObject o = new JSONObject(content);
                OriginPoint originPoint = new OriginPoint(o);
                // id and synced from the columns override whatever the JSON held.
                originPoint.id = id;
                originPoint.synced = synced;
                // One extra query per origin point, so a page of 20 origins runs 21 queries.
                originPoint.destinationPoints = getOriginDestinations(originPoint.id);
                // hasDestinations is recomputed from the loaded list instead of read from the
                // has_destinations column.
                originPoint.hasDestinations = !originPoint.destinationPoints.isEmpty();
                // isNull is checked first so a NULL last_id becomes null rather than a number.
                originPoint.last_id = cursor.isNull(cursor.getColumnIndex("last_id")) ? null : cursor.getInt(cursor.getColumnIndex("last_id"));
                origin_points.add(originPoint);
            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching origin points: ", e);
                continue;
            }
        }
        cursor.close();

        return origin_points;
    }

    /**
     * Loads an origin's destinations, largest id first.
     */
    public List<DestinationPoint> getOriginDestinations(int origin_point_id){

        String[] columns = {"id", "content", "synced"};
        String selection = "origin_point_id = ?";
        String[] selectionArgs = { String.valueOf(origin_point_id) };

        // queryDestinationPoints does not select origin_point_id, so the loop below fills it from
        // the argument.
        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null, "id DESC");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        for(DestinationPoint destination_point: destination_points){
            destination_point.origin_point_id = origin_point_id;
        }
        return destination_points;

    }

    /**
     * Builds each destination from its content and overrides id and synced from the columns; rows
     * that fail to parse are logged and skipped.
     */
    private List<DestinationPoint> queryDestinationPoints(Cursor cursor){
        List<DestinationPoint> destination_points = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);

                JSONObject o = new JSONObject(content);
                DestinationPoint destination_point = new DestinationPoint(o);
                destination_point.id = id;
                destination_point.synced = synced;

                destination_points.add(destination_point);

            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching destinations: ", e);
                continue;
            }
        }
        cursor.close();

        return destination_points;
    }

    /**
     * Two-step lookup: first by current id, then by last_id; null when neither matches.
     */
    public @Nullable OriginPoint getOriginPoint(int id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        // id is the primary key, so at most one row matches here.
        if(!origin_points.isEmpty()) return origin_points.get(0);

        // Fall back to a point whose previous id matches
        return getOriginPointByLastId(id);

    }

    /**
     * Finds an origin point whose last_id equals the argument; the first match is returned.
     */
    private @Nullable OriginPoint getOriginPointByLastId(int last_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "last_id = ?";
        String[] selectionArgs = { String.valueOf(last_id) };

        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);

        return null;
    }

    /**
     * Picks the newest origin point by comparing the largest positive id with the magnitude of the
     * most negative one.
     */
    public @Nullable OriginPoint getLastCreatedOriginPoint(int user_id){

        OriginPoint lastSyncedOriginPoint = getLastSyncedOriginPoint(user_id);
        OriginPoint lastUnsyncedOriginPoint = getLastUnsyncedOriginPoint(user_id);

        if(lastSyncedOriginPoint != null && lastUnsyncedOriginPoint != null){
            // Example: synced 12 against unsynced -15 compares 12 with 15 and returns the unsynced
            // one; a tie also returns the unsynced one.
            return lastSyncedOriginPoint.id > Math.abs(lastUnsyncedOriginPoint.id) ? lastSyncedOriginPoint : lastUnsyncedOriginPoint;
        }else if(lastSyncedOriginPoint != null){
            return lastSyncedOriginPoint;
        }else if (lastUnsyncedOriginPoint != null){
            return lastUnsyncedOriginPoint;
        }
        return null;
    }

    /**
     * Largest positive id of the user, or null.
     */
    private @Nullable OriginPoint getLastSyncedOriginPoint(int user_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        // "id DESC" with limit "1" keeps just the top row.
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id DESC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    /**
     * Most negative id of the user, or null.
     */
    private @Nullable OriginPoint getLastUnsyncedOriginPoint(int user_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "user_id = ? AND id < 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        // Ascending order puts the most negative id first.
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id ASC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    /**
     * Returns the newest point with no destinations, not finalized and without errors.
     */
    public @Nullable OriginPoint getLastOpenOriginPoint(int user_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        // The flags are written as "0" and "1" strings; their numeric column affinity stores them
        // as numbers, and the bound "0" then compares equal. A NULL in any flag excludes the row.
        String selection = "user_id = ? AND has_destinations = ? AND finalized = ? AND has_errors = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0", "0", "0"};
        // id DESC puts the largest positive id first, so a negative-id point is returned only when
        // no positive one is open.
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id DESC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);
        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    public boolean saveOriginPoint(OriginPoint originPoint, int user_id){
        // Existence goes through getOriginPoint, so an id that only matches some row's last_id is
        // also treated as existing.
        if(originExists(originPoint.id)) return updateOriginPoint(originPoint);
        return insertOriginPoint(originPoint, user_id);
    }

    /**
     * True when getOriginPoint finds a row by id or by last_id.
     */
    private boolean originExists(int origin_id){
        return (getOriginPoint(origin_id) != null);
    }

    private boolean insertOriginPoint(OriginPoint originPoint, int user_id){
        ContentValues values = new ContentValues();

        values.put("id", originPoint.id);
        values.put("content", originPoint.payload.toString());
        values.put("user_id", user_id);
        // Flags are stored as "1" or "0" strings, which the numeric columns keep as 1 or 0.
        values.put("synced", originPoint.synced?"1":"0");
        values.put("kind", originPoint.kind);
        // A payload without registration_number prints the exception and leaves that column NULL,
        // so getOriginList's keyword filter cannot match the point.
        try {
            values.put("registration_number", originPoint.payload.getString("registration_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag comes from the object as given; insertDestinationPoint later sets it to 1 for
        // each destination it adds.
        values.put("has_destinations", originPoint.hasDestinations?"1":"0");
        // has_errors is computed by the model's hasErrors() at save time, not read from the JSON.
        values.put("has_errors", originPoint.hasErrors()?"1":"0");
        values.put("finalized", originPoint.finalized?"1":"0");
        values.put("last_id", originPoint.last_id);
        values.put("entity_id", originPoint.entity_id);

        // The row id returned by insert is what the result below is based on.
        long id = mDatabase.insert("origin_pointsnew", null, values);

        // When hasDestinations is set, each destination is inserted too, and each of those inserts
        // appends the destination's payload to this origin's destination_points array in content.
        if(originPoint.hasDestinations) for(DestinationPoint destinationPoint: originPoint.destinationPoints) insertDestinationPoint(destinationPoint, originPoint.id, user_id);
        return id > 0;
    }

    /**
     * Rewrites content, flags, registration number, last_id and entity_id; user_id and kind stay
     * unchanged.
     */
    private boolean updateOriginPoint(OriginPoint originPoint){

        ContentValues values = new ContentValues();

        values.put("content", originPoint.payload.toString());
        values.put("synced", originPoint.synced?"1":"0");
        try {
            values.put("registration_number", originPoint.payload.getString("registration_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("has_destinations", originPoint.hasDestinations?"1":"0");
        values.put("has_errors", originPoint.hasErrors()?"1":"0");
        values.put("finalized", originPoint.finalized?"1":"0");
        values.put("last_id", originPoint.last_id);
        values.put("entity_id", originPoint.entity_id);

        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(originPoint.id) };

        // False when no row has this id.
        int rowsAffected = mDatabase.update("origin_pointsnew", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Removes only synced rows of the user, from both the origin and the destination tables;
     * unsynced points and their destinations survive, and trail points are not touched.
     */
    public boolean deleteOriginPoints(int user_id){
        try {
            // The same where clause is used for both tables, since both have user_id and synced
            // columns.
            String whereClause = "user_id = ? AND synced = ?";
            String[] whereArgs = { String.valueOf(user_id), "1" };
            mDatabase.delete("origin_pointsnew", whereClause, whereArgs);
            // Destinations are matched by their own synced flag, not by their origin's.
            mDatabase.delete("destination_pointsnew", whereClause, whereArgs);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes by hand in three steps: the origin row, then its destinations and trail points
     * through origin_point_id; errors are printed and swallowed.
     */
    public void deleteOriginPoint(int origin_point_id){
        try {
            String whereClause = "id = ?";
            String[] whereArgs = { String.valueOf(origin_point_id) };
            mDatabase.delete("origin_pointsnew", whereClause, whereArgs);
            // The same argument array serves all three deletes, since each matches the single
            // origin id.
            mDatabase.delete("destination_pointsnew", "origin_point_id = ?", whereArgs);
            mDatabase.delete("dejections_trailsnew", "origin_point_id = ?", whereArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Upsert by destination id; new destinations are linked to the given origin and user.
     */
    public boolean saveDestinationPoint(DestinationPoint destinationPoint, int origin_point_id, int user_id){

        if(destinationExists(destinationPoint.id)) return updateDestinationPoint(destinationPoint);
        return insertDestinationPoint(destinationPoint, origin_point_id, user_id);
    }

    /**
     * True when getDestinationPoint finds and parses a row for this id.
     */
    private boolean destinationExists(int destination_id){
        return (getDestinationPoint(destination_id) != null);
    }

    /**
     * Inserts the destination, then appends its payload to the parent origin's stored JSON and
     * sets that origin's has_destinations to 1.
     */
    private boolean insertDestinationPoint(DestinationPoint destinationPoint, int origin_point_id, int user_id){
        boolean ret = true;
        ContentValues values = new ContentValues();

        values.put("id", destinationPoint.id);
        values.put("content", destinationPoint.payload.toString());
        values.put("origin_point_id", origin_point_id);
        values.put("kind", destinationPoint.kind);
        values.put("user_id", user_id);
        values.put("synced", destinationPoint.synced?"1":"0");
        // The result of this insert is what the method returns; the origin update below does not
        // affect it.
        long id = mDatabase.insert("destination_pointsnew", null, values);


        ContentValues values2 = new ContentValues();

        // Re-reads the parent so its current payload is the one extended below.
        OriginPoint originPoint = getOriginPoint(origin_point_id);

        if (originPoint != null) {
            JSONObject originPointPayload = originPoint.payload;

            try{
                // When destination_points already exists the payload is appended to it; otherwise
                // a new one-element array is created.
                if(originPointPayload.has("destination_points")) {
                    JSONArray destinationPointsArray = originPointPayload.getJSONArray("destination_points");
                    destinationPointsArray.put(destinationPoint.payload);
                    originPointPayload.put("destination_points", destinationPointsArray);
                }else{
                    JSONArray destinationPointsArray = new JSONArray();
                    destinationPointsArray.put(destinationPoint.payload);
                    originPointPayload.put("destination_points", destinationPointsArray);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            values2.put("content", originPointPayload.toString());
        }
        // has_destinations is set to 1 even when the parent could not be found, in which case only
        // this column is in the update.
        values2.put("has_destinations", "1");
        String whereClause = "id = ?";
        String[] whereArgs = {String.valueOf(origin_point_id)};

        // Matches the parent by id; with no such row nothing is updated.
        mDatabase.update("origin_pointsnew", values2, whereClause, whereArgs);

        ret = id > 0;

        return ret;
    }

    /**
     * Changes only this destination row; the copy inside the parent origin's content, added by
     * insertDestinationPoint, is not rewritten.
     */
    private boolean updateDestinationPoint(DestinationPoint destinationPoint){

        ContentValues values = new ContentValues();

        values.put("content", destinationPoint.payload.toString());
        values.put("synced", destinationPoint.synced?"1":"0");
        values.put("kind", destinationPoint.kind);
        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(destinationPoint.id) };

        int rowsAffected = mDatabase.update("destination_pointsnew", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Moves every destination from originId to dbOriginId. Example: (-3, 88) changes every
     * destination with origin_point_id -3 to 88, so getOriginDestinations(88) then finds them.
     */
    public void updateDestionationPointsReferenes(int originId, int dbOriginId){

        ContentValues values = new ContentValues();
        values.put("origin_point_id", dbOriginId);

        String whereClause = "origin_point_id = ?";
        String[] whereArgs = { String.valueOf(originId) };
        mDatabase.update("destination_pointsnew", values, whereClause, whereArgs);

    }

    /**
     * Same re-linking for trail points, so deleteOriginPoint on the new id also removes them.
     */
    public void updateDejectionTrailsReferences(int originId, int dbOriginId){
        ContentValues values = new ContentValues();
        values.put("origin_point_id", dbOriginId);

        String whereClause = "origin_point_id = ?";
        String[] whereArgs = { String.valueOf(originId) };
        mDatabase.update("dejections_trailsnew", values, whereClause, whereArgs);
    }

    /**
     * Looks up by id only, with no last_id fallback.
     */
    public @Nullable DestinationPoint getDestinationPoint(int id){
        String[] columns = {"id", "content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);

        if(!destination_points.isEmpty()) return destination_points.get(0);

        return null;

    }

    /**
     * kind null means any kind; otherwise the stored kind text must equal kind.getValue().
     */
    public @Nullable DestinationPoint getLastCreatedDestinationPoint(int user_id, DejectionDestinationType kind){

        DestinationPoint lastSyncedDestinationPoint = getLastSyncedDestinationPoint(user_id, kind);
        DestinationPoint lastUnsyncedDestinationPoint = getLastUnsyncedDestinationPoint(user_id, kind);

        // Same comparison as getLastCreatedOriginPoint: the positive id against the magnitude of
        // the negative one, ties going to the unsynced destination.
        if(lastSyncedDestinationPoint != null && lastUnsyncedDestinationPoint != null){
            return lastSyncedDestinationPoint.id > Math.abs(lastUnsyncedDestinationPoint.id) ? lastSyncedDestinationPoint : lastUnsyncedDestinationPoint;
        }else if(lastSyncedDestinationPoint != null){
            return lastSyncedDestinationPoint;
        }else if (lastUnsyncedDestinationPoint != null){
            return lastUnsyncedDestinationPoint;
        }
        return null;
    }

    /**
     * Largest positive id of the user, optionally of one kind.
     */
    private @Nullable DestinationPoint getLastSyncedDestinationPoint(int user_id, DejectionDestinationType kind){
        String[] columns = {"id", "content", "synced"};
        String selection = "";
        String[] selectionArgs = {};

        // The selection and its arguments are chosen together, so the placeholder count always
        // matches.
        if(kind == null){
            selection = "user_id = ? AND id > 0";
            selectionArgs = new String[] { String.valueOf(user_id) };
        }else{
            selection = "user_id = ? AND kind = ? AND id > 0";
            selectionArgs = new String[] { String.valueOf(user_id), kind.getValue() };
        }

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id DESC", "1");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        if(!destination_points.isEmpty()) return destination_points.get(0);
        return null;
    }

    /**
     * Most negative id of the user, optionally of one kind.
     */
    private @Nullable DestinationPoint getLastUnsyncedDestinationPoint(int user_id, DejectionDestinationType kind){
        String[] columns = {"id", "content", "synced"};
        String selection = "";
        String[] selectionArgs = {};

        if(kind == null){
            selection = "user_id = ? AND id < 0";
            selectionArgs = new String[] { String.valueOf(user_id) };
        }else{
            selection = "user_id = ? AND kind = ? AND id < 0";
            selectionArgs = new String[] { String.valueOf(user_id), kind.getValue() };
        }

        // Ascending order puts the most negative id first.
        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id ASC", "1");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        if(!destination_points.isEmpty()) return destination_points.get(0);
        return null;
    }

    /**
     * Removes only the destination row; the copy inside its origin's content stays.
     */
    public boolean deleteDestinationPoint(int id){
        try {
            String whereClause = "id = ?";
            String[] whereArgs = { String.valueOf(id) };
            mDatabase.delete("destination_pointsnew", whereClause, whereArgs);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unsynced origin points, largest id first, each with its destinations loaded.
     */
    public List<OriginPoint> getUnsyncedOriginPoints(int user_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null,"id DESC");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);
        // Either way a non-null list is returned, empty when there are no unsynced points.
        if(!origin_points.isEmpty()) return origin_points;
        return new ArrayList<>();
    }

    /**
     * Unsynced stock plans, largest id first; rows with NULL synced are not included.
     */
    public List<FetchStocksResponse.Plan> getUnsyncedStocks(int userId) {
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(userId), "0"};
        Cursor cursor = mDatabase.query("stocksnew", columns, selection, selectionArgs, null, null,"id DESC");
        return queryStocks(cursor);

    }

    /**
     * Unlike queryDestinationPoints, selects origin_point_id and fills it per row, since these
     * destinations come from many origins.
     */
    public List<DestinationPoint> getUnsyncedDestinationPoints(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id DESC");
        List<DestinationPoint> destination_points = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                // Read from the column, because these rows are not loaded through a single origin.
                int origin_point_id = (cursor.getInt(cursor.getColumnIndex("origin_point_id")));

                JSONObject o = new JSONObject(content);
                DestinationPoint destination_point = new DestinationPoint(o);
                destination_point.id = id;
                destination_point.synced = synced;
                destination_point.origin_point_id = origin_point_id;
                destination_points.add(destination_point);

            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching destinations: ", e);
                continue;
            }
        }
        cursor.close();

        // Returns the filled list, or a fresh empty list when there were none.
        if(!destination_points.isEmpty()) return destination_points;
        return new ArrayList<>();
    }

    /**
     * Unsynced trail points ordered by origin_point_id ascending, which groups each origin's
     * points together and puts negative origin ids first.
     */
    public List<DejectionTrail> getUnsyncedDejectionTrails(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        // The trailing null limit means no limit.
        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, "user_id = ? AND synced = ?", selectionArgs, null, null,"origin_point_id ASC", null);
        return queryDejectionTrail(cursor);
    }

    /**
     * Builds each trail point from its content and overrides id, synced and origin_point_id from
     * the columns.
     */
    private List<DejectionTrail> queryDejectionTrail(Cursor cursor){

        List<DejectionTrail> trail = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                // A row whose JSON fails to parse is logged and skipped.
                JSONObject o = new JSONObject(cursor.getString(cursor.getColumnIndex("content")));
                DejectionTrail trailPoint = new DejectionTrail(o);
                trailPoint.id = cursor.getInt(cursor.getColumnIndex("id"));
                trailPoint.synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                trailPoint.origin_point_id = cursor.getInt(cursor.getColumnIndex("origin_point_id"));
                trail.add(trailPoint);
            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching trail: ", e);
                continue;
            }
        }
        cursor.close();
        return trail;

    }

    /**
     * Removes one trail point by id; always true.
     */
    public boolean deleteTrailPoint(int trail_point_id){
        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(trail_point_id) };
        mDatabase.delete("dejections_trailsnew", whereClause, whereArgs);

        return true;
    }

    /**
     * Plain insert with no existence check; origin_point_id links the point to its origin for
     * deleteOriginPoint and updateDejectionTrailsReferences.
     */
    public boolean createTrailPoint(DejectionTrail trailPoint, int origin_point_id, int user_id){
        ContentValues values = new ContentValues();
        values.put("id", trailPoint.id);
        values.put("content", trailPoint.payload.toString());
        values.put("origin_point_id", origin_point_id);
        values.put("user_id", user_id);
        values.put("synced", trailPoint.synced?"1":"0");

        long id = mDatabase.insert("dejections_trailsnew",null, values);

        return id > 0;
    }

    /**
     * Picks the newest trail point by comparing the largest positive id with the magnitude of the
     * most negative one, ties going to the unsynced one.
     */
    public @Nullable DejectionTrail getLastCreatedTrailPoint(int user_id){

        DejectionTrail lastSyncedTrailPoint = getLastSyncedTrailPoint(user_id);
        DejectionTrail lastUnsyncedTrailPoint = getLastUnsyncedTrailPoint(user_id);

        if(lastSyncedTrailPoint != null && lastUnsyncedTrailPoint != null){
            return lastSyncedTrailPoint.id > Math.abs(lastUnsyncedTrailPoint.id) ? lastSyncedTrailPoint : lastUnsyncedTrailPoint;
        }else if(lastSyncedTrailPoint != null){
            return lastSyncedTrailPoint;
        }else if (lastUnsyncedTrailPoint != null){
            return lastUnsyncedTrailPoint;
        }
        return null;
    }

    /**
     * Largest positive id of the user, or null.
     */
    private @Nullable DejectionTrail getLastSyncedTrailPoint(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, selection, selectionArgs, null, null,"id DESC", "1");
        List<DejectionTrail> trails_points = queryDejectionTrail(cursor);
        if(!trails_points.isEmpty()) return trails_points.get(0);

        return null;
    }

    /**
     * Most negative id of the user, or null, taken first by ascending order.
     */
    private @Nullable DejectionTrail getLastUnsyncedTrailPoint(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND id < 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, selection, selectionArgs, null, null,"id ASC", "1");
        List<DejectionTrail> trails_points = queryDejectionTrail(cursor);

        if(!trails_points.isEmpty()) return trails_points.get(0);
        return null;
    }

    public boolean tableExists(String tableName) {
        // tbl_name also appears on index and trigger rows, but those belong to a table of that
        // name, so a count above 0 still means the table exists.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        boolean tableExists = false;
        // try-with-resources closes the cursor even if reading the count throws.
        try (Cursor cursor = mDatabase.rawQuery(query, new String[]{ String.valueOf(tableName) })) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableExists = true;
                }
            }
        }
        return tableExists;
    }

    /**
     * The statement always targets balesnew, with the same columns as the balesnew statement in
     * createTables.
     */
    public void createTable(String tableName){
        String createTableQuery = "CREATE TABLE balesnew (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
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
        // Plain CREATE TABLE throws SQLException if balesnew already exists, so callers check
        // tableExists first.
        mDatabase.execSQL(createTableQuery);
    }

    /**
     * Non-static inner class, so it can reach the outer context and hand it to each migration.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Constructor
         *
         * @param context to use to open or create the database
         */
        DatabaseHelper(Context context) {
            // Name and version are literals. SQLiteOpenHelper compares 81 with the version stored
            // in the file and calls onCreate for a new file, onUpgrade for an older one, or
            // nothing.
            super(context, "ZaldafenDB", null, 81);
        }

        /**
         * Runs only when the database file is new; it builds the whole current schema directly,
         * without the numbered migrations.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.e("DB", "onCreate");
            // The log line is informational; createTables does the work.
            createTables(db);
        }

        /**
         * DROP TABLE IF EXISTS never fails for a missing table. Tables not named here, namely
         * balesnew, dejections_trailsnew, dejection_vehiclenew, entitiesnew, livestock_farmsnew
         * and pacasnew, are kept.
         */
        public void deleteTables(SQLiteDatabase db) {

            // Drops are independent statements, so their order does not matter here.
            db.execSQL("DROP TABLE IF EXISTS packsnew");
            db.execSQL("DROP TABLE IF EXISTS plaguesnew");
            db.execSQL("DROP TABLE IF EXISTS chemicalsnew");
            db.execSQL("DROP TABLE IF EXISTS productsnew");
            db.execSQL("DROP TABLE IF EXISTS seedsnew");
            db.execSQL("DROP TABLE IF EXISTS fertilizersnew");
            db.execSQL("DROP TABLE IF EXISTS fieldsnew");
            db.execSQL("DROP TABLE IF EXISTS enclosuresnew");
            db.execSQL("DROP TABLE IF EXISTS stocksnew");
            db.execSQL("DROP TABLE IF EXISTS stockstempnew");
            db.execSQL("DROP TABLE IF EXISTS channelsnew");
            db.execSQL("DROP TABLE IF EXISTS notificationsnew");
            db.execSQL("DROP TABLE IF EXISTS workersnew");
            db.execSQL("DROP TABLE IF EXISTS machinesnew");
            db.execSQL("DROP TABLE IF EXISTS activitiesnew");
            db.execSQL("DROP TABLE IF EXISTS authorizedusesnew");
            db.execSQL("DROP TABLE IF EXISTS notesnew");
            db.execSQL("DROP TABLE IF EXISTS cropsnew");
            db.execSQL("DROP TABLE IF EXISTS balesstoragesnew");
            db.execSQL("DROP TABLE IF EXISTS balestransportsnew");
            db.execSQL("DROP TABLE IF EXISTS usersnew");
            db.execSQL("DROP TABLE IF EXISTS activity_typesnew");
            db.execSQL("DROP TABLE IF EXISTS explotationsnew");
            db.execSQL("DROP TABLE IF EXISTS applicatorsnew");
            db.execSQL("DROP TABLE IF EXISTS breedersnew");
            db.execSQL("DROP TABLE IF EXISTS origin_pointsnew");
            db.execSQL("DROP TABLE IF EXISTS destination_pointsnew");
            db.execSQL("DROP TABLE IF EXISTS activities_tempnew");
            db.execSQL("DROP TABLE IF EXISTS enclosures_tempnew");
            db.execSQL("DROP TABLE IF EXISTS stocks_tempnew");
            db.execSQL("DROP TABLE IF EXISTS fields_tempnew");

        }

        /**
         * Drops the tables named without the "new" suffix; missing ones are passed over by IF
         * EXISTS.
         */
        public void deleteOldTables(SQLiteDatabase db) {

            db.execSQL("DROP TABLE IF EXISTS packs");
            db.execSQL("DROP TABLE IF EXISTS plagues");
            db.execSQL("DROP TABLE IF EXISTS chemicals");
            db.execSQL("DROP TABLE IF EXISTS products");
            db.execSQL("DROP TABLE IF EXISTS seeds");
            db.execSQL("DROP TABLE IF EXISTS fertilizers");
            db.execSQL("DROP TABLE IF EXISTS fields");
            db.execSQL("DROP TABLE IF EXISTS enclosures");
            db.execSQL("DROP TABLE IF EXISTS stocks");
            db.execSQL("DROP TABLE IF EXISTS stockstemp");
            db.execSQL("DROP TABLE IF EXISTS channels");
            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("DROP TABLE IF EXISTS workers");
            db.execSQL("DROP TABLE IF EXISTS machines");
            db.execSQL("DROP TABLE IF EXISTS activities");
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS users");
            db.execSQL("DROP TABLE IF EXISTS activity_types");
            db.execSQL("DROP TABLE IF EXISTS explotations");
            db.execSQL("DROP TABLE IF EXISTS applicators");
            db.execSQL("DROP TABLE IF EXISTS breeders");
            db.execSQL("DROP TABLE IF EXISTS origin_points");
            db.execSQL("DROP TABLE IF EXISTS destination_points");
            db.execSQL("DROP TABLE IF EXISTS activities_temp");
            db.execSQL("DROP TABLE IF EXISTS enclosures_temp");
            db.execSQL("DROP TABLE IF EXISTS stocks_temp");
            db.execSQL("DROP TABLE IF EXISTS fields_temp");
        }

        public void createTables(SQLiteDatabase db) {
            // All statements share one try, so the first CREATE TABLE that fails, for example
            // because the table already exists, skips every later table; the error is logged, not
            // rethrown.
            try {
                // Local pack table, with an autoincrement id that addPack relies on.
                db.execSQL("CREATE TABLE packsnew (id integer primary key autoincrement, latitude double not null, longitude double not null, packname string, status integer, synced boolean);");
                // Same columns as DATABASE_CREATE_BALES and createTable(String).
                db.execSQL("CREATE TABLE balesnew (id INTEGER PRIMARY KEY AUTOINCREMENT, bale_id INTEGER UNIQUE, user_id INTEGER, packed BOOLEAN, collected BOOLEAN, stored BOOLEAN, transport_id INTEGER, sigpac STRING, packing_latitude STRING, packing_longitude STRING, packing_recorded_at STRING, packing_recorded_timestamp INTEGER, packing_locator_id STRING, collecting_latitude STRING, collecting_longitude STRING, collecting_recorded_at STRING, collecting_recorded_timestamp INTEGER, collecting_locator_id STRING);");
                // Single-row reference table; setPlagues always writes id 1.
                db.execSQL("CREATE TABLE plaguesnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE chemicalsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Columns copied out of the enclosure JSON so list and map queries can filter and
                // sort without parsing.
                db.execSQL("CREATE TABLE enclosuresnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "name TEXT NOT NULL DEFAULT '', " +
                        "reference TEXT NOT NULL DEFAULT '', " +
                        "explotation_id INTEGER, " +
                        "area_sigpac REAL, " +
                        "area_worked REAL, " +
                        "path TEXT, " +
                        "latitude double, longitude double, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // Live stock plans; id INTEGER with PRIMARY KEY(id) makes id the rowid, so a NULL
                // id on insert gets the next value.
                db.execSQL("CREATE TABLE stocksnew " +
                        "(" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Staging table with the same columns as stocksnew.
                db.execSQL("CREATE TABLE stockstempnew " +
                        "(" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // subfield_count lets list views show a count without parsing the sub-fields.
                db.execSQL("CREATE TABLE fieldsnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "name TEXT NOT NULL DEFAULT '', " +
                        "area REAL, " +
                        "path TEXT, " +
                        "latitude REAL, longitude REAL, " +
                        "subfield_count INTEGER, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // TEXT id; saveWorkers puts the user id here, so each user has one row.
                db.execSQL("CREATE TABLE workersnew (" +
                        "id TEXT NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Same TEXT-id, one-row-per-user layout as workers.
                db.execSQL("CREATE TABLE machinesnew (" +
                        "id TEXT NOT NULL," +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // is_task and task_id split tasks from activities and link sub-activities to their
                // task.
                db.execSQL("CREATE TABLE activitiesnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "activity_type_id INTEGER, " +
                        "task_id INTEGER, " +
                        "is_task BOOLEAN, " +
                        "synced boolean, " +
                        "timestamp INTEGER NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Copied filter columns for authorized uses; the timestamp comes from updatedAt.
                db.execSQL("CREATE TABLE authorizedusesnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "crop TEXT, " +
                        "plague_id TEXT, " +
                        "chemical_id TEXT, " +
                        "synced boolean, " +
                        "timestamp INTEGER NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // One row per user, id equal to the user id.
                db.execSQL("CREATE TABLE fertilizersnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE productsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Column-by-column seed table; name must be present.
                db.execSQL("CREATE TABLE seedsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "translated_name TEXT, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // Single-row channel list, always id 1.
                db.execSQL("CREATE TABLE channelsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Notifications keep sender and body as columns as well as the full JSON.
                db.execSQL("CREATE TABLE notificationsnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "sender TEXT NOT NULL, " +
                        "body TEXT NOT NULL, " +
                        "timestamp INTEGER NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // One notes row per user, id equal to the user id.
                db.execSQL("CREATE TABLE notesnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Crops keyed by enclosure id.
                db.execSQL("CREATE TABLE cropsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "enclosure_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // One bales storage row per user.
                db.execSQL("CREATE TABLE balesstoragesnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Bales transports have an autoincrement id and a UNIQUE bale_id.
                db.execSQL("CREATE TABLE balestransportsnew " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT, bale_id INTEGER UNIQUE, user_id INTEGER, balesCount INTEGER, duration STRING, machineName STRING, machineId STRING, startedAt STRING, locatorId STRING);");
                // Users carry only id and content.
                db.execSQL("CREATE TABLE usersnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // No primary key; saveActivityTypes clears a user's rows before inserting.
                db.execSQL("CREATE TABLE activity_typesnew ( " +
                        "id INTEGER, " +
                        "name TEXT NOT NULL, " +
                        "custom_name TEXT, " +
                        "user_id INTEGER " +
                        ");");
                // One explotations row per user.
                db.execSQL("CREATE TABLE explotationsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Applicators and breeders are keyed by their own ids.
                db.execSQL("CREATE TABLE applicatorsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE breedersnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // finalized defaults to 0 and last_id to NULL when an insert leaves them out.
                db.execSQL("CREATE TABLE origin_pointsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "has_destinations INTEGER, " +
                        "has_errors INTEGER, " +
                        "kind TEXT, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "finalized INTEGER DEFAULT 0, " +
                        "last_id INTEGER DEFAULT NULL, " +
                        "registration_number TEXT, " +
                        "entity_id INTEGER DEFAULT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Destinations keep their origin's id in origin_point_id.
                db.execSQL("CREATE TABLE destination_pointsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "origin_point_id INTEGER, " +
                        "has_errors INTEGER, " +
                        "kind TEXT, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "entity_id INTEGER DEFAULT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Trail points linked to an origin through origin_point_id.
                db.execSQL("CREATE TABLE dejections_trailsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "origin_point_id INTEGER, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // Staging tables hold only id, content and user_id; the commit methods add the
                // other columns when copying.
                db.execSQL("CREATE TABLE activities_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE enclosures_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE fields_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // Vehicle columns match the keys saveDejectionVehicle puts.
                db.execSQL("CREATE TABLE `dejection_vehiclenew` (\n" +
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
                        ");");
                // Column names must match what EntityParser.toDatabase produces for addEntity.
                db.execSQL("CREATE TABLE `entitiesnew` (\n" +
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
                        ");");
                // Livestock farm columns, with the holder's details flattened into holder_
                // columns.
                db.execSQL("CREATE TABLE `livestock_farmsnew` (\n" +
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
                        ");");
                // Last table created; a failure in any earlier statement means it is not created.
                db.execSQL("CREATE TABLE \"pacasnew\" (\n" +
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
                        ");");
            } catch (SQLException sqlException) {
                // Only the message is logged here; the stack trace is printed on the next line.
                Log.e("APP/DATABASE", "Error creating tables: " + sqlException.getLocalizedMessage());
                sqlException.printStackTrace();
            }
        }

        /**
         * Writes two packs with fixed names and coordinates into packsnew, with synced 0 and the
         * status left at APack's default.
         */
        private void loadData(SQLiteDatabase db) {
            APack pack = new APack();
            pack.name = "primero";
            pack.position = new LatLng(41.570289, 2.269201);
            pack.synced = 0;
            ContentValues values = new ContentValues();
            values.put("packname", pack.name);
            // Integer.valueOf boxes the values so ContentValues uses its Integer overload.
            values.put("synced", Integer.valueOf(pack.synced));
            values.put("status", Integer.valueOf(pack.status));
            values.put("latitude", Double.valueOf(pack.position.latitude));
            values.put("longitude", Double.valueOf(pack.position.longitude));
            // Inserted through the db argument, since mDatabase is not set while the helper is
            // creating the database.
            db.insert("packsnew", null, values);
            APack pack1 = new APack();
            pack1.name = "seg";
            pack1.position = new LatLng(41.550123, 2.226629);
            pack1.synced = 0;
            ContentValues values1 = new ContentValues();
            values1.put("packname", pack1.name);
            values1.put("synced", Integer.valueOf(pack1.synced));
            values1.put("status", Integer.valueOf(pack1.status));
            values1.put("latitude", Double.valueOf(pack1.position.latitude));
            values1.put("longitude", Double.valueOf(pack1.position.longitude));
            db.insert("packsnew", null, values1);
        }

        /**
         * Branches test only newVersion, not oldVersion, so every upgrade to the same target runs
         * the same steps whatever the starting version. With the current 81: 81 > 70 runs
         * migration 71, 81 > 71 runs 72, and 81 > 77 runs 73, in that order; the branches for
         * exactly 70 and below 70 are skipped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each migration has its own try, so a failure is printed and the next migration still
            // runs.
            if (newVersion == 70) {
                try {
                    runMigration(db, 70);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs migration 69 only when the target version is below 70.
            if (newVersion < 70) {
                try {
                    runMigration(db, 69);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checks are not exclusive: a target above 71 also passes this test, so 71 runs before
            // 72.
            if (newVersion > 70) {
                try {
                    runMigration(db, 71);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Migration 72 runs for any target above 71.
            if (newVersion > 71) {
                try {
                    runMigration(db, 72);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Migration 73 runs only for targets above 77. Because every exception is caught here,
            // onUpgrade returns normally and SQLiteOpenHelper stores the new version even when a
            // migration failed, so that step does not run again on the next open.
            if (newVersion > 77) {
                try {
                    runMigration(db, 73);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Migration classes are looked up by name: DatabaseMigration<version> in this package
        private void runMigration(SQLiteDatabase db, int version) throws Exception {
            try {
                String className = "DatabaseMigration" + version;
                // Class.forName needs the fully qualified name, so the package prefix here must
                // match the migration classes' package; a missing class throws
                // ClassNotFoundException.
                Class<?> clazz = Class.forName("com.zaldafen.storage.database." + className);
                // newInstance needs a public no-argument constructor, and the class must implement
                // DatabaseMigration or the cast throws ClassCastException.
                DatabaseMigration migration = (DatabaseMigration) clazz.newInstance();

                // The context is set before run, so a migration can use it inside run.
                migration.setContext(DataBaseHelper.this.context);

                // The migration gets the same db handle SQLiteOpenHelper passed to onUpgrade, not
                // mDatabase, which is not set yet during open().
                migration.run(db);
            } catch (ClassNotFoundException ex) {
                Log.e("APP/DATABASE", "Error running migration", ex);
                // Logged and rethrown, so onUpgrade's per-migration catch decides whether to go
                // on.
                throw ex;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error running migration", e);
                throw e;
            }
        }
    }
}
