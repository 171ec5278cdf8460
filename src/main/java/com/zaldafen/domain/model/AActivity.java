/*
 * Holds one activity record as mostly string fields, boolean flags and lists of related workers,
 * zones, machines, products and attachments. It moves between Android components as a Parcelable.
 * Only the scalar strings and four flags are parceled; lists, payload, analysis, packing, postJson
 * and isSeparator fields come back with their initializer values. clone deep-copies most lists so
 * an edited copy leaves the original alone. Identity in equals and hashCode is the id alone.
 * Helper getters derive display values: product name by type, pane color, padded time, planned and
 * download flags, remaining area and a parsed date.
 */
package com.zaldafen.domain.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AActivity implements Cloneable, Parcelable {

    public String id;
    public String user_id;
    public String start_date;
    public String end_date;
    public String area;
    public String product_id;
    public String area_worked;
    public String created_at;
    public String updated_at;
    public String depth;
    public String tilling_depth;
    public String speed;
    public String rate;
    public String rate_scope;
    public String planting_frame;
    public String planting_frame_x;
    public String planting_frame_y;
    public String amount_broth_scope;
    public String amount_broth;
    public String delivery_note;
    public String official_notes;
    public String water_hours;
    public String water_flow;
    public String water_total;
    public String starts_crop;
    public String closes_crop;
    public String activity_type_id;
    public String activity_type_name;
    public String activity_type_color;
    public String workers_names;
    public String machines_names;
    public String explotations_names = "";
    public String enclosures_names = "";
    public String notes;
    /**
     * Null here means no time was recorded; geTimeSpent returns "" unless both hours and minutes
     * are non-null.
     */
    public String minutes_spent = null;
    public String hours_spent = null;
    public boolean synced = true;
    public boolean is_task = false;
    public String task_id;
    public String percentage;
    public boolean has_pictures = false;
    public boolean has_documents = false;

    //Analysis attributes
    public String analyzed_material = "";
    public String analysis_identifier = "";
    public String laboratory = "";
    public String detected_substances = "";

    /**
     * Not written to the parcel; getRemainingArea parses it and falls back to 0 when it is null or
     * not numeric.
     */
    public transient String area_remaining;
    public String postJson="";

    public String packing_units;
    public String packing_weight;




    /**
     * None of these lists are parceled, so a parceled copy has them all null until they are set
     * again.
     */
    public List<Worker> workers;
    public List<Zone> zones;
    public List<RealZone> real_zones;
    public List<Machine> machines;
    public List<ExplotationNew> explotations;
    public List<ProductAttr> products;

    public List<SprayingAttribute> sprayings;
    public List<FertilizerAttribute> fertilizings;

    public List<PictureAttribute> pictures;
    public List<DocumentAttribute> documents;

    public JSONObject payload;

    public boolean isSeparator=false;

    public AActivity() {

    }



    /* Parcelable implementation */

    public AActivity(Parcel in) {
        // Reads must follow exactly the order writeToParcel writes; inserting a field in one
        // method but not the other shifts every later value into the wrong field.
        id = in.readString();
        user_id = in.readString();
        start_date = in.readString();
        end_date=in.readString();
        area = in.readString();
        product_id = in.readString();
        area_worked = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        depth = in.readString();
        tilling_depth = in.readString();
        speed = in.readString();
        rate = in.readString();
        rate_scope = in.readString();
        planting_frame = in.readString();
        planting_frame_x = in.readString();
        planting_frame_y = in.readString();
        amount_broth_scope = in.readString();
        amount_broth = in.readString();
        delivery_note = in.readString();
        official_notes = in.readString();
        water_hours = in.readString();
        water_flow = in.readString();
        water_total = in.readString();
        starts_crop = in.readString();
        closes_crop = in.readString();
        activity_type_id = in.readString();
        activity_type_name = in.readString();
        activity_type_color = in.readString();
        workers_names= in.readString();
        machines_names= in.readString();
        explotations_names= in.readString();
        enclosures_names= in.readString();
        notes= in.readString();
        minutes_spent= in.readString();
        hours_spent= in.readString();
        // Booleans travel as ints, 1 for true; any other value reads back as false.
        synced = in.readInt() == 1;
        is_task = in.readInt() == 1;
        task_id = in.readString();
        percentage = in.readString();
        has_pictures = in.readInt() == 1;
        has_documents = in.readInt() == 1;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format shared with the Parcel constructor; keep both lists in
        // step when adding fields.
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(area);
        dest.writeString(product_id);
        dest.writeString(area_worked);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(depth);
        dest.writeString(tilling_depth);
        dest.writeString(speed);
        dest.writeString(rate);
        dest.writeString(rate_scope);
        dest.writeString(planting_frame);
        dest.writeString(planting_frame_x);
        dest.writeString(planting_frame_y);
        dest.writeString(amount_broth_scope);
        dest.writeString(amount_broth);
        dest.writeString(delivery_note);
        dest.writeString(official_notes);
        dest.writeString(water_hours);
        dest.writeString(water_flow);
        dest.writeString(water_total);
        dest.writeString(starts_crop);
        dest.writeString(closes_crop);
        dest.writeString(activity_type_id);
        dest.writeString(activity_type_name);
        dest.writeString(activity_type_color);
        dest.writeString(workers_names);
        dest.writeString(machines_names);
        dest.writeString(explotations_names);
        dest.writeString(enclosures_names);
        dest.writeString(notes);
        dest.writeString(minutes_spent);
        dest.writeString(hours_spent);
        // Each flag is written as 1 or 0 to match the == 1 test on reading.
        dest.writeInt(synced ? 1 : 0);
        dest.writeInt(is_task ? 1 : 0);
        dest.writeString(task_id);
        dest.writeString(percentage);
        dest.writeInt(has_pictures ? 1 : 0);
        dest.writeInt(has_documents ? 1 : 0);


    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AActivity> CREATOR = new Parcelable.Creator<AActivity>() {
        public AActivity createFromParcel(Parcel in) {
            return new AActivity(in);
        }

        public AActivity[] newArray(int size) {
            return new AActivity[size];
        }
    };

    /* Cloneable implementation */

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so payload still points at the same
        // JSONObject; the seven loops below then replace workers, zones, machines, explotations,
        // products, sprayings and fertilizings with new lists of element clones.
        AActivity a = (AActivity) super.clone();


        // A null list is cloned as an empty list; real_zones, pictures and documents stay shared
        // with the original.
        List<Worker> workers_list = this.workers != null ? this.workers : new ArrayList<Worker>();
        a.workers = new ArrayList<>();
        for (Worker w : workers_list) {
            a.workers.add((Worker) w.clone());
        }


        List<Zone> zones_list = this.zones != null ? this.zones : new ArrayList<Zone>();
        a.zones = new ArrayList<>();
        for (Zone z : zones_list) {
            a.zones.add((Zone) z.clone());
        }

        List<Machine> machines_list = this.machines != null ? this.machines : new ArrayList<Machine>();
        a.machines = new ArrayList<>();
        for (Machine m : machines_list) {
            a.machines.add((Machine) m.clone());
        }

        List<ExplotationNew> exps_list = this.explotations != null ? this.explotations : new ArrayList<ExplotationNew>();
        a.explotations = new ArrayList<>();
        for (ExplotationNew e : exps_list) {
            a.explotations.add((ExplotationNew) e.clone());
        }

        List<ProductAttr> prods_list = this.products != null ? this.products : new ArrayList<ProductAttr>();
        a.products = new ArrayList<>();
        for (ProductAttr p : prods_list) {
            a.products.add((ProductAttr) p.clone());
        }

        List<SprayingAttribute> chemicals_list = this.sprayings != null ? this.sprayings : new ArrayList<SprayingAttribute>();
        a.sprayings = new ArrayList<>();
        for (SprayingAttribute cA : chemicals_list) {
            a.sprayings.add((SprayingAttribute) cA.clone());
        }

        List<FertilizerAttribute> fert_list = this.fertilizings != null ? this.fertilizings : new ArrayList<FertilizerAttribute>();
        a.fertilizings = new ArrayList<>();
        for (FertilizerAttribute fert : fert_list) {
            a.fertilizings.add((FertilizerAttribute) fert.clone());
        }

        return a;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AActivity)) return false;
        AActivity a = (AActivity) o;


        // Two activities are equal when their ids match, or when both ids are null, whatever their
        // other fields hold.
        boolean result = id != null ? id.equals(a.id) : a.id == null;


        return result;
    }


    @Override
    public int hashCode() {
        // Consistent with equals: depends only on id, and a null id hashes to 0.
        return  id != null ? id.hashCode() : 0;
    }

    /**
     * Convierte el @activity_type_id a un @ActivityType
     *
     * @return enum ActivityType
     */
    public ActivityType getActivityType() {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric
        // activity_type_id; a numeric id with no matching constant maps to CUSTOM.
        return ActivityType.getByTypeId(Integer.parseInt(activity_type_id));
    }

    /**
     * Obtiene el nombre del producto utilizado, fertilizante, químico o fito utilizado
     *
     * @return Descripcion del producto
     */
    public String getProduct() {
        // id stays 0 when parsing fails, and 0 matches none of the branches below, so the result
        // is ""; combined types such as 11 also fall through to "".
        int id = 0;
        try {
            id = Integer.parseInt(activity_type_id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id == ActivityType.SPRAYING.id) {
            if (sprayings != null && sprayings.size() > 0) {
                return sprayings.get(0).chemical_desc;
            }
        } else if (id == ActivityType.FERTILIZING.id) {
            if (fertilizings != null && fertilizings.size() > 0) {
                return fertilizings.get(0).fertilizer.getDisplayName();
            }
        } else if (id == ActivityType.HARVESTING.id) {
            if (products != null && products.size() > 0) {
                return products.get(0).name;
            }
        } else if (id == ActivityType.PLANTING.id) {
            if (products != null && products.size() > 0) {
                return products.get(0).name;
            }
        }
        return ""; // Actividades de laboreo, riego y poda
    }

    /**
     * Obtiene el color del pane
     */
    public int getPaneColor() {
        // Color.parseColor throws for a null or unrecognised string; the catch logs which case
        // occurred and falls back to the gray #777777.
        int color = 0;
        try {
            color = Color.parseColor(activity_type_color);
        } catch (Exception e) {
            if (activity_type_color != null)
                Log.e("ERROR_LOG", "El color no es valido " + activity_type_color);
            else
                Log.e("ERROR_LOG", "El color NULO");

            color = Color.parseColor("#777777");
        }

        return color;
    }


    public AnalysisAttribute getAnalysis() {
        // Returns a new object built from the four analysis strings; changing it does not update
        // this activity.
        AnalysisAttribute a = new AnalysisAttribute();
        a.analyzed_material = analyzed_material;
        a.analysis_identifier = analysis_identifier;
        a.laboratory = laboratory;
        a.detected_substances = detected_substances;

        return a;
    }


    /**
     * devuelve el id del recurso de imagen del activity type
     *
     * @return id de recurso de imagen
     */
    public int getActivityImage() {

        // Throws the same NumberFormatException as getActivityType when activity_type_id is not a
        // number.
        ActivityType activityType = getActivityType();
        return activityType.getIconResource();

    }


    /**
     * Obtiene el tiempo invertido formateado
     *
     * @return 05:27
     */
    public String geTimeSpent() {

        // Padding rewrites hours_spent and minutes_spent in place: "5" and "27" become "05" and
        // "27", giving "05:27". Longer values are kept whole, so "123" hours gives "123:27".
        String value = "";
        if (hours_spent != null && minutes_spent != null) {
            while (hours_spent.length() < 2) {
                hours_spent = "0" + hours_spent;
            }

            while (minutes_spent.length() < 2) {
                minutes_spent = "0" + minutes_spent;
            }

            value = hours_spent + ":" + minutes_spent;
        }
        return value;
    }

    public boolean isPlanned() {
        // Any non-null start_date, even an empty one, counts as planned.
        return start_date != null;
    }

    public boolean needsToDownloadPictures() {
        // True only when has_pictures is set but no pictures are loaded, meaning the list is null
        // or empty.
        if (pictures == null || pictures.isEmpty()) {
            if (has_pictures) {
                return true;
            }
        }
        return false;
    }

    public boolean needsToDownloadDocuments() {
        // Same rule as for pictures: the has_documents flag is set and no documents are loaded
        // yet.
        if (documents == null || documents.isEmpty()) {
            if (has_documents) {
                return true;
            }
        }
        return false;
    }

    public float getRemainingArea() {
        float result = 0;
        try {
            // Float.valueOf throws for null or non-numeric text; the exception is swallowed and 0
            // is returned.
            result = Float.valueOf(area_remaining);
        } catch (Exception ignored) {
        }

        return result;
    }

    public Date getCreatedAt() {
        // Parses updated_at with a millisecond pattern and numeric zone offset; null, empty or
        // unparseable text yields null.
        if (updated_at != null && !updated_at.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                return sdf.parse(updated_at);
            } catch (Exception ignored) {
            }
        }
        return null;

    }
}
