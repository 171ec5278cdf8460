/*
 * Converts a row that joins a pack with its three trail records into a Pack object, and converts a
 * Pack back into column values. toObject reads the cursor's current row by column name. It fills
 * the pack's own columns first, then three PackPackingTrail instances whose columns carry the
 * prefixes packing_, collecting_ and storing_. toDatabase writes the same names into a
 * ContentValues, so both methods must keep one shared set of names and encodings: flags are 1 for
 * true, and a missing locator is an empty string. The object holds no state, so the two methods
 * can be called in any order.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor

import com.zaldafen.domain.model.Pack
import com.zaldafen.domain.model.PackPackingTrail

/**
 * Every column name is a string literal repeated in both directions. Renaming or adding a column
 * means changing it in toObject, in toDatabase, and in the query that supplies the prefixed
 * aliases.
 */
object PackParser {

    /* *************************************************************************************************
     * DATABASE -> OBJECT MODEL
     */

    fun toObject(cursor: Cursor): Pack {
        // The cursor must already sit on a row, because nothing here moves it. The caller steps
        // through the rows and calls this once per row.
        val pack = Pack()
        // getColumnIndex returns -1 for a name the cursor lacks, so every name read below,
        // including the prefixed trail aliases, has to appear in the query's projection.
        pack.id = cursor.getLong(cursor.getColumnIndex("id"))
        pack.packing_trail_id = cursor.getLong(cursor.getColumnIndex("packing_trail_id"))
        pack.collecting_trail_id = cursor.getLong(cursor.getColumnIndex("collecting_trail_id"))
        pack.storing_trail_id = cursor.getLong(cursor.getColumnIndex("storing_trail_id"))
        pack.user_id = cursor.getLong(cursor.getColumnIndex("user_id"))
        // Timestamps are copied as the raw strings stored in the row, with no parsing or format
        // check.
        pack.created_at = cursor.getString(cursor.getColumnIndex("created_at"))
        pack.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"))

        // Flags are stored as integers, and only the exact value 1 maps to true. For example, 0
        // gives false, and so does 2.
        pack.packed = cursor.getInt(cursor.getColumnIndex("packed")) == 1
        pack.collected = cursor.getInt(cursor.getColumnIndex("collected")) == 1
        pack.stored = cursor.getInt(cursor.getColumnIndex("stored")) == 1

        // Packing
        pack.packing_trail = PackPackingTrail()
        // The trail object is created unconditionally, so all three trails are non-null after this
        // method, even if the row's trail columns came back empty. The trail's own id comes from
        // packing_id, which is a separate column from the pack's packing_trail_id read above.
        pack.packing_trail!!.id = cursor.getLong(cursor.getColumnIndex("packing_id"))
        pack.packing_trail!!.latitude = cursor.getString(cursor.getColumnIndex("packing_latitude"))
        pack.packing_trail!!.longitude = cursor.getString(cursor.getColumnIndex("packing_longitude"))
        pack.packing_trail!!.user_id = cursor.getLong(cursor.getColumnIndex("packing_user_id"))
        pack.packing_trail!!.kind = cursor.getString(cursor.getColumnIndex("packing_kind"))
        pack.packing_trail!!.gpswox_id = cursor.getLong(cursor.getColumnIndex("packing_gpswox_id"))
        // A null locator column becomes an empty string, so locator_id is never null on a loaded
        // trail. toDatabase applies the same rule on the way back. The column is read twice: once
        // for the null test and once for the value.
        if (cursor.getString(cursor.getColumnIndex("packing_locator_id")) != null) pack.packing_trail!!.locator_id = cursor.getString(cursor.getColumnIndex("packing_locator_id")) else pack.packing_trail!!.locator_id = ""
        pack.packing_trail!!.sensors_data = cursor.getString(cursor.getColumnIndex("packing_sensors_data"))
        // Uses the same rule as the pack flags: only 1 is true.
        pack.packing_trail!!.bale_done = cursor.getInt(cursor.getColumnIndex("packing_bale_done")) == 1
        pack.packing_trail!!.recorded_at = cursor.getString(cursor.getColumnIndex("packing_recorded_at"))
        pack.packing_trail!!.created_at = cursor.getString(cursor.getColumnIndex("packing_created_at"))
        pack.packing_trail!!.updated_at = cursor.getString(cursor.getColumnIndex("packing_updated_at"))
        pack.packing_trail!!.bales_transport_id = cursor.getLong(cursor.getColumnIndex("packing_bales_transport_id"))
        pack.packing_trail!!.sigpac_reference = cursor.getString(cursor.getColumnIndex("packing_sigpac_reference"))
        pack.packing_trail!!.location = cursor.getString(cursor.getColumnIndex("packing_location"))

        // Collecting
        pack.collecting_trail = PackPackingTrail()
        // Same field-by-field mapping as the packing block, with the collecting_ prefix. The three
        // blocks must stay in step whenever a trail field is added or renamed.
        pack.collecting_trail!!.id = cursor.getLong(cursor.getColumnIndex("collecting_id"))
        pack.collecting_trail!!.latitude = cursor.getString(cursor.getColumnIndex("collecting_latitude"))
        pack.collecting_trail!!.longitude = cursor.getString(cursor.getColumnIndex("collecting_longitude"))
        pack.collecting_trail!!.user_id = cursor.getLong(cursor.getColumnIndex("collecting_user_id"))
        pack.collecting_trail!!.kind = cursor.getString(cursor.getColumnIndex("collecting_kind"))
        pack.collecting_trail!!.gpswox_id = cursor.getLong(cursor.getColumnIndex("collecting_gpswox_id"))
        if (cursor.getString(cursor.getColumnIndex("collecting_locator_id")) != null) pack.collecting_trail!!.locator_id = cursor.getString(cursor.getColumnIndex("collecting_locator_id")) else pack.collecting_trail!!.locator_id = ""
        pack.collecting_trail!!.sensors_data = cursor.getString(cursor.getColumnIndex("collecting_sensors_data"))
        pack.collecting_trail!!.bale_done = cursor.getInt(cursor.getColumnIndex("collecting_bale_done")) == 1
        pack.collecting_trail!!.recorded_at = cursor.getString(cursor.getColumnIndex("collecting_recorded_at"))
        pack.collecting_trail!!.created_at = cursor.getString(cursor.getColumnIndex("collecting_created_at"))
        pack.collecting_trail!!.updated_at = cursor.getString(cursor.getColumnIndex("collecting_updated_at"))
        pack.collecting_trail!!.bales_transport_id = cursor.getLong(cursor.getColumnIndex("collecting_bales_transport_id"))
        pack.collecting_trail!!.sigpac_reference = cursor.getString(cursor.getColumnIndex("collecting_sigpac_reference"))
        pack.collecting_trail!!.location = cursor.getString(cursor.getColumnIndex("collecting_location"))

        // Storing
        pack.storing_trail = PackPackingTrail()
        // Storing block, using the storing_ prefix and the same null-locator and 1-means-true
        // rules as the other two trails.
        pack.storing_trail!!.id = cursor.getLong(cursor.getColumnIndex("storing_id"))
        pack.storing_trail!!.latitude = cursor.getString(cursor.getColumnIndex("storing_latitude"))
        pack.storing_trail!!.longitude = cursor.getString(cursor.getColumnIndex("storing_longitude"))
        pack.storing_trail!!.user_id = cursor.getLong(cursor.getColumnIndex("storing_user_id"))
        pack.storing_trail!!.kind = cursor.getString(cursor.getColumnIndex("storing_kind"))
        pack.storing_trail!!.gpswox_id = cursor.getLong(cursor.getColumnIndex("storing_gpswox_id"))
        if (cursor.getString(cursor.getColumnIndex("storing_locator_id")) != null) pack.storing_trail!!.locator_id = cursor.getString(cursor.getColumnIndex("storing_locator_id")) else pack.storing_trail!!.locator_id = ""
        pack.storing_trail!!.sensors_data = cursor.getString(cursor.getColumnIndex("storing_sensors_data"))
        pack.storing_trail!!.bale_done = cursor.getInt(cursor.getColumnIndex("storing_bale_done")) == 1
        pack.storing_trail!!.recorded_at = cursor.getString(cursor.getColumnIndex("storing_recorded_at"))
        pack.storing_trail!!.created_at = cursor.getString(cursor.getColumnIndex("storing_created_at"))
        pack.storing_trail!!.updated_at = cursor.getString(cursor.getColumnIndex("storing_updated_at"))
        pack.storing_trail!!.bales_transport_id = cursor.getLong(cursor.getColumnIndex("storing_bales_transport_id"))
        pack.storing_trail!!.sigpac_reference = cursor.getString(cursor.getColumnIndex("storing_sigpac_reference"))
        pack.storing_trail!!.location = cursor.getString(cursor.getColumnIndex("storing_location"))
        return pack
    }

