/*
 * Maps LiveStockFarm objects to and from SQLite rows. toObject reads one cursor row in which the
 * farm's own columns and its holder's holder_-prefixed columns sit side by side. toDatabase writes
 * a ContentValues that uses the same column names. The class does not extend Parser and holds no
 * state, so one instance can serve any number of rows.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.domain.model.LiveStockFarmHolder

class LiveStockFarmParser {

    // parse livestock farm from cursor
    fun toObject(cursor: Cursor): LiveStockFarm {
        val farm = LiveStockFarm()
        farm.id = cursor.getLong(cursor.getColumnIndex("id"))
        farm.name = cursor.getString(cursor.getColumnIndex("name"))
        farm.town_id = cursor.getLong(cursor.getColumnIndex("town_id"))
        farm.sigpac_code = cursor.getString(cursor.getColumnIndex("sigpac_code"))
        farm.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
        farm.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
        farm.code = cursor.getString(cursor.getColumnIndex("code"))
        farm.capacity = cursor.getInt(cursor.getColumnIndex("capacity"))
        farm.created_at = cursor.getString(cursor.getColumnIndex("created_at"))
        farm.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"))
        farm.holder_id = cursor.getLong(cursor.getColumnIndex("holder_id"))
        farm.coordinates = cursor.getString(cursor.getColumnIndex("coordinates"))
        farm.user_id = cursor.getLong(cursor.getColumnIndex("user_id"))
        farm.kind = cursor.getString(cursor.getColumnIndex("kind"))
        farm.rega_code = cursor.getString(cursor.getColumnIndex("rega_code"))
        farm.gps_code = cursor.getString(cursor.getColumnIndex("gps_code"))
        // synced is stored as an integer flag. Only exactly 1 reads as true, so 0 or any other
        // integer reads as false.
        farm.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1

        // holder columns are joined into the same row
        farm.holder = LiveStockFarmHolder()
        // A holder object is built even when every joined holder column is NULL, so a null check
        // on farm.holder cannot tell whether the farm has a holder.
        val holder = LiveStockFarmHolder()
        // The holder id comes from the farm's holder_id column, because there is no
        // holder_-prefixed id column.
        holder.id = cursor.getLong(cursor.getColumnIndex("holder_id"))
        holder.name = cursor.getString(cursor.getColumnIndex("holder_name"))
        holder.cif = cursor.getString(cursor.getColumnIndex("holder_cif"))
        holder.address = cursor.getString(cursor.getColumnIndex("holder_address"))
        holder.town_id = cursor.getLong(cursor.getColumnIndex("holder_town_id"))
        holder.zip_code = cursor.getString(cursor.getColumnIndex("holder_zip_code"))
        holder.email = cursor.getString(cursor.getColumnIndex("holder_email"))
        holder.phone_number = cursor.getString(cursor.getColumnIndex("holder_phone_number"))
        holder.created_at = cursor.getString(cursor.getColumnIndex("holder_created_at"))
        holder.updated_at = cursor.getString(cursor.getColumnIndex("holder_updated_at"))
        farm.holder = holder

        return farm
    }

    /**
     * Produces the values for inserting or updating the farm row. The explicit id is included, so
     * the table's own key and conflict rules decide what happens when the id already exists.
     */
    fun toDatabase(object_: LiveStockFarm): ContentValues {
        val row = ContentValues()
        row.put("id", object_.id)
        row.put("name", object_.name)
        row.put("town_id", object_.town_id)
        row.put("sigpac_code", object_.sigpac_code)
        row.put("latitude", object_.latitude)
        row.put("longitude", object_.longitude)
        row.put("code", object_.code)
        row.put("capacity", object_.capacity)
        row.put("created_at", object_.created_at)
        row.put("updated_at", object_.updated_at)
        // holder.id is never written. toObject rebuilds it from this holder_id column, so this
        // field is the one that links the farm to its holder.
        row.put("holder_id", object_.holder_id)
        row.put("coordinates", object_.coordinates)
        row.put("user_id", object_.user_id)
        row.put("kind", object_.kind)
        row.put("rega_code", object_.rega_code)
        row.put("gps_code", object_.gps_code)
        // The Boolean is bound as 1 or 0 in SQLite, which matches the == 1 test in toObject.
        row.put("synced", object_.synced)
        // When holder is null the holder_ columns are left out of the row altogether. An update
        // then keeps the holder values already stored, while an insert gets the column defaults.
        if (object_.holder != null) {
            row.put("holder_name", object_.holder!!.name)
            row.put("holder_cif", object_.holder!!.cif)
            row.put("holder_address", object_.holder!!.address)
            row.put("holder_town_id", object_.holder!!.town_id)
            row.put("holder_zip_code", object_.holder!!.zip_code)
            row.put("holder_email", object_.holder!!.email)
            row.put("holder_phone_number", object_.holder!!.phone_number)
            row.put("holder_created_at", object_.holder!!.created_at)
            row.put("holder_updated_at", object_.holder!!.updated_at)
        }
        return row
    }
}
