/*
 * Turns activity JSON, given as text or as parsed objects, into AActivity models. The string entry
 * points build a JSONObject, unwrap the "activity" member where a request body nests it, and hand
 * off to simpleParse or the static parse. Both copy scalar fields through the Parser helpers and
 * fill each nested list from its own private static reader, which returns an empty or partial list
 * instead of throwing. parseOfflinePostActivity and getStartDateFromPostActivity instead read
 * form-style date parts such as "start_date(1i)" from an unsent post body and build date strings
 * from them. No state is kept between calls beyond the logging TAG.
 */
package com.zaldafen.storage.parser;

import android.util.Log;

import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.DocumentAttribute;
import com.zaldafen.domain.model.ExplotationNew;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.FertilizerAttribute;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.PictureAttribute;
import com.zaldafen.domain.model.ProductAttr;
import com.zaldafen.domain.model.RealZone;
import com.zaldafen.domain.model.SprayingAttribute;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.interfaces.Parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Parser, whose getString and getBoolean helpers read every scalar field in this class.
 */
public class ActivityDetailParser extends Parser {

	private static final String TAG = "ActivityDetailParser";
	/**
	 * Reads a bare activity object at the root of the text, so a body that nests the activity
	 * under an "activity" key needs parseForPost instead.
	 */
	@Override
	public AActivity parse(String jsonText) throws JSONException {
		JSONObject json = new JSONObject(jsonText); // root
		return parse(json);	
	}
	
	/**
	 * getJSONObject throws JSONException when "activity" is missing or is not an object, and that
	 * exception reaches the caller.
	 */
	public AActivity parseForPost(String jsonText) throws JSONException {
		JSONObject json = new JSONObject(jsonText); // root
		// for post and put, the params are wrapped additionally
		JSONObject jactivity = json.getJSONObject("activity"); // root[activity]
		return parse(jactivity);	
	}
	
	public AActivity simpleParse(String jsonText) throws JSONException {
		JSONObject json = new JSONObject(jsonText); // root
		return simpleParse(json);	
	}
	
	/**
	 * Lighter variant of parse: it reads the identity, dates, type and the pre-joined name
	 * strings, and fills the same nested lists except real_zones. Pictures and documents are only
	 * flagged, never decoded. The given JSONObject itself is kept as payload, so later changes to
	 * it show up through the model.
	 */
	public AActivity simpleParse(JSONObject json) throws JSONException {
		AActivity act = new AActivity();		
			act.payload = json;
	
			act.id = getString(json, "id");
			act.start_date = getString(json, "start_date");           
			act.end_date = getString(json, "end_date");
			act.area = getString(json, "area");
			act.task_id = getString(json, "task_id");             
			act.activity_type_id = getString(json, "activity_type_id");
			act.activity_type_name = getString(json, "activity_type_name");			
			
			act.activity_type_color = getString(json, "activity_type_color");
			act.workers_names = getString(json, "workers_names");   
			act.machines_names = getString(json, "machines_names");   
			act.explotations_names = getString(json, "explotations_names");   
			act.enclosures_names = getString(json, "enclosures_names"); 
					
			// area is read a second time with the same key, so it ends up with the same value as
			// the first read.
			act.area = getString(json, "area");      
			act.area_worked = getString(json, "area_worked"); 
			
			
			// arrays of objects
			act.workers = getWorkers(json);
			act.zones = getZones(json);     
			act.machines = getMachines(json);  
			act.explotations = getExplotationsss(json);
			act.products = getPlantings(json, act);
			act.sprayings = getSprayings(json);
			act.fertilizings = getFertilizings(json);
			
			// boolean properties
			act.has_pictures = getBoolean(json, "has_pictures");    
			act.has_documents = getBoolean(json, "has_documents");    
			
			act.created_at = getString(json, "created_at");                                    
			act.updated_at = getString(json, "updated_at");                                    
			
			// has_pictures and has_documents are first taken from their flag keys and are forced
			// to true here when the arrays themselves are present. The presence of an array can
			// turn a flag on but never off.
			if ( json.has("pictures")) {
				act.has_pictures = true;
			}			
			if ( json.has("documents")) {
				act.has_documents = true;
			}			
			
			// isNull is true both for a missing key and for a JSON null, so in either case is_task
			// keeps the AActivity default. A value that getBoolean cannot read is swallowed by the
			// empty catch with the same result.
			try {
				if (!json.isNull("is_task")) {
					act.is_task = json.getBoolean("is_task");
				}
			} catch (JSONException e) {
			}

		return act;
	}
	
