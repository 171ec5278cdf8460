/*
 * Enumerates the activity types, each pairing a numeric id used in activity records with a string
 * resource for its title. getByTypeId maps a stored id back to a constant, getCreateTypes lists
 * the types offered for creation, and getIconResource picks a drawable per type.
 */
package com.zaldafen.domain.model;

import android.content.Context;

import com.zaldafen.R;

public enum ActivityType {
    TILLING(1, R.string.activity_type_tilling),
    PLANTING(2, R.string.activity_type_planting),
    SPRAYING(3, R.string.activity_type_spraying),
    HARVESTING(4, R.string.activity_type_harvesting),
    FERTILIZING(5, R.string.activity_type_fertilizing),
    SCOUTING(6, R.string.activity_type_scouting),
    WATERING(7, R.string.activity_type_watering),
    PRUNING(8, R.string.activity_type_pruning),

    TILLING_AND_PLANTING(10, R.string.activity_type_tilling_and_planting),
    SPRAYING_AND_FERTILIZING(11, R.string.activity_type_spraying_and_fertilizing),
    SPRAYING_AND_WATERING(12, R.string.activity_type_spraying_and_watering),
    PLANTING_AND_SPRAYING(13, R.string.activity_type_planting_and_spraying),
    TILLING_AND_FERTILIZING(14, R.string.activity_type_tilling_and_fertilizing),
    PLANTING_AND_FERTILIZING(15, R.string.activity_type_planting_and_fertilizing),
    FERTILIZING_AND_WATERING(16, R.string.activity_type_fertilizing_and_watering),

    PACKING(22, R.string.activity_type_packing),
    ANALYSIS(98, R.string.activity_type_analysis),

    CUSTOM(503, R.string.activity_type_custom),
    Collecting_Packages(504, R.string.collecting_packages),

    UNKNOWN(0, R.string.activity_type_unknown);

    /**
     * Matched against the parsed activity_type_id of AActivity; ids 9 and 17 to 21 have no
     * constant.
     */
    public int id;
    private int resourceId;

    ActivityType(int id, int resourceId) {
        this.id = id;
        this.resourceId = resourceId;
    }

    public static ActivityType getByTypeId(int id) {
        // Starts from CUSTOM, so an unmatched id such as 9 returns CUSTOM, not UNKNOWN; only 0
        // yields UNKNOWN.
        ActivityType result = CUSTOM;

        for (ActivityType type: ActivityType.values()) {
            if(type.id == id)
                result = type;
        }

        return result;
    }

    public static ActivityType[] getCreateTypes() {
        // A new array is built on each call; it omits CUSTOM and UNKNOWN.
        return new ActivityType[]{
                TILLING, PLANTING, SPRAYING, HARVESTING,
                FERTILIZING, SCOUTING, WATERING, PRUNING,
                TILLING_AND_PLANTING, SPRAYING_AND_FERTILIZING, SPRAYING_AND_WATERING,
                PLANTING_AND_SPRAYING, TILLING_AND_FERTILIZING, PLANTING_AND_FERTILIZING, FERTILIZING_AND_WATERING,
                PACKING, ANALYSIS, Collecting_Packages
        };
    }

    public String getTitle(Context context) {
        return context.getResources().getString(this.resourceId).toString();
    }

    /**
     * Obtiene recurso resId de la imagen del icono correspondiente al tipo de actividad
     */
    public int getIconResource() {

        // Several combined types reuse a single-type icon; SCOUTING, PLANTING_AND_FERTILIZING,
        // PACKING, ANALYSIS, CUSTOM, Collecting_Packages and UNKNOWN have no case and get the
        // scout icon from default.
        switch (this) {
            case TILLING:
                return R.drawable.ic_activity_tilling;
            case PLANTING:
                return R.drawable.ic_activity_plant;
            case SPRAYING:
                return R.drawable.ic_activity_spry;
            case HARVESTING:
                return R.drawable.ic_activity_harvest;
            case FERTILIZING:
                return R.drawable.ic_activity_fertilize;
            case WATERING:
                return R.drawable.ic_activity_water;
            case PRUNING:
                return R.drawable.ic_activity_prune;
            case TILLING_AND_PLANTING:
                return R.drawable.ic_activity_plant;
            case SPRAYING_AND_FERTILIZING:
                return R.drawable.ic_activity_spry;
            case SPRAYING_AND_WATERING:
                return R.drawable.ic_activity_spry;
            case PLANTING_AND_SPRAYING:
                return R.drawable.ic_activity_spry;
            case TILLING_AND_FERTILIZING:
                return R.drawable.ic_activity_plant;
            case FERTILIZING_AND_WATERING:
                return R.drawable.ic_activity_fertilize;
            default:
                return R.drawable.ic_activity_scout;
        }
    }


    public boolean  canEdit() {
        // Returns true for every type.
        return true;
    }
}
