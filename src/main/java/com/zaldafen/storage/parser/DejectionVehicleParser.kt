/*
 * Copies a DejectionVehicle between a SQLite cursor row and ContentValues, one column per field
 * under the same names. toObject reads the row the cursor is currently positioned on, so the
 * caller has to move it there first; toDatabase produces the values for an insert or update.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor
import com.zaldafen.domain.model.DejectionVehicle

object DejectionVehicleParser {
    fun toObject(cursor: Cursor): DejectionVehicle {
        val vehicle = DejectionVehicle()

        // getColumnIndex returns -1 for a column absent from the query projection, and reading
        // index -1 throws, so the cursor has to include every column named here.
        val idColumnIndex = cursor.getColumnIndex("id")
        vehicle.id = cursor.getString(idColumnIndex)

        val brandColumnIndex = cursor.getColumnIndex("brand")
        vehicle.brand = cursor.getString(brandColumnIndex)

        val modelColumnIndex = cursor.getColumnIndex("model")
        vehicle.model = cursor.getString(modelColumnIndex)

        val registrationNumberColumnIndex = cursor.getColumnIndex("registration_number")
        vehicle.registration_number = cursor.getString(registrationNumberColumnIndex)

        val locatorCodeColumnIndex = cursor.getColumnIndex("locator_code")
        vehicle.locator_code = cursor.getString(locatorCodeColumnIndex)

        val volumeColumnIndex = cursor.getColumnIndex("volume")
        // volume and weight are the only columns read as doubles; all the others are read as
        // strings.
        vehicle.volume = cursor.getDouble(volumeColumnIndex)

        val weightColumnIndex = cursor.getColumnIndex("weight")
        vehicle.weight = cursor.getDouble(weightColumnIndex)

        val userIdColumnIndex = cursor.getColumnIndex("user_id")
        vehicle.user_id = cursor.getString(userIdColumnIndex)

        val createdAtColumnIndex = cursor.getColumnIndex("created_at")
        vehicle.created_at = cursor.getString(createdAtColumnIndex)

        val updatedAtColumnIndex = cursor.getColumnIndex("updated_at")
        vehicle.updated_at = cursor.getString(updatedAtColumnIndex)

        val locatorIdColumnIndex = cursor.getColumnIndex("locator_id")
        // locator_id and beacon_id turn a NULL column into an empty string, so the object does not
        // hold null for them; a later toDatabase then writes that empty string back rather than
        // NULL.
        if (cursor.getString(locatorIdColumnIndex) != null)
            vehicle.locator_id = cursor.getString(locatorIdColumnIndex)
        else
            vehicle.locator_id = ""

        val beaconIdColumnIndex = cursor.getColumnIndex("beacon_id")
        if (cursor.getString(beaconIdColumnIndex) != null)
            vehicle.beacon_id = cursor.getString(beaconIdColumnIndex)
        else
            vehicle.beacon_id = ""

        return vehicle
    }

    fun toDatabase(vehicle: DejectionVehicle): ContentValues {
        val values = ContentValues()

        // Every field is put, so an update with these values overwrites all columns, writing NULL
        // wherever a field is null.
        values.put("id", vehicle.id)
        values.put("brand", vehicle.brand)
        values.put("model", vehicle.model)
        values.put("registration_number", vehicle.registration_number)
        values.put("locator_code", vehicle.locator_code)
        values.put("volume", vehicle.volume)
        values.put("weight", vehicle.weight)
        values.put("user_id", vehicle.user_id)
        values.put("created_at", vehicle.created_at)
        values.put("updated_at", vehicle.updated_at)
        values.put("locator_id", vehicle.locator_id)
        values.put("beacon_id", vehicle.beacon_id)

        return values
    }
}