    /* *************************************************************************************************
     * OBJECT MODEL -> DATABASE
     */

    fun toDatabase(pack: Pack): ContentValues {
        // Keys match the names toObject reads. A pack written here and then read back through a
        // query exposing these columns therefore round-trips field by field.
        val v = ContentValues()

        // The id is put from the pack rather than left out, so an insert with these values uses
        // the pack's own id instead of one the database would pick.
        v.put("id", pack.id)
        v.put("packing_trail_id", pack.packing_trail_id)
        v.put("collecting_trail_id", pack.collecting_trail_id)
        v.put("storing_trail_id", pack.storing_trail_id)
        v.put("user_id", pack.user_id)
        v.put("created_at", pack.created_at)
        v.put("updated_at", pack.updated_at)

        // Booleans are put as Boolean values, which SQLite binds as 1 or 0. That matches the == 1
        // test in toObject.
        v.put("packed", pack.packed)
        v.put("collected", pack.collected)
        v.put("stored", pack.stored)


        // PACKING
        if (pack.packing_trail != null) {

            // When a trail is null, none of its keys are added. An insert then leaves those
            // columns at their defaults, and an update leaves them unchanged, rather than writing
            // nulls over them.
            v.put("packing_id", pack.packing_trail!!.id)
            v.put("packing_latitude", pack.packing_trail!!.latitude)
            v.put("packing_longitude", pack.packing_trail!!.longitude)
            v.put("packing_user_id", pack.packing_trail!!.user_id)
            v.put("packing_kind", pack.packing_trail!!.kind)
            v.put("packing_gpswox_id", pack.packing_trail!!.gpswox_id)
            // A null locator is written as an empty string, the same rule toObject applies when
            // reading.
            if (pack.packing_trail!!.locator_id != null) v.put("packing_locator_id", pack.packing_trail!!.locator_id) else v.put("packing_locator_id", "")
            v.put("packing_sensors_data", pack.packing_trail!!.sensors_data)
            v.put("packing_bale_done", pack.packing_trail!!.bale_done)
            v.put("packing_recorded_at", pack.packing_trail!!.recorded_at)
            v.put("packing_created_at", pack.packing_trail!!.created_at)
            v.put("packing_updated_at", pack.packing_trail!!.updated_at)
            v.put("packing_bales_transport_id", pack.packing_trail!!.bales_transport_id)
            v.put("packing_sigpac_reference", pack.packing_trail!!.sigpac_reference)
            v.put("packing_location", pack.packing_trail!!.location)
        }


        // COLLECTING
        if (pack.collecting_trail != null) {

            // Collecting block, following the same pattern, skip-on-null behaviour and locator
            // rule as the packing block.
            v.put("collecting_id", pack.collecting_trail!!.id)
            v.put("collecting_latitude", pack.collecting_trail!!.latitude)
            v.put("collecting_longitude", pack.collecting_trail!!.longitude)
            v.put("collecting_user_id", pack.collecting_trail!!.user_id)
            v.put("collecting_kind", pack.collecting_trail!!.kind)
            v.put("collecting_gpswox_id", pack.collecting_trail!!.gpswox_id)
            if (pack.collecting_trail!!.locator_id != null) v.put("collecting_locator_id", pack.collecting_trail!!.locator_id) else v.put("collecting_locator_id", "")
            v.put("collecting_sensors_data", pack.collecting_trail!!.sensors_data)
            v.put("collecting_bale_done", pack.collecting_trail!!.bale_done)
            v.put("collecting_recorded_at", pack.collecting_trail!!.recorded_at)
            v.put("collecting_created_at", pack.collecting_trail!!.created_at)
            v.put("collecting_updated_at", pack.collecting_trail!!.updated_at)
            v.put("collecting_bales_transport_id", pack.collecting_trail!!.bales_transport_id)
            v.put("collecting_sigpac_reference", pack.collecting_trail!!.sigpac_reference)
            v.put("collecting_location", pack.collecting_trail!!.location)
        }


        // STORING
        if (pack.storing_trail != null) {

            // Storing block, following the same pattern and rules as the other two trails.
            v.put("storing_id", pack.storing_trail!!.id)
            v.put("storing_latitude", pack.storing_trail!!.latitude)
            v.put("storing_longitude", pack.storing_trail!!.longitude)
            v.put("storing_user_id", pack.storing_trail!!.user_id)
            v.put("storing_kind", pack.storing_trail!!.kind)
            v.put("storing_gpswox_id", pack.storing_trail!!.gpswox_id)
            if (pack.storing_trail!!.locator_id != null) v.put("storing_locator_id", pack.storing_trail!!.locator_id) else v.put("storing_locator_id", "")
            v.put("storing_sensors_data", pack.storing_trail!!.sensors_data)
            v.put("storing_bale_done", pack.storing_trail!!.bale_done)
            v.put("storing_recorded_at", pack.storing_trail!!.recorded_at)
            v.put("storing_created_at", pack.storing_trail!!.created_at)
            v.put("storing_updated_at", pack.storing_trail!!.updated_at)
            v.put("storing_bales_transport_id", pack.storing_trail!!.bales_transport_id)
            v.put("storing_sigpac_reference", pack.storing_trail!!.sigpac_reference)
            v.put("storing_location", pack.storing_trail!!.location)
        }

        // The result holds 10 pack keys plus 15 keys per present trail. For example, it has 10
        // keys with no trails and 55 keys when all three trails are set.
        return v
    }
}
