/*
 * Keeps the local dejection_vehiclenew table of vehicles, which is read and written through
 * DejectionVehicleParser. Reads return either every vehicle or the first one matching a
 * registration number. saveDejectionVehicles replaces the entire table with the given list inside
 * one transaction.
 */
package com.zaldafen.data.local

import android.database.sqlite.SQLiteDatabase

import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.parser.DejectionVehicleParser

class VehicleLocalRepository constructor(
    private val store: ZaldafenStore
) {

    /**
     * Reads every vehicle row; a row that fails to parse is printed and left out of the list.
     */
    fun getDejectionVehicles(): List<DejectionVehicle> {
        val cursor = store.database.database.query(
            "dejection_vehiclenew",
            null,
            null,
            null,
            null,
            null,
            null
        )
        val vehicles: MutableList<DejectionVehicle> = java.util.ArrayList()
        while (cursor.moveToNext()) {
            try {
                val vehicle: DejectionVehicle = DejectionVehicleParser.toObject(cursor)
                vehicles.add(vehicle)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return vehicles
    }

    /**
     * Looks up rows by registration_number and returns the first one that parses, closing the
     * cursor before returning. If no row matches, null is returned.
     */
    fun getDejectionVehicle(registrationNumber: String?): DejectionVehicle? {
        val cursor = store.database.database.query(
            "dejection_vehiclenew",
            null,
            "registration_number = ?",
            arrayOf(registrationNumber),
            null,
            null,
            null
        )
        while (cursor.moveToNext()) {
            try {
                val vehicle: DejectionVehicle = DejectionVehicleParser.toObject(cursor)
                cursor.close()
                return vehicle
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return null
    }

    /**
     * Deletes every row, then inserts the list. setTransactionSuccessful is reached only after
     * every insert has run, and the finally block always ends the transaction. Passing an empty
     * list leaves the table empty.
     */
    fun saveDejectionVehicles(vehicles: List<DejectionVehicle>) {
        val helper = store.database
        helper.beginTransaction()
        try {
        clearDejectionVehicles(helper.database)
        for (vehicle in vehicles) {
            val values = DejectionVehicleParser.toDatabase(vehicle)
            val database = helper.database
            database.insert(
                "dejection_vehiclenew",
                null,
                values
            )
        }
        helper.setTransactionSuccessful()
        } finally {
            helper.endTransaction()
        }
    }

    /**
     * Unlike the entity and farm clears, this delete has no synced filter, so it removes every
     * row.
     */
    private fun clearDejectionVehicles(database: SQLiteDatabase) {
        database.delete("dejection_vehiclenew", null, null)
    }
}
