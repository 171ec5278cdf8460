/*
 * Maps an Entity to and from a SQLite row whose column names match the field names. toObject reads
 * the current cursor row, keeps SQL NULL as null for the measure fields (width, height, depth,
 * area, volume, daily_input, volume_filled) and turns the synced integer into a boolean;
 * toDatabase writes all fields back, null measures included. Unlike the other storage parsers here
 * it is a class, so callers need an instance.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor
import com.zaldafen.domain.model.Entity

class EntityParser {
    fun toObject(cursor: Cursor): Entity {
        val entity = Entity()

        // Every getColumnIndex result is used unchecked; a column missing from the query gives -1
        // and the read throws.
        entity.id = cursor.getLong(cursor.getColumnIndex("id"))
        entity.name = cursor.getString(cursor.getColumnIndex("name"))
        entity.kind = cursor.getString(cursor.getColumnIndex("kind"))
        entity.code = cursor.getString(cursor.getColumnIndex("code"))
        entity.product = cursor.getString(cursor.getColumnIndex("product"))
        entity.n = cursor.getString(cursor.getColumnIndex("n"))
        entity.p = cursor.getString(cursor.getColumnIndex("p"))
        entity.k = cursor.getString(cursor.getColumnIndex("k"))
        entity.notes = cursor.getString(cursor.getColumnIndex("notes"))
        entity.latitude = cursor.getString(cursor.getColumnIndex("latitude"))
        entity.longitude = cursor.getString(cursor.getColumnIndex("longitude"))
        entity.product = cursor.getString(cursor.getColumnIndex("product"))
        // radius is read as a plain float with no NULL check, unlike the measures below.
        entity.radius = cursor.getFloat(cursor.getColumnIndex("radius"))

        // isNull is checked before getFloat so that a missing measure stays null in the object
        // instead of becoming a number, keeping absence distinct from 0.
        if (cursor.isNull(cursor.getColumnIndex("width")))
            entity.width = null
        else
            entity.width = cursor.getFloat(cursor.getColumnIndex("width"))

        if (cursor.isNull(cursor.getColumnIndex("height")))
            entity.height = null
        else
            entity.height = cursor.getFloat(cursor.getColumnIndex("height"))

        if (cursor.isNull(cursor.getColumnIndex("depth")))
            entity.depth = null
        else
            entity.depth = cursor.getFloat(cursor.getColumnIndex("depth"))

        if (cursor.isNull(cursor.getColumnIndex("area")))
            entity.area = null
        else
            entity.area = cursor.getFloat(cursor.getColumnIndex("area"))

        if (cursor.isNull(cursor.getColumnIndex("volume")))
            entity.volume = null
        else
            entity.volume = cursor.getFloat(cursor.getColumnIndex("volume"))

        if (cursor.isNull(cursor.getColumnIndex("daily_input")))
            entity.daily_input = null
        else
            entity.daily_input = cursor.getFloat(cursor.getColumnIndex("daily_input"))

        // user_id and livestock_farm_id are read as longs with no NULL check.
        entity.user_id = cursor.getLong(cursor.getColumnIndex("user_id"))
        entity.created_at = cursor.getString(cursor.getColumnIndex("created_at"))
        entity.path = cursor.getString(cursor.getColumnIndex("path"))
        entity.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"))

        if (cursor.isNull(cursor.getColumnIndex("volume_filled")))
            entity.volume_filled = null
        else
            entity.volume_filled = cursor.getFloat(cursor.getColumnIndex("volume_filled"))

        entity.livestock_farm_id = cursor.getLong(cursor.getColumnIndex("livestock_farm_id"))
        // Only a stored 1 maps to true; any other stored value gives false.
        entity.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1

        return entity
    }

    fun toDatabase(entity: Entity): ContentValues {
        val values = ContentValues()

        values.put("id", entity.id)
        values.put("name", entity.name)
        values.put("kind", entity.kind)
        values.put("code", entity.code)
        values.put("product", entity.product)
        values.put("n", entity.n)
        values.put("p", entity.p)
        values.put("k", entity.k)
        values.put("notes", entity.notes)
        values.put("latitude", entity.latitude)
        values.put("longitude", entity.longitude)
        values.put("product", entity.product)
        values.put("radius", entity.radius)

        // A null Float is stored as SQL NULL, which toObject reads back as null through its isNull
        // checks.
        values.put("width", entity.width)
        values.put("height", entity.height)
        values.put("depth", entity.depth)
        values.put("area", entity.area)
        values.put("volume", entity.volume)
        values.put("daily_input", entity.daily_input)
        values.put("user_id", entity.user_id)
        values.put("created_at", entity.created_at)
        values.put("path", entity.path)
        values.put("updated_at", entity.updated_at)
        // volume_filled is nullable like the measures above.
        values.put("volume_filled", entity.volume_filled)

        values.put("livestock_farm_id", entity.livestock_farm_id)
        // The Boolean is bound by SQLite as 1 or 0, matching the == 1 test in toObject.
        values.put("synced", entity.synced)
        return values
    }
}