	/**
	 * Full parse used by parse(String) and parseForPost. Beyond what simpleParse reads, it also
	 * reads timing, notes, work parameters, water, crop and sanitary-control fields, real_zones,
	 * and the encoded picture and document contents. Being static, it touches no instance state.
	 */
	public static AActivity parse(JSONObject json) throws JSONException {
		AActivity act = new AActivity();		
			act.payload = json;
	
			act.id = getString(json, "id");
			act.start_date = getString(json, "start_date");           
			act.end_date = getString(json, "end_date");
			act.hours_spent = getString(json, "hours_spent"); 
			act.minutes_spent = getString(json, "minutes_spent"); 
			act.notes = getString(json, "notes"); 	
			act.area = getString(json, "area");
			act.task_id = getString(json, "task_id");             
			act.product_id = getString(json, "product_id");             
			act.area_worked = getString(json, "area_worked"); 
			act.created_at = getString(json, "created_at");                                    
			act.updated_at = getString(json, "updated_at");                                    
			act.activity_type_id = getString(json, "activity_type_id");
			act.depth = getString(json, "depth"); 
			act.tilling_depth = getString(json, "tilling_depth"); 
			act.speed = getString(json, "speed"); 
			act.rate = getString(json, "rate");
			act.user_id = getString(json, "user_id");
			act.rate_scope = getString(json, "rate_scope"); 
			act.planting_frame = getString(json, "planting_frame"); 
			act.planting_frame_x = getString(json, "planting_frame_x"); 
			act.planting_frame_y = getString(json, "planting_frame_y"); 
			act.amount_broth_scope = getString(json, "amount_broth_scope");
			act.amount_broth = getString(json, "amount_broth");
			act.delivery_note = getString(json, "delivery_note");
			act.official_notes = getString(json, "official_notes");			
			
			act.water_hours = getString(json, "water_hours");
			act.water_flow = getString(json, "water_flow");
			act.water_total = getString(json, "water_total");
			           
			act.starts_crop = getString(json, "starts_crop");      
			act.closes_crop = getString(json, "closes_crop"); 			
			act.activity_type_name = getString(json, "activity_type_name");			
			act.activity_type_color = getString(json, "activity_type_color");
			act.workers_names = getString(json, "workers_names");     
			act.machines_names = getString(json, "machines_names");    
			act.explotations_names = getString(json, "explotations_names"); 
			act.explotations = getExplotationsss(json);
			act.enclosures_names = getString(json, "enclosures_names"); 
					
			// arrays of objects
			act.workers = getWorkers(json);
			act.zones = getZones(json);     
			act.real_zones = getRealZones(json);
			act.machines = getMachines(json);  
			act.products = getPlantings(json, act);    		
			act.sprayings = getSprayings(json);
			act.fertilizings = getFertilizings(json);
			
			// boolean properties
			act.has_pictures = getBoolean(json, "has_pictures");    
			act.has_documents = getBoolean(json, "has_documents");    
			
			// sanitary control
			act.analyzed_material = getString(json, "analyzed_material");  
			act.analysis_identifier = getString(json, "analysis_identifier");  
			act.laboratory = getString(json, "laboratory");  
			act.detected_substances = getString(json, "detected_substances");  
			act.packing_units = getString(json, "packing_units");  
			act.packing_weight = getString(json, "packing_weight");  
			
			// attached pictures and documents, each entry carrying its encoded content
			if ( json.has("pictures")) {
				act.has_pictures = true;
				act.payload.put("has_pictures", true);
				try {
					JSONArray pjarray = json.getJSONArray("pictures");
					act.pictures = new ArrayList<PictureAttribute>();
					for (int i = 0; i < pjarray.length(); i++) {
						PictureAttribute pa = new PictureAttribute();
						pa.encoded_image = pjarray.getJSONObject(i).getString("encoded_image");
						act.pictures.add(pa);
					}					
				} catch (JSONException e) {
					Log.w(TAG, "Error parsing pictures", e);
				}
			}			
			// Handled like pictures: each document needs both encoded_file and content_type. The
			// first entry missing either one ends the loop, and the earlier entries are kept.
			if ( json.has("documents")) {
				act.has_documents = true;
				act.payload.put("has_documents", true);  
				
				try {
					JSONArray pjarray = json.getJSONArray("documents");
					act.documents = new ArrayList<DocumentAttribute>();
					for (int i = 0; i < pjarray.length(); i++) {
						DocumentAttribute da = new DocumentAttribute();
						da.encoded_file = pjarray.getJSONObject(i).getString("encoded_file");
						da.content_type = pjarray.getJSONObject(i).getString("content_type");
						act.documents.add(da);
					}					
				} catch (JSONException e) {
					Log.w(TAG, "Error parsing documents", e);
				}
			}
			
			
			try {
				if (!json.isNull("is_task")) {
					act.is_task = json.getBoolean("is_task");
				}
			} catch (JSONException e) {
			}

		return act;
	}

