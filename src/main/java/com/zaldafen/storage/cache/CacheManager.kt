/*
 * Tracks, per user and per data module, when that module was last synced, and answers whether that
 * sync is still fresh. Each timestamp is stored as a yyyyMMddHHmmss string in a private
 * SharedPreferences file chosen by user id and VERSION, keyed by the module's value. update and
 * updateNew write it, isValid and getLastSyncDate parse it back, and invalidate and invalidateAll
 * remove it. Freshness compares the age in seconds against the module's expiration, so a removed
 * key makes the next isValid return false.
 */
package com.zaldafen.storage.cache

import android.content.Context
import android.content.SharedPreferences

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * An instance holds no cache data itself, so several instances for one userId read and write the
 * same preferences file.
 */
class CacheManager private constructor(private val context: Context, private var userId: Int) {

    private fun getPreferences(userId: Int): SharedPreferences {
        // For userId 7 the file is named cache7:v3; changing VERSION switches to a new file, so
        // timestamps written under the old name are no longer read.
        return context.getSharedPreferences("cache$userId:$VERSION", Context.MODE_PRIVATE)
    }

    fun isValid(module: CacheManager.Modules): Boolean {
        val sharedPreferences = getPreferences(userId)
        var validationDate = sharedPreferences.getString(module.value, "")
        var isValid = false
        // A missing key reads as the empty string, which skips parsing and leaves the result
        // false; an unparseable string also leaves it false.
        if(!validationDate!!.isEmpty()) {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            try {
                val vDate = sdf.parse(validationDate)
                val now = Date()
                val diff = now.time - vDate.time
                // Strict less-than: for a SHORT_DURATION module (14400 s) stamped 10:00:00, a
                // check at 13:59:59 gives 14399 and is valid, while one at 14:00:00 gives 14400
                // and is not. A stamp later than now gives a negative age and counts as valid.
                isValid = TimeUnit.MILLISECONDS.toSeconds(diff) < module.expiration
            }catch (e : ParseException){}
        }
        return isValid
    }

    fun update(module: Modules){
        val sharedPreferences = getPreferences(userId)
        val editor = sharedPreferences.edit()
        val now = Date()
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        // Second precision: the milliseconds of now are dropped, so the stored time can be up to a
        // second earlier than the call.
        val formatted = sdf.format(now)
        editor.putString(module.value, formatted)

        editor.apply()
    }

    /**
     * startTimestamp is in epoch milliseconds; unlike update, the expiration window counts from
     * that moment instead of from this call.
     */
    fun updateNew(module: Modules, startTimestamp : Long) {
        val sharedPreferences = getPreferences(userId)
        val editor = sharedPreferences.edit()

        // Writes the start time in the yyyyMMddHHmmss form read by isValid and getLastSyncDate.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        editor.putString(module.value, sdf.format(Date(startTimestamp)))

        editor.apply()
    }

    fun getLastSyncDate(module: Modules): Date? {
        val sharedPreferences = getPreferences(userId)
        val dateString = sharedPreferences.getString(module.value, "")

        // An empty string (missing key) and an unparseable one both give null, so callers cannot
        // tell them apart.
        return if(dateString!!.isEmpty()) {
            null
        }else {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            try {
                return sdf.parse(dateString)
            }catch (e : ParseException){
                null
            }
        }
    }

    fun invalidate(module: Modules){
        val sharedPreferences = getPreferences(userId)
        val editor = sharedPreferences.edit()
        editor.remove(module.value)

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isValid already sees the removal.
        editor.apply()
    }

    fun invalidateAll(){
        val sharedPreferences = getPreferences(userId)
        val editor = sharedPreferences.edit()
        // Removes only keys named by Modules, in one batched edit; any other keys in the file are
        // kept.
        Modules.values().forEach { editor.remove(it.value) }

        editor.apply()
    }

    companion object {
        private const val VERSION = "v3"

        private const val SHORT_DURATION = 14400 //4 hours in seconds
        private const val MEDIUM_DURATION = 43200 //12 hours in seconds
        private const val LONG_DURATION = 432000 //120 hours in seconds

        /**
         * Lets Java callers write CacheManager.newInstance without going through Companion; each
         * call builds a new instance.
         */
        @JvmStatic
        fun newInstance(context: Context, userId: Int) : CacheManager{
            return CacheManager(context, userId)
        }
    }

    /**
     * value is the preference key and expiration is in seconds.
     */
    enum class Modules(var value: String, var expiration: Long) {
        /**
         * Tiers are SHORT 14400 s, MEDIUM 43200 s and LONG 432000 s; each value is a separate
         * preference key, so two constants sharing one would share one timestamp.
         */
        ACTIVITIES("activities", SHORT_DURATION.toLong()),
        ACTIVITY_TYPES("activity_types", MEDIUM_DURATION.toLong()),
        ENCLOSURES("enclosures", SHORT_DURATION.toLong()),
        STOCKS("stocks", SHORT_DURATION.toLong()),
        FIELDS("fields", SHORT_DURATION.toLong()),
        WORKERS("workers", SHORT_DURATION.toLong()),
        MACHINES("machines", SHORT_DURATION.toLong()),
        NOTES("notes", SHORT_DURATION.toLong()),
        FARMERS("farmers", MEDIUM_DURATION.toLong()),
        PRODUCTS("products", MEDIUM_DURATION.toLong()),
        SEEDS("seeds", LONG_DURATION.toLong()),
        FERTILIZERS("fertilizers", MEDIUM_DURATION.toLong()),
        CHEMICALS("chemicals", LONG_DURATION.toLong()),
        PLAGUES("plagues", LONG_DURATION.toLong()),
        EXPLOTATIONS("explotations", MEDIUM_DURATION.toLong()),
        DEJECTIONS("dejections", SHORT_DURATION.toLong()),
        DEJECTION_VEHICLES("dejection_vehicles", LONG_DURATION.toLong()),
        BREEDERS("breeders", LONG_DURATION.toLong()),
        ENTITIES("entities", LONG_DURATION.toLong()),
        APPLICATORS("applicators", LONG_DURATION.toLong()),
        PACKS("packs", SHORT_DURATION.toLong()),
        BALES("bales", SHORT_DURATION.toLong()),
        BALES_STORAGES("bales_storages", SHORT_DURATION.toLong()),
        BALES_TRANSPORTS("bales_transports", SHORT_DURATION.toLong())
    }

}
