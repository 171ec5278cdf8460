/*
 * Converts JSON activity records into AActivity model objects. The array overload runs the object
 * overload on each element in order. The object overload copies the scalar fields as strings, then
 * fills each nested list through a private helper that reads one named JSON array and builds one
 * model object per element. Every helper catches its own exceptions, so a missing or malformed
 * nested array gives a short or empty list instead of failing the whole activity. Only the scalar
 * reads and the array overload's element access can raise JSONException out of parse.
 */
package com.zaldafen.storage.parser;

import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ExplotationNew;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.FertilizerAttribute;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.ProductAttr;
import com.zaldafen.domain.model.RealZone;
import com.zaldafen.domain.model.SprayingAttribute;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.interfaces.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every working entry point is static, so callers use ActivitiesParser.parse(...) without an
 * instance.
 */
public class ActivitiesParser extends Parser {

    /**
     * Output order matches input order and an empty array gives an empty list. A JSONException
     * from any element propagates, so the caller gets no list at all, not a partial one.
     */
    public static List<AActivity> parse(JSONArray array) throws JSONException {
        List<AActivity> lst = new ArrayList<AActivity>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            lst.add(parse(object));
        }

        return lst;
    }


    public static AActivity parse(JSONObject object) throws JSONException {
        AActivity activity = new AActivity();

        // Keeps the raw JSON so callers can still reach keys that are not mapped to fields below.
        activity.payload = object;

        // Scalars go through the inherited getString helper, so what a missing key yields depends
        // on that helper, not on this method.
        activity.id = getString(object, "id");
        activity.start_date = getString(object, "start_date");
        activity.end_date = getString(object, "end_date");
        activity.hours_spent = getString(object, "hours_spent");
        activity.minutes_spent = getString(object, "minutes_spent");
        activity.notes = getString(object, "notes");
        activity.area = getString(object, "area");
        activity.task_id = getString(object, "task_id");
        activity.product_id = getString(object, "product_id");
        activity.area_worked = getString(object, "area_worked");
        activity.created_at = getString(object, "created_at");
        activity.updated_at = getString(object, "updated_at");
        activity.activity_type_id = getString(object, "activity_type_id");
        activity.depth = getString(object, "depth");
        activity.speed = getString(object, "speed");
        activity.rate = getString(object, "rate");
        activity.user_id = getString(object, "user_id");
        activity.rate_scope = getString(object, "rate_scope");
        activity.planting_frame = getString(object, "planting_frame");
        activity.amount_broth_scope =getString(object, "amount_broth_scope");
        activity.amount_broth =getString(object, "amount_broth");
        activity.official_notes =getString(object, "official_notes");
        activity.water_hours =getString(object, "water_hours");
        activity.water_flow =getString(object, "water_flow");
        activity.water_total =getString(object, "water_total");
        activity.starts_crop =getString(object, "starts_crop");
        activity.closes_crop =getString(object, "closes_crop");
        activity.activity_type_name =getString(object, "activity_type_name");
        activity.activity_type_color =getString(object, "activity_type_color");
        activity.workers_names=getString(object, "workers_names");
        activity.machines_names=getString(object, "machines_names");
        activity.explotations_names=getString(object, "explotations_names");
        activity.enclosures_names=getString(object, "enclosures_names");

        // Each helper returns a list even when its key is absent, so these eight calls never stop
        // parse from returning.
        activity.workers=getWorkers(object);
        activity.zones=getZones(object);
        activity.explotations=getExplotationsss(object);
        activity.real_zones=getRealZones(object);
        activity.machines=getMachines(object);
        activity.products=getPlantings(object, activity);
        activity.sprayings=getSprayings(object);
        activity.fertilizings=getFertilizings(object);



        activity.analyzed_material = getString(object, "analyzed_material");
        activity.analysis_identifier = getString(object, "analysis_identifier");
        activity.laboratory = getString(object, "laboratory");
        activity.detected_substances = getString(object, "detected_substances");
        activity.packing_units = getString(object, "packing_units");
        activity.packing_weight = getString(object, "packing_weight");

        // is_task is optional. If it is absent or not a boolean, the exception is printed and the
        // field keeps its default value.
        try {
            activity.is_task = object.getBoolean("is_task");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activity;
    }




 /**
  * The JSON "shape" key is stored in the path field. An exception ends the loop, and the zones
  * built before it stay in the returned list.
  */
 private static List<Zone> getZones(JSONObject activity) {
   ArrayList<Zone> mill = new ArrayList<Zone>();
  try {




   JSONArray arrr = activity.getJSONArray("zones");
   for(int j=0; j<arrr.length(); j++) {
    JSONObject act=arrr.getJSONObject(j);
    Zone fert = new Zone();
    fert.id=getString(act, "id");
    fert.path=getString(act,"shape");
    fert.area=getString(act,"area");

    fert.zoneable_id=getString(act,"zoneable_id");
    fert.zoneable_type=getString(act,"zoneable_type");



 mill.add(fert);
   }
  }catch (Exception e){
   e.printStackTrace();
  }
  return mill;
 }

    /**
     * Keeps only id and name from each explotation entry. A missing "explotations" key prints a
     * trace and returns an empty list.
     */
    private static List<ExplotationNew> getExplotationsss(JSONObject activity) {
        ArrayList<ExplotationNew> mill = new ArrayList<ExplotationNew>();
        try {




            JSONArray arrr = activity.getJSONArray("explotations");
            for(int j=0; j<arrr.length(); j++) {
                JSONObject act=arrr.getJSONObject(j);
                ExplotationNew fert = new ExplotationNew();
                fert.id=getString(act, "id");
                fert.name=getString(act,"name");



                mill.add(fert);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mill;
    }
    /**
     * Unlike getZones, the shape here sits one level down, inside a "path" object.
     */
    private static List<RealZone> getRealZones(JSONObject activity) {
        ArrayList<RealZone> mill = new ArrayList<RealZone>();
        try {




            JSONArray arrr = activity.getJSONArray("real_zones");
            for(int j=0; j<arrr.length(); j++) {
                JSONObject act=arrr.getJSONObject(j);
                RealZone fert = new RealZone();
                fert.id=getString(act, "id");
                fert.enclosure_id=getString(act,"enclosure_id");
                fert.zone_id=getString(act,"zone_id");

                // The has check lets entries without a path be kept with path unset. A "path" that
                // is present but is not an object still throws, which ends the loop with the zones
                // already built.
                if(act.has("path")){
                    fert.path=act.getJSONObject("path").getString("shape");
                }


                fert.area=getString(act,"area");



                mill.add(fert);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mill;
    }


/**
 * Errors here are swallowed without any trace, so a malformed fertilizing silently drops itself
 * and every later entry.
 */
private static List<FertilizerAttribute> getFertilizings(JSONObject activity) {
  ArrayList<FertilizerAttribute> mill = new ArrayList<FertilizerAttribute>();
  try {




   JSONArray arrr = activity.getJSONArray("fertilizings");
   for(int j=0; j<arrr.length(); j++) {
    JSONObject act=arrr.getJSONObject(j);
    FertilizerAttribute fert = new FertilizerAttribute();
    fert.id=getString(act, "id");
    // Only id and the name fields of the Fertilizer are filled. The id comes from the flat
    // "fertilizer_id" key, not from the nested object.
    fert.fertilizer=new Fertilizer();
    fert.fertilizer.id=getString(act, "fertilizer_id");
    fert.activity_id=getString(act,"activity_id");
    fert.amount=getString(act,"amount");
    fert.created_at=getString(act,"created_at");
    fert.updated_at=getString(act,"updated_at");
    fert.amount_scope=getString(act,"amount_scope");
    fert.cost=getString(act,"cost");
    // name and full_name both take the nested "full_name" value. An entry without a "fertilizer"
    // object throws here, after the scalar fields are set but before the entry is added.
    fert.fertilizer.name=act.getJSONObject("fertilizer").getString("full_name");
    fert.fertilizer.full_name=act.getJSONObject("fertilizer").getString("full_name");

    mill.add(fert);
   }
  }catch (Exception e){
  }
  return mill;
}
    /**
     * Like getFertilizings, this fails silently: the first entry without a "chemical" object ends
     * the loop, and only the earlier entries are returned.
     */
    private static List<SprayingAttribute> getSprayings(JSONObject activity) {
        ArrayList<SprayingAttribute> mill = new ArrayList<SprayingAttribute>();
        try {




            JSONArray arrr = activity.getJSONArray("sprayings");
            for(int j=0; j<arrr.length(); j++) {
                JSONObject act = arrr.getJSONObject(j);
                SprayingAttribute fert = new SprayingAttribute();
                fert.id = getString(act, "id");
                fert.chemical_id = getString(act, "chemical_id");
                fert.activity_id = getString(act, "activity_id");
                fert.amount = getString(act, "amount");
                fert.amount_scope = getString(act, "amount_scope");
                fert.created_at = getString(act, "created_at");
                fert.updated_at = getString(act, "updated_at");
                fert.effectiveness = getString(act, "effectiveness");
                fert.plague_id = getString(act, "plague_id");
                fert.justification = getString(act, "justification");
                fert.security_time = getString(act, "security_time");
                fert.cost = getString(act, "cost");
                // Only the chemical's full_name is kept, as a description. The chemical's id comes
                // from the flat "chemical_id" key.
                fert.chemical_desc = act.getJSONObject("chemical").getString("full_name");
                mill.add(fert);
            }
        } catch (Exception e) {
        }
        return mill;
    }


/**
 * Products come from plantings, or from harvestings when plantings is empty. Each element has its
 * own try, so one bad element is skipped and the later ones are still read. Example: three
 * harvestings where the second has no "product" object give a list of two.
 */
private static List<ProductAttr> getPlantings(JSONObject activity,AActivity activ) {
  ArrayList<ProductAttr> mill = new ArrayList<ProductAttr>();
  try {
    // 0 means plantings and 1 means harvestings. The flag only chooses which key supplies units.
    int harv=0;



   // If "plantings" is missing rather than empty, the outer catch returns an empty list and
   // harvestings is never tried.
   JSONArray arrr = activity.getJSONArray("plantings");
    // no plantings: fall back to harvestings, which use "units" instead of "quantity_scope"
    if(arrr.length()==0){
     arrr = activity.getJSONArray("harvestings");
     harv=1;
    }




   for(int j=0; j<arrr.length(); j++) {
    try {
     JSONObject act = arrr.getJSONObject(j);
     ProductAttr fert = new ProductAttr();

     fert.id = getString(act, "id");
     fert.product_id = getString(act, "product_id");
     fert.activity_id = getString(act, "activity_id");
     fert.quantity = getString(act, "quantity");
     if (harv == 0)
      fert.units = getString(act, "quantity_scope");
     else fert.units = getString(act, "units");
     fert.created_at = getString(act, "created_at");
     fert.updated_at = getString(act, "updated_at");
     // A missing "product" key throws here, so that element is dropped by the inner catch.
     JSONObject product = act.getJSONObject("product");
     if (product != null) {
      fert.name = product.getString("name");
     }else fert.name = "No name";

     mill.add(fert);
    } catch (Exception e) {
    }
   }
  }catch (Exception e){
  }
  return mill;
}


/**
 * Builds Machine objects with every field read as a string, except rented.
 */
private static List<Machine> getMachines(JSONObject activity) {
  ArrayList<Machine> mill = new ArrayList<Machine>();
  try {

   JSONArray arrr = activity.getJSONArray("machines");
   for(int j=0; j<arrr.length(); j++) {
    JSONObject act=arrr.getJSONObject(j);
    Machine path = new Machine();
    path.id=getString(act,"id");
    path.name = getString(act, "name");
    path.make = getString(act,"make");
    path.model = getString(act,"model");
    path.created_at = getString(act,"created_at");
    path.updated_at = getString(act,"updated_at");
    path.notes = getString(act,"notes");
    path.user_id = getString(act,"user_id");
    path.revision_date = getString(act,"revision_date");
    path.roma = getString(act,"roma");
    path.kind = getString(act,"kind");
    // rented is read as a strict boolean. A machine without it throws, which ends the loop with
    // only the earlier machines, and prints the trace.
    path.rented=act.getBoolean("rented");
    path.cost = getString(act,"cost");

    mill.add(path);
   }
  }catch (Exception e){
   e.printStackTrace();
  }
  return mill;
}




    /**
     * Copies each worker's identity, card and cost fields as strings. full_name is read as sent
     * and is not built from name and surnames.
     */
    private static List<Worker> getWorkers(JSONObject activity) {
        ArrayList<Worker> mill = new ArrayList<Worker>();
        try {

            JSONArray arrr = activity.getJSONArray("workers");
            for(int j=0; j<arrr.length(); j++) {
                JSONObject act=arrr.getJSONObject(j);
                Worker fert = new Worker();
               fert.id=getString(act, "id");
                fert.name=getString(act,"name");
                fert.surnames=getString(act,"surnames");
                fert.nif=getString(act,"nif");
                fert.created_at=getString(act,"created_at");
                fert.updated_at=getString(act,"updated_at");
                fert.applicator_card_number=getString(act,"applicator_card_number");
                fert.user_id=getString(act,"user_id");
                fert.notes=getString(act,"notes");
                fert.applicator_card_type=getString(act,"applicator_card_type");
                fert.kind=getString(act,"kind");
                fert.cif=getString(act,"cif");
                fert.register_number=getString(act,"register_number");
                fert.identifier_number=getString(act,"identifier_number");
                fert.explotation_kinds=getString(act,"explotation_kinds");
                fert.company_name=getString(act,"company_name");
                fert.business_name=getString(act,"business_name");
                fert.cost=getString(act,"cost");
                fert.full_name=getString(act,"full_name");

                mill.add(fert);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mill;
    }


    /**
     * The inherited string entry point is not implemented here and always returns null, so callers
     * must use the static overloads.
     */
    @Override
    public Object parse(String data) throws JSONException {
        return null;  
    }
}