	/**
	 * Rebuilds a start timestamp from the post body's split date fields. The parts are joined as
	 * given, without padding, so a month part "3" stays "3". With has_end_date true the time is
	 * fixed at midnight and the hour and minute parts are never read. Otherwise start_date(4i) and
	 * start_date(5i) must exist or getString throws. The offset is always written as +01:00.
	 */
	public String getStartDateFromPostActivity(String postActivity, boolean has_end_date) throws JSONException {
		JSONObject post = new JSONObject(postActivity); // root
		JSONObject jactivity = post.getJSONObject("activity");

		String year = jactivity.getString("start_date(1i)");
		String month = jactivity.getString("start_date(2i)");
		String day = jactivity.getString("start_date(3i)");
		
		String theDate = "";
		if ( !has_end_date ) {
			String hour = jactivity.getString("start_date(4i)");
			String minute = jactivity.getString("start_date(5i)");
			theDate = year + "-" + month + "-" + day
             + "T" + hour + ":" + minute + ":00.000+01:00";
		} else {
			theDate = year + "-" + month + "-" + day
					+ "T00:00:00.000+01:00";
		}
		return theDate;
	}
	
	
	/**
	 * Builds an AActivity from a locally stored post body, which may or may not be wrapped in
	 * "activity". The keys is_task, activity_type_id, activity_type_name and the start date parts
	 * are required, because getBoolean and getString throw JSONException when a key is missing.
	 */
	public AActivity parseOfflinePostActivity(String postActivity, String theDate, String enclosures_names) throws JSONException {
		JSONObject post = new JSONObject(postActivity); // root
		JSONObject jactivity = null;
		if ( post.has("activity") )
			jactivity = post.getJSONObject("activity");
		else
			jactivity = post;
		
		AActivity act = new AActivity();		
		act.payload = jactivity;
		
		act.is_task = jactivity.getBoolean("is_task");	
		
		// date fields
		String start_date_year = jactivity.getString("start_date(1i)");
        String start_date_month = jactivity.getString("start_date(2i)");
        String start_date_day = jactivity.getString("start_date(3i)");
        // Non-task activities get a time of day and no end date. Tasks get day-only start and end
        // dates, and the end_date parts must then be present.
        if ( !act.is_task ) {
	        String start_date_hour = jactivity.getString("start_date(4i)");
	        String start_date_minute = jactivity.getString("start_date(5i)");
	        act.start_date = start_date_year + "-" + start_date_month + "-" + start_date_day
	        		         + "T" + start_date_hour + ":" + start_date_minute + ":00.000+01:00";
	        act.end_date = null;
        } else {
        	String end_date_year = jactivity.getString("end_date(1i)");
	        String end_date_month = jactivity.getString("end_date(2i)");
	        String end_date_day = jactivity.getString("end_date(3i)");
	        
	        act.start_date = start_date_year + "-" + start_date_month + "-" + start_date_day;
	        act.end_date = end_date_year + "-" + end_date_month + "-" + end_date_day;
        }
        
        if ( jactivity.has("id"))
        	act.id = jactivity.getString("id");
        
        // worked area is the sum of the zone areas
        double area_worked = 0.0;
        // getZones re-parses the zones array on every loop test and every iteration. Example:
        // zones with areas "1.5" and "2.25" give 3.75, stored as "3.75", while no zones give
        // "0.0". An area that Double.parseDouble cannot read throws an unchecked exception out of
        // this method.
        for (int i=0; i<getZones(jactivity).size(); i++) {
        	area_worked += Double.parseDouble(getZones(jactivity).get(i).area);
        }
		
			
			act.hours_spent = null;
			act.minutes_spent = null;
			act.notes = null;	
			// area alone is set to an empty string; the other cleared scalars are set to null.
			act.area = "";
			act.product_id = null;
			act.area_worked = String.valueOf(area_worked);
			act.created_at = null;                                    
			act.updated_at = null;                                    
			act.activity_type_id = jactivity.getString("activity_type_id");
			act.depth = null;
			act.tilling_depth = null; 
			act.speed = null; 
			act.rate = null;
			act.user_id = null;
			act.rate_scope = null; 
			act.planting_frame = null; 
			act.amount_broth_scope = null;
			act.amount_broth = null;
			act.official_notes = null;			
						
			act.water_hours = null;
			act.water_flow = null;
			act.water_total = null;
			           
			act.starts_crop = null;     
			act.closes_crop = null; 	
			act.activity_type_name = jactivity.getString("activity_type_name");
			act.activity_type_color = null;
			act.workers_names = null;     
			act.machines_names = null;    
			
			act.enclosures_names = enclosures_names;
					
			// arrays of objects
			act.workers = null; //not used
			act.zones = null; // the enclosures names are kept instead
			act.machines = null; //not used
			act.products = null;    //not used
			act.sprayings = null; //not used
			act.fertilizings = null; //not used
			
			act.synced = false;
			
			// postJson comes from a fresh parse of the original text, with "activity" set to
			// jactivity. For a wrapped body this restores the same wrapper. For an unwrapped body
			// the result holds the original top-level keys plus an "activity" copy of them.
			// Because this is a separate parse, an unwrapped root is never placed inside itself.
			JSONObject postJsonActivity = new JSONObject(postActivity);
			postJsonActivity.put("activity", jactivity);
			act.postJson = postJsonActivity.toString();
		
		return act;
	}
	
	
	/**
	 * Reads zone entries only when "zones" is present and returns an empty list otherwise. Each
	 * zone's path comes from the "shape" key. Any exception prints its stack trace, and the method
	 * returns the zones read before the failing entry.
	 */
	private static List<Zone> getZones(JSONObject json) {
		List<Zone> zones = new ArrayList<Zone>();
		
		try {
			if ( json.has("zones")) {
				JSONArray array = json.getJSONArray("zones");			
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					
					Zone zone = new Zone();
					zone.id = getString(o, "id");     
					zone.path = getString(o, "shape");
					zone.area = getString(o, "area");                          
					
					zone.zoneable_id = getString(o, "zoneable_id");  
					zone.zoneable_type = getString(o, "zoneable_type");                 
					
					zones.add(zone);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zones;
	}
	
	
	/**
	 * There is no has check, so a missing "real_zones" makes getJSONArray throw, and the silent
	 * catch returns an empty list. The shape is nested under "path". If "path" exists but lacks
	 * "shape", the loop stops there and the earlier zones are kept.
	 */
	private static List<RealZone> getRealZones(JSONObject json) {
		List<RealZone> realZones = new ArrayList<RealZone>();
		
		try {
			JSONArray array = json.getJSONArray("real_zones");			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				RealZone rz = new RealZone();
				rz.id = getString(o, "id");    
				rz.enclosure_id = getString(o, "enclosure_id");                 
				rz.zone_id = getString(o, "zone_id");
				if ( o.has("path") ) {
					JSONObject p = o.getJSONObject("path");
					rz.path = p.getString("shape");
				}
				
				rz.area = getString(o, "area");                          
				
				realZones.add(rz);
			}
		} catch (Exception e) {
		}
		return realZones;
	}
	
	
	/**
	 * Uses the "fertilizings" array when present, otherwise the "fertilizings_attributes" object,
	 * whose values become the entries in the order its key iterator yields them. For example, an
	 * object with keys "0" and "1" yields two entries. With neither key the empty array gives an
	 * empty list. The fertilizer id comes from the flat "fertilizer_id" key, and the name only
	 * from a nested "fertilizer" object.
	 */
	private static List<FertilizerAttribute> getFertilizings(JSONObject json) {
		List<FertilizerAttribute> fertilizings = new ArrayList<FertilizerAttribute>();
		
		try {
			JSONArray array = new JSONArray();
			if ( json.has("fertilizings")) {
				array = json.getJSONArray("fertilizings");
			} else if (json.has("fertilizings_attributes")) {
				  // attributes come as an object of entries; collect its values into an array
				  JSONObject fertilizingsAttributes = json.getJSONObject("fertilizings_attributes");
				  Iterator<String> iter = fertilizingsAttributes.keys();
				  while (iter.hasNext()) {
				    String key = iter.next();
				    // Each value must be an object. A non-object value throws before the mapping
				    // loop starts, so the method returns an empty list.
				    JSONObject value = fertilizingsAttributes.getJSONObject(key);
				    array.put(value);
				  }
			}
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				FertilizerAttribute fatr = new FertilizerAttribute();
				fatr.id = getString(o, "id");             
				fatr.activity_id = getString(o, "activity_id");   
				fatr.amount = getString(o, "amount");
				
				fatr.created_at = getString(o, "created_at");                                    
				fatr.updated_at = getString(o, "updated_at");  
				
				fatr.amount_scope = getString(o, "amount_scope");           
				fatr.cost = getString(o, "cost");                      
				
				fatr.fertilizer = new Fertilizer();
				fatr.fertilizer.id = getString(o, "fertilizer_id"); 
				if ( o.has("fertilizer")) {
					JSONObject fert_obj = o.getJSONObject("fertilizer");
					// A nested fertilizer without full_name throws here, and the outer catch then
					// drops this entry and every later one.
					fatr.fertilizer.full_name = fert_obj.getString("full_name");
				}
				
				fertilizings.add(fatr);
			}
		
		} catch (Exception e) {
		}
		return fertilizings;
	}
	
	
	/**
	 * Uses the same key preference and attribute-object handling as getFertilizings. The chemical
	 * description comes only from a nested "chemical" object's full_name, and the first failure
	 * returns the sprayings read so far.
	 */
	private static List<SprayingAttribute> getSprayings(JSONObject json) {
		List<SprayingAttribute> sprayings = new ArrayList<SprayingAttribute>();
		
		try {
			JSONArray array = new JSONArray();
			if ( json.has("sprayings")) {
				array = json.getJSONArray("sprayings");
			} else if (json.has("sprayings_attributes")) {
				  // attributes come as an object of entries; collect its values into an array
				  JSONObject sprayingsAttributes = json.getJSONObject("sprayings_attributes");
				  Iterator<String> iter = sprayingsAttributes.keys();
				  while (iter.hasNext()) {
				    String key = iter.next();
				    JSONObject value = sprayingsAttributes.getJSONObject(key);
				    array.put(value);
				  }
			}
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				SprayingAttribute satr = new SprayingAttribute();
				satr.id = getString(o, "id");           
				satr.chemical_id = getString(o, "chemical_id"); 
				satr.activity_id = getString(o, "activity_id");   
				satr.amount = getString(o, "amount");
				satr.amount_scope = getString(o, "amount_scope");                     
												
				satr.created_at = getString(o, "created_at");                                    
				satr.updated_at = getString(o, "updated_at");                                
				
				satr.effectiveness = getString(o, "effectiveness"); 
				satr.plague_id = getString(o, "plague_id"); 
				satr.justification = getString(o, "justification"); 
				satr.security_time = getString(o, "security_time"); 
				satr.cost = getString(o, "cost"); 
				satr.lot_number = getString(o, "lot_number"); 
				
				if (o.has("chemical")) {
					satr.chemical_desc = o.getJSONObject("chemical").getString("full_name"); 
				}
				
				sprayings.add(satr);
			}
		
		} catch (Exception e) {
		}
		return sprayings;
	}
	
	/**
	 * Reads "plantings" and falls back to "harvestings" only when that array is empty, switching
	 * the units key from quantity_scope to units. If "plantings" is absent, getJSONArray throws
	 * and the list stays empty without harvestings being read. A missing "harvestings" after an
	 * empty plantings array gives the same result.
	 */
	private static List<ProductAttr> getPlantings(JSONObject json, AActivity act) {
		List<ProductAttr> plantings = new ArrayList<ProductAttr>();
		
		try {
			JSONArray array = json.getJSONArray("plantings");
			boolean is_harvest = false;
			if ( array.length() == 0 ) {
				array = json.getJSONArray("harvestings");
				is_harvest = true;
			}
			
			for (int i = 0; i < array.length(); i++) {
				// Each entry has its own catch, so a bad entry is skipped and the later entries
				// are still read.
				try {
				JSONObject o = array.getJSONObject(i);
				
				ProductAttr patr = new ProductAttr();
				patr.id = getString(o, "id");           
				patr.product_id = getString(o, "product_id"); 
				patr.activity_id = getString(o, "activity_id");   
				patr.quantity = getString(o, "quantity");
				if ( ! is_harvest)
					patr.units = getString(o, "quantity_scope");//plantings
				else
					patr.units = getString(o, "units"); //harvestings
												
				patr.created_at = getString(o, "created_at");                                    
				patr.updated_at = getString(o, "updated_at");                                
				

				// getJSONObject throws when "product" is missing or is not an object, and the
				// inner catch then drops the whole entry.
				JSONObject pa_obj = o.getJSONObject("product");
				if ( pa_obj != null) {
					patr.name = pa_obj.getString("name");
				} else {
					patr.name = "No name";
				}
				
				plantings.add(patr);
				} catch (Exception e) {
					
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plantings;
	}
	
	private static List<Machine> getMachines(JSONObject json) {
		List<Machine> machines = new ArrayList<Machine>();
		
		try {
			JSONArray array = json.getJSONArray("machines");			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				Machine mach = new Machine();
				mach.id = getString(o, "id");                                    
				mach.name = getString(o, "name"); 
				mach.make = getString(o, "make");           
				mach.model = getString(o, "model");           
				
				mach.created_at = getString(o, "created_at");                                    
				mach.updated_at = getString(o, "updated_at");                   
				
				mach.notes = getString(o, "notes");
				
				mach.user_id = getString(o, "user_id"); 
				
				mach.revision_date = getString(o, "revision_date"); 
				mach.roma = getString(o, "roma"); 
				mach.kind = getString(o, "kind"); 
				
				// rented is read with getBoolean, so a machine without it throws. The catch prints
				// the trace and returns the machines read before it.
				mach.rented = o.getBoolean("rented");
				
				mach.cost = getString(o, "cost");
				
				machines.add(mach);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return machines;
	}	
	
	
	/**
	 * Maps each explotation to its id and name. A missing array or a non-object entry prints a
	 * trace and returns what was read up to that point.
	 */
	private static List<ExplotationNew> getExplotationsss(JSONObject json) {
		List<ExplotationNew> explotations = new ArrayList<ExplotationNew>();
		
		try {
			JSONArray array = json.getJSONArray("explotations");			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				ExplotationNew exp = new ExplotationNew();
				exp.id = getString(o, "id");                                    
				exp.name = getString(o, "name"); 
				                
				explotations.add(exp);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return explotations;
	}
	
	
	/**
	 * Copies each worker's identity, card, company, cost and full-name fields through getString. A
	 * missing "workers" array or a non-object entry ends with a printed trace and the workers read
	 * so far.
	 */
	private static List<Worker> getWorkers(JSONObject json) {
		List<Worker> workers = new ArrayList<Worker>();
		
		try {
			JSONArray array = json.getJSONArray("workers");			
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				
				Worker w = new Worker();
				w.id = getString(o, "id");  
				w.name = getString(o, "name"); 
				w.surnames = getString(o, "surnames");           
				w.nif = getString(o, "nif");           
				
				w.created_at = getString(o, "created_at");                                    
				w.updated_at = getString(o, "updated_at");   
				
				w.applicator_card_number = getString(o, "applicator_card_number");
				w.user_id = getString(o, "user_id");   
				w.notes = getString(o, "notes");
				w.applicator_card_type = getString(o, "applicator_card_type");
				w.kind = getString(o, "kind");
				w.cif = getString(o, "cif");
				w.register_number = getString(o, "register_number");           
				w.identifier_number = getString(o, "identifier_number"); 
				w.explotation_kinds = getString(o, "explotation_kinds"); 
				w.company_name = getString(o, "company_name");           
				w.business_name = getString(o, "business_name"); 
				w.cost = getString(o, "cost");
				
				w.full_name = getString(o, "full_name");                                        
				                
				workers.add(w);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workers;
	}

}
