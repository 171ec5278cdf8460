/*
 * Wraps a single DataBaseHelper as a lazily created shared store for activities, tasks,
 * enclosures, fields, catalogs, notes, explotations and dejection points. Most methods forward
 * straight to the helper. The methods with logic do one of three things: read a whole list, change
 * it in memory and write all of it back; decorate loaded activities with task progress or names
 * looked up by id; or derive negative ids for records created locally. The current user id comes
 * from shared preferences, and many methods use it without taking a user parameter.
 */
package com.zaldafen.storage.api;

import android.content.Context;
import android.util.Log;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ActivityType;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.Applicator;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.model.Breeder;
import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.model.DejectionDestinationType;
import com.zaldafen.domain.model.DejectionTrail;
import com.zaldafen.domain.model.DestinationPoint;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Entity;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.FertilizerAttribute;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.ProductAttr;
import com.zaldafen.domain.model.Seed;
import com.zaldafen.domain.model.SprayingAttribute;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.parser.ProductParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * client keeps one shared instance, but the public constructor can still build more, each opening
 * its own helper.
 */
public class ZaldafenStore {

    private static final String TAG = "APP/ZaldafenStore";

    /**
     * Set on the first client call and never reset in this class.
     */
    private static ZaldafenStore instance;

    /**
     * Every read and write goes through this helper; getDatabase also hands it out.
     */
    private DataBaseHelper db;
    /**
     * Used only for shared-preference reads; on the client path it is whichever Context came
     * first.
     */
    private Context context;

    /**
     * Creates and opens a fresh helper for the given context; client is the route to the shared
     * instance.
     */
    public ZaldafenStore(Context context) {
        this.context = context;
        db = new DataBaseHelper(context);
        // A failed open is only logged, so the store is still built and later calls reach a helper
        // whose open did not succeed.
        try {
            db.open();
        } catch (Exception e) {
            Log.w(TAG, "Couldn't open local database", e);
        }
    }

    /**
     * Builds the shared store on the first call. Later calls ignore their context argument and
     * return that same instance.
     */
    public static ZaldafenStore client(Context context) {
        if (instance == null) {
            instance = new ZaldafenStore(context);
        }
        return instance;
    }

    /**
     * Reads the login flag from the "user" preferences file; it is false when it was never
     * written.
     */
    public boolean isUserLogged() {
        return context.getSharedPreferences("user", 0).getBoolean("isUserLogged", false);
    }

    /**
     * Returns null unless the login flag is set and a nonzero id is stored under "currentUserId"
     * in a second preferences file. Otherwise it loads that user through the helper, which may
     * itself return null.
     */
    public User getCurrentUser() {
        if (!isUserLogged()) {
            return null;
        }
        int id = context.getSharedPreferences("shpre", 0).getInt("currentUserId", 0);
        // Zero is the default for a missing key, so it means no stored user.
        if (id == 0) {
            return null;
        }
        return getUser(id);
    }

    /**
     * getCurrentUser runs twice here, so each call reads preferences and loads the user record
     * twice. A result of 0 means there is no current user, and every method that passes the
     * current id falls back to it.
     */
    public int getCurrentUserId() {
        return getCurrentUser() == null ? 0 : getCurrentUser().id;
    }

    public AActivity getActivity(String id) {
        return db.getActivity(id);
    }

    /**
     * Loads an activity and fills in derived data: progress fields for tasks, and for unsynced
     * activities the fertilizer, product and chemical details matched by id. Returns null when the
     * activity is missing.
     */
    public AActivity getActivityDetail(String id){
        AActivity activity = db.getActivity(id);
        if (activity == null) {
            return null;
        }
        // getTaskWorkedArea changes the activity in place, setting its worked area, remaining area
        // and percentage strings.
        if(activity.is_task){
            getTaskWorkedArea(activity);
        }

        // Synced activities are returned as loaded; only unsynced ones are matched against the
        // local catalogs.
        if(!activity.synced) {
            // Loaded once before the loop so every fertilizing is matched against the same list.
            List<Fertilizer> fertilizers = db.getUserFertilizers(getCurrentUserId());
            for (FertilizerAttribute fertilizerAttribute : activity.fertilizings) {
                String fertilizer_id = fertilizerAttribute.fertilizer.id;
                if (fertilizer_id != null) {
                    // There is no break, so if several fertilizers share the id, the last one in
                    // the list wins. The whole record replaces the attribute's fertilizer.
                    for (Fertilizer fert : fertilizers) {
                        if (fert.id.equals(fertilizer_id)) {
                            fertilizerAttribute.fertilizer = fert;
                        }
                    }
                }
            }

            List<Product> products = db.getUserProducts(getCurrentUserId());
            // Product.id is compared with the attribute's product_id and only the name is copied;
            // the first match wins.
            for (ProductAttr p : activity.products) {
                String product_id = p.product_id;
                if (product_id != null) {
                    for (Product prod : products) {
                        if (prod.id.equals(product_id)) {
                            p.name = prod.name;
                            break;
                        }
                    }
                }
            }

            // Chemicals come from the shared catalog rather than a per-user list; the first match
            // fills chemical_desc.
            List<Chemical> chemicals = db.getChemicals();
            for (SprayingAttribute sprayingAttribute : activity.sprayings) {
                String chemical_id = sprayingAttribute.chemical_id;
                if (chemical_id != null) {
                    for (Chemical chem : chemicals) {
                        if (chem.id.equals(chemical_id)) {
                            sprayingAttribute.chemical_desc = chem.name;
                            break;
                        }
                    }
                }
            }
        }
        return activity;
    }

    public boolean deleteActivity(String id) {
        return db.removeActivity(id);
    }

    public boolean deleteWorker(String id) {
        return db.removeWorker(id);
    }

    public boolean deleteExplotation(String id) {
        // The user's explotations are stored as one list (saveExplotations), so the explotation
        // is taken out of it; Explotation equality is by id.
        Explotation deleted = new Explotation();
        deleted.id = id;
        List<Explotation> explotations = getUserExplotations(getCurrentUserId());
        // remove drops only the first element equal to the placeholder, leaving any later
        // duplicates.
        explotations.remove(deleted);
        saveExplotations(explotations, getCurrentUserId());
        // Returns true whatever the list held, including when no explotation had that id.
        return true;
    }

    public boolean deleteMachine(String id) {
        return db.removeMachine(id);
    }

    public boolean deleteNote(String id) {
        return db.removeNote(id);
    }

    public boolean deleteBalesStorage(String id) {
        return db.removeBalesStorages(id);
    }

    /**
     * Applies the same task decoration as getActivityDetail to each row; non-task activities are
     * left as loaded. Each task costs one more sub-activity query.
     */
    public List<AActivity> getEnclosureActivities(String enclosureId, int limit) {
        List<AActivity> res = db.getEnclosureActivities(enclosureId, limit);
        for(AActivity activity : res){
            if(activity.is_task){
                getTaskWorkedArea(activity);
            }
        }
        return res;
    }

    /**
     * Field counterpart of getEnclosureActivities, with the same per-task progress pass.
     */
    public List<AActivity> getFieldActivities(String fieldId, int limit) {
        List<AActivity> res = db.getFieldActivities(fieldId, limit);
        for(AActivity activity : res){
            if(activity.is_task){
                getTaskWorkedArea(activity);
            }
        }
        return res;
    }

    public List<String> getActivitiesNotSynced() {
        return db.getNotSyncedActivities();
    }

    /**
     * Gives the same result as getActivityList(limit); both forward to the same helper call.
     */
    public List<AActivity> getActivities(int limit) {
        return db.getActivityList(limit);
    }

    public List<AActivity> getActivityList(int limit) {
        return db.getActivityList(limit);
    }
    /**
     * The limit, date range and type filter are forwarded unchanged, so their format is whatever
     * the helper accepts.
     */
    public List<AuthorizedUsesResponse.AuthorizedUse> getAuthrizedUsesList(int limit,String from,String to,String type) {
        return db.getAuthrizedUsesList(limit,from,to,type);
    }

    public List<AActivity> getActivityList(int beginIndex, int howMany, int limit) {
        return db.getActivityList(beginIndex, howMany, limit);
    }

    /**
     * Each count is taken by the helper for the given user id.
     */
    public int getCountActivities(int userId) {
        return db.getCountActivities(userId);
    }

    public int getCountCrops(int userId) {
        return db.getCountCrops(userId);
    }

    public int getCountOriginPoints(int userId) {
        return db.getCountOriginPoints(userId);
    }

    public int getCountTasks(int userId) {
        return db.getCountTasks(userId);
    }

    /**
     * Every row returned here is treated as a task and gets its progress fields, at one
     * sub-activity query per task.
     */
    public List<AActivity> getTaskList(int limit) {
        List<AActivity> tasks = db.getTaskList(limit);
        for(AActivity task : tasks){
            getTaskWorkedArea(task);
        }
        return tasks;

    }

    /**
     * Get the tasks from the temporary storage
     */
    public List<AActivity> getTaskListTemp(int limit) {
        // Temporary-storage counterpart of getTaskList, decorated the same way.
        List<AActivity> tasks = db.getTaskListTemp(limit);
        for(AActivity task : tasks){
            getTaskWorkedArea(task);
        }
        return tasks;

    }

    public List<AActivity> getTaskList(int beginIndex, int howMany, int limit) {
        List<AActivity> tasks = db.getTaskList(beginIndex, howMany, limit);
        for(AActivity task : tasks){
            getTaskWorkedArea(task);
        }
        return tasks;
    }

    public boolean deleteUserActivities(int userId) {
        return db.deleteUserActivities(userId);
    }

    /**
     * The list and JSON overloads hand their input to matching helper methods; the JSON form
     * passes the raw object.
     */
    public boolean saveActivities(final List<AActivity> activities, int userId) {
        return db.saveActivities(activities, userId);
    }

    public boolean saveAuthrizedUses(final List<AuthorizedUsesResponse.AuthorizedUse> activities, int userId) {
        return db.saveAuthrizedUses(activities, userId);
    }
    public boolean saveActivities(final JSONObject activities, int userId) {
        return db.saveActivities(activities, userId);
    }

    public boolean saveActivity(final AActivity activity, int userId, boolean isSync) { return db.saveActivity(activity, userId, isSync); }

    public boolean saveStock(final FetchStocksResponse.Plan plan, int userId, boolean isSync) { return db.saveStocks(plan, userId, isSync); }

    public boolean saveActivity(final JSONObject jsonObject, int userId, boolean isSync) {
        return db.saveActivity(jsonObject, userId, isSync);
    }

    public boolean activityExists(final String id) {
        return db.activityExists(id);
    }

    /**
     * Get subactivities of an activity
     * @param id
     * @return List<Activity>
     */
    public List<AActivity> getSubActivities(String id){
        // Scoped to the current user, so with nobody logged in the id passed is 0.
        return db.getSubActivities(id, getCurrentUserId());
    }

    /**
     * Writes temporary rows for the user; the commit, rollback, count and delete calls below act
     * on that same user's temporary rows through the helper.
     */
    public boolean saveTempActivities(List<AActivity> activities, int userId) {
        return db.saveTempActivities(activities, userId);
    }

    public void commitTempActivities(int userId) {
        db.commitTempActivities(userId);
    }

    public int getCountActivitiesTemp(int userId) {
        return db.getCountActivitiesTemp(userId);
    }

    /**
     * Inserts one activity
     * */

    public void insertActivity(AActivity act, int userId,boolean issync) {
          db.insertActivity(act, userId,issync);
    }
    /**
     * Inserts one authorized use, or updates it if it already exists
     * */

    public void insertAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse act, int userId,boolean issync) {
        // Existence is checked with the id converted to a string. The record is then updated or
        // inserted, so repeated calls with the same id take the update path.
        boolean autExist = db.authorizedusesExists(String.valueOf(act.id));
        if(autExist)
        db.updateAuthrizedUses(act, userId,issync);
        else
        db.insertAuthrizedUses(act, userId,issync);
    }
    public void rollbackTempActivities(int userId) {
        db.rollbackTempActivities(userId);
    }

    public void deleteTempActivities(int userId) {
        db.deleteTempActivities(userId);
    }

    /**
     * Loads the full sub-activity list just to test whether it is empty.
     */
    public boolean hasSubActivities(String id){
        return getSubActivities(id).size()>0;
    }

    /**
     * Get completion of a task
     * @param task
     * @return float worked area divided by total area
     */
    public float getTaskCompletion(AActivity task){
        // Returns worked area divided by total area as a plain ratio. For example, task area "8"
        // with sub-activity areas "2" and "4" gives 6 / 8 = 0.75. An unparsable task area is
        // logged and left at 0.
        float total_area = 0;
        float worked_area = 0;
        try {
            total_area = Float.parseFloat(task.area);
        } catch (NumberFormatException e) {
            Log.w(TAG, "task area = 0");
        }
        // Sub-activity areas are parsed without a try, so a non-numeric area throws
        // NumberFormatException out of this method. Null and empty areas are skipped.
        for(AActivity activity : db.getSubActivities(task.id, getCurrentUserId())){
            if(activity.area != null && !activity.area.isEmpty())
                worked_area += Float.parseFloat(activity.area);
        }
        // The result stays 0 unless both areas are positive, which also keeps the division away
        // from zero.
        float res = 0;
        if(worked_area > 0 && total_area > 0){
            res = worked_area/total_area;
        }
        return Math.min(res, 100);
    }

    /**
     * set area_worked, area_remaining and percentage values for the task
     * @param task
     */
    public void getTaskWorkedArea(AActivity task){
        // Writes three display strings onto the task instead of returning a value. Example: area
        // "8" with sub-activity areas "2" and "4" gives area_worked "6.00", area_remaining "2.00"
        // and percentage "75%".
        float total_area = 0;
        float worked_area = 0;
        try {
            // A null area keeps the total at 0; a non-numeric one has its stack trace printed and
            // also keeps 0.
            if(task.area != null) total_area = Float.valueOf(task.area);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Sub-activity areas are parsed outside any try, so a non-numeric one throws out of this
        // method. Null and empty areas are skipped.
        for(AActivity activity : db.getSubActivities(task.id, getCurrentUserId())){
            if(activity.area != null && !activity.area.isEmpty())
                worked_area += Float.parseFloat(activity.area);
        }
        float res = 0;
        // Locale.US forces a dot as the decimal separator, so the strings look the same and parse
        // back on any device locale.
        task.area_worked = String.format(Locale.US, "%.2f",worked_area);
        // Remaining is not clamped at zero: a total of 5 with 6 worked gives "-1.00".
        task.area_remaining = String.format(Locale.US, "%.2f",total_area-worked_area);
        if(total_area > 0 && worked_area > 0){
            res = worked_area/total_area;
            res = Math.min(res, 100);
            // The ratio is rounded to two decimals before scaling, so 0.756 becomes 0.76 and then
            // 76. The int cast drops any leftover fraction.
            res = Float.parseFloat(String.format(Locale.US, "%.2f",res));
            res *= 100;
            task.percentage = (int)res+"%";
        }else{
            // A zero total or zero worked area both show "0%".
            task.percentage = "0%";
        }
    }

    /* Returns all the zones that can contain more activities according to the subactivities already created
     */
    public List<Zone> getRemainingEnclosuresForTask(AActivity task){
        // Works on task.zones itself, not a copy, so the flags and names set here stay on the
        // task. A zone is disabled when any sub-activity's zone list contains it, using Zone
        // equality. Zones are never re-enabled here.
        List<Zone> result = task.zones;
        for(AActivity activity : getSubActivities(task.id)){
            if(activity.zones != null && !activity.zones.isEmpty()) {
                for(Zone res : result){
                    if(activity.zones.contains(res)){
                        res.enabled=false;
                    }
                }
            }
        }
        // Copies reference and name from the current user's enclosure whose id equals the zone's
        // zoneable_id. Zones without a match keep their own values.
        for(Enclosure e :getEnclosureList(getCurrentUserId())){
            for(Zone res : result){
                if(e.id.equals(res.zoneable_id)){
                    res.reference = e.reference;
                    res.name = e.name;
                }
            }
        }
        return result;
    }

    /* Returns all the zones that can contain more activities according to the subactivities already created
     * only in case for fields.
     */
    public List<Zone> getRemainingFieldsForTask(AActivity task){
        // Same disabling pass as getRemainingEnclosuresForTask, but names come from the user's
        // fields and no reference is copied.
        List<Zone> result = task.zones;

        for(AActivity activity : getSubActivities(task.id)){
            if(activity.zones != null && !activity.zones.isEmpty()) {
                for(Zone res : result){
                    if(activity.zones.contains(res)){
                        res.enabled=false;
                    }
                }
            }
        }
        for(Field f : getFieldList(getCurrentUserId())){
            for(Zone res : result){
                if(f.id.equals(res.zoneable_id)){
                    res.name = f.name;
                }
            }
        }

        return result;
    }

    /** ENCLOSURES **/

    public Enclosure getEnclosure(String id) {
        return db.getEnclosure(id);
    }

    public Enclosure getEnclosureProjection(String id) {
        return db.getEnclosureProjection(id);
    }


    /**
     * The list and JSON overloads go to matching helper methods; crops go through saveCropsNew.
     */
    public boolean saveEnclosures(final List<Enclosure> enclosures, int userId) {
        return db.saveEnclosures(enclosures, userId);
    }

    public boolean saveCrops(final List<CropsResponse.EnclosureState> enclosures, int userId) {
        return db.saveCropsNew(enclosures, userId);
    }


    public boolean saveEnclosures(final JSONObject enclosures, int userId) {
        return db.saveEnclosures(enclosures, userId);
    }

    public boolean saveEnclosure(final Enclosure enclosure, int userId) {
        return db.saveEnclosure(enclosure, userId);
    }

    public boolean deleteEnclosure(String id) {
        return db.deleteEnclosure(id);
    }

    public boolean deleteStock(String id) {
        return db.deleteStock(id);
    }

    public boolean deleteUserEnclosures(int userId) {
        return db.deleteUserEnclosures(userId);
    }

    public boolean deleteUserCrops(int userId) {
        return db.deleteUserCrops(userId);
    }

    public boolean deleteUserFields(int userId) {
        return db.deleteUserFields(userId);
    }

    public boolean deleteField(String fieldId) {
        return db.deleteField(fieldId);
    }

    /**
     * Rebuilds the field's enclosure list from its zones, one entry per zone in zone order,
     * replacing what the helper loaded.
     */
    public Field getField(String id) {
        Field f = db.getField(id);
        if (f != null) {
            f.enclosures.clear();
            for (Zone z : f.getZones()) {
                Enclosure e = db.getEnclosure(z.zoneable_id);
                // When no enclosure is stored for a zone, a new one carrying only the zone's id
                // and path is added, so every zone is still listed.
                if (e == null) {
                    e = new Enclosure();
                    e.id = z.zoneable_id;
                    e.path = z.path;
                }
                f.enclosures.add(e);
            }
        }
        return f;
    }

    public boolean saveFields(final List<Field> fields, int userId) {
        return db.saveFields(fields, userId);
    }

    public boolean saveFields(final JSONObject fields, int userId) {
        return db.saveFields(fields, userId);
    }

    public boolean saveField(final Field f, int userId) {
        return db.saveField(f, userId);
    }

    public boolean saveTempEnclosures(final List<Enclosure> enclosures, int userId) {
        return db.saveTempEnclosures(enclosures, userId);
    }

    public void commitTempEnclosures(int userId) {
        db.commitTempEnclosures(userId);
    }

    public void rollbackTempEnclosures(int userId) {
        db.rollbackTempEnclosures(userId);
    }

    public void deleteTempEnclosures(int userId) {
        db.deleteTempEnclosures(userId);
    }

    /**
     * Removes the user's stock rows through the helper's deleteUserStocks.
     */
    public void deleteTempStocks(int userId) {
        db.deleteUserStocks(userId);
    }

    /** MACHINES **/

    public List<Machine> getUserMachines(int userId) {
        return db.getUserMachines(userId);
    }

    public boolean saveMachines(List<Machine> machines, int userId) {
        return db.saveMachines(machines, userId);
    }

    public boolean saveMachines(JSONObject machinesJson, int userId) {
        return db.saveMachines(machinesJson, userId);
    }

    /** WORKERS **/

    public List<Worker> getUserWorkers(int userId) {
        return db.getUserWorkers(userId);
    }

    public boolean saveWorkers(List<Worker> workers, int userId) {
        return db.saveWorkers(workers, userId);
    }

    public boolean saveWorkers(JSONObject workersJson, int userId) {
        return db.saveWorkers(workersJson, userId);
    }

    /** PRODUCTS **/

    public List<Product> getUserProducts(int userId) {
        return db.getUserProducts(userId);
    }

    public boolean saveProducts(JSONObject productsJson, int userId) {
        return db.saveProducts(productsJson, userId);
    }

    public boolean saveProducts(List<Product> products, int userId) {
        return db.saveProducts(products, userId);
    }

    /**
     * Parses with ProductParser and stores the result through the list-based addProduct. A
     * JSONException is caught with nothing done, so bad JSON adds nothing.
     */
    public void addProduct(JSONObject productJson, int userId, boolean synced) {
        try {
            Product product = ProductParser.parse(productJson);
            addProduct(product, userId, synced);
        } catch (JSONException e) {
        }
    }

    /**
     * Loads the whole product list, appends the product and saves all of it back. There is no
     * check for an existing product with the same id.
     */
    public void addProduct(Product product, int userId, boolean synced) {
        List<Product> products = getUserProducts(userId);
        products.add(product);
        saveProducts(products, userId);
    }

    /**
     * Derives a negative id for a new local product from the last product's id. For example, "4"
     * gives -5, while no product or a non-numeric id gives -1.
     */
    public int getNextProductId() {
        Product product = getLastUserProduct(getCurrentUserId());
        if (product == null) {
            return -1;
        } else {
            try {
                int id = Integer.valueOf(product.id);
                return (id + 1) * -1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /**
     * Compares product_id, not id, across the current user's products. The argument must be
     * non-null because equals is called on it. Returns null when nothing matches.
     */
    public Product getProduct(String product_id) {
        List<Product> products = db.getUserProducts(getCurrentUserId());
        for (Product p : products) {
            if (product_id.equals(p.product_id)) {
                return p;
            }
        }
        return null;
    }

    public void deleteProduct(String product_id) {
        db.deleteProduct(product_id);
    }

    public Product getLastUserProduct(int userId) {
        return db.getLastUserProduct(userId);
    }

    /**
     * Moves the first product whose product_id matches onto the new id, setting both product_id
     * and id, then saves the full list. With no match nothing is written.
     */
    public void syncProduct(String product_id, String new_product_id) {
        List<Product> products = getUserProducts(getCurrentUserId());
        for (Product p : products) {
            if (product_id.equals(p.product_id)) {
                p.product_id = new_product_id;
                p.id = new_product_id;
                // Saving inside the loop is safe to stop early because only one product is
                // changed.
                saveProducts(products, getCurrentUserId());
                break;
            }
        }
    }

    /** FERTILIZERS **/

    public List<Fertilizer> getUserFertilizers(int userId) {
        return db.getUserFertilizers(userId);
    }

    /**
     * Same load, append and save-all pattern as addProduct.
     */
    public void addFertilizer(Fertilizer fertilizer, int userId, boolean synced) {
        List<Fertilizer> fertilizers = getUserFertilizers(userId);
        fertilizers.add(fertilizer);
        saveFertilizers(fertilizers, userId);
    }

    public boolean saveFertilizers(List<Fertilizer> fertilizers, int userId) {
        return db.saveFertilizers(fertilizers, userId);
    }

    public boolean saveFertilizers(JSONObject fertilizersJson, int userId) {
        return db.saveFertilizers(fertilizersJson, userId);
    }

    /** SEEDS **/

    public List<Seed> getSeeds() {
        return db.getSeeds();
    }

    public boolean saveSeeds(List<Seed> seeds) {
        return db.saveSeeds(seeds);
    }

    /** NOTES **/

    public List<Note> getUserNotes(int userId) {

        // Forwards to the helper, which supplies the whole list that add and update rewrite.
        return db.getUserNotes(userId);

    }

    public List<BalesStorageModel> getUserBalesStorage (int userId) {

        return db.getUserBalesStorage(userId);
    }
    /**
     * Notes are kept as one JSON string: the array is wrapped as an object under "notes" and
     * handed to the helper whole. A JSONException skips the save.
     */
    public void saveNotes(JSONArray notesJson, int userId) {
        try {
            JSONObject json = new JSONObject();
            json.put("notes", notesJson);
            db.saveNotes(json.toString(), userId);
        } catch (JSONException e) {
        }
    }

    /**
     * Same single-document storage as saveNotes, wrapped under the "storages" key.
     */
    public void saveBalesStorages(JSONArray balesStoragesJson, int userId) {
        try {
            JSONObject json = new JSONObject();
            json.put("storages", balesStoragesJson);
            db.saveBalesStorages(json.toString(), userId);
        } catch (JSONException e) {
        }
    }

    /**
     * Serializes each note with getJsonEntity. A note that throws is left out and the rest are
     * still saved.
     */
    public void saveNotes(List<Note> notes, int userId) {
        JSONArray notesJson = new JSONArray();
        for (Note note : notes) {
            try {
                notesJson.put(note.getJsonEntity());
            } catch (JSONException e) {
            }
        }
        saveNotes(notesJson, userId);
    }

    /**
     * Mirrors saveNotes(List) for bales storages: entries that fail to serialize are skipped.
     */
    public void saveBalesStorage(List<BalesStorageModel> balesStoragesModel, int userId) {

        JSONArray balesStoragesJson = new JSONArray();
        for (BalesStorageModel balesStorageModel : balesStoragesModel) {
            try {
                balesStoragesJson.put(balesStorageModel.getJsonEntity());
            } catch (JSONException e) {
            }
        }
        saveBalesStorages(balesStoragesJson, userId);
    }

    /**
     * Adding one note rewrites the whole notes document.
     */
    public void addNote(Note note, int userId, boolean synced) {
        List<Note> notes = getUserNotes(userId);
        notes.add(note);
        saveNotes(notes, userId);
    }

    /**
     * Workers, machines and bales storages use the same load, append and save-all pattern as
     * notes.
     */
    public void addWorker(Worker worker, int userId, boolean synced) {
        List<Worker> workers = getUserWorkers(userId);
        workers.add(worker);
        saveWorkers(workers, userId);
    }

    public void addMachine(Machine machine, int userId, boolean synced) {
        List<Machine> machines = getUserMachines(userId);
        machines.add(machine);
        saveMachines(machines, userId);
    }

    public void addBalesStorage(BalesStorageModel balesStorageModel, int userId, boolean synced) {
        List<BalesStorageModel> balesStoragesModel = getUserBalesStorage(userId);
        balesStoragesModel.add(balesStorageModel);
        saveBalesStorage(balesStoragesModel, userId);
    }

    /**
     * Copies name, description and date onto every stored note with the same id. It then saves the
     * full list even when none matched. Each stored note needs a non-null id for the comparison.
     */
    public void updateNote(Note note, int userId) {
        List<Note> notes = getUserNotes(userId);
        for (Note n : notes) {
            if (n.id.equals(note.id)) {
                n.name = note.name;
                n.description = note.description;
                n.dateStr = note.dateStr;
            }
        }
        saveNotes(notes, userId);
    }

    public void updateWorker(Worker worker, int userId) {
        List<Worker> workers = getUserWorkers(userId);
        for (Worker w : workers) {
            if (w.id.equals(worker.id)) {
                // no fields are copied
            }
        }
        saveWorkers(workers, userId);
    }

    public void updateMachine(Machine machine, int userId) {
        List<Machine> machines = getUserMachines(userId);
        for (Machine m : machines) {
            if (m.id.equals(machine.id)) {
                // no fields are copied
            }
        }
        saveMachines(machines, userId);
    }

    /** USER **/

    public User getUser(int id) {
        return db.getUser(id);
    }

    public boolean saveUser(final User user) {
        return db.saveUser(user);
    }

    public boolean saveUsers(List<User> users) {
        return db.saveUsers(users);
    }

    /** COUNTS **/

    public int getCountEnclosures(int userId) {
        return db.getCountEnclosures(userId);
    }

    public int getCountFields(int userId) {
        return db.getCountFields(userId);
    }


    /** LISTS **/

    public List<Enclosure> getEnclosureList(int user_id) {
        return db.getEnclosureList(user_id);
    }

    /** BOUND LISTS **/

    public List<Enclosure> getEnclosureListInsideBounds(
            int user_id, double minlat, double maxlat, double minlng, double maxlng) {
        return db.getEnclosureListInsideBound2(user_id, minlat, maxlat, minlng, maxlng);
    }

    public List<Zone> getEnclosureListInsideBoundszones(
            int user_id, double minlat, double maxlat, double minlng, double maxlng) {
        return db.getEnclosureListInsideBound2zones(user_id, minlat, maxlat, minlng, maxlng);
    }

    public List<CropsResponse.EnclosureState> getCropsList(int user_id) {
        return db.getUserCrops(user_id);
    }

    public List<FetchStocksResponse.Plan> getStockList(int user_id) {
        return db.getStocksList(user_id);
    }

    public List<Enclosure> getEnclosureProjection(int user_id) {
        return db.getEnclosureProjection(user_id);
    }

    public List<Enclosure> getEnclosureProjection(int user_id, String projection) {
        return db.getEnclosureProjection(user_id, projection);
    }

    public List<Enclosure> getEnclosureList(int user_id, int beginIndex, int howMany) {
        return db.getEnclosureList(user_id, beginIndex, howMany);
    }

    public List<Field> getFieldList(int user_id) {
        return db.getFieldList(user_id);
    }

    public List<Field> getFieldList(int user_id, int beginIndex, int howMany) {
        return db.getFieldList(user_id, beginIndex, howMany);
    }

    public List<Field> getFieldProjection(int user_id) {
        return db.getFieldProjection(user_id);
    }

    public List<User> getFarmers(int carrierCode) {
        return db.getFarmers(carrierCode);
    }

    public List<ActivityTypeRecord> getActivityTypes(int userId) {
        return db.getActivityTypes(userId);
    }

    public boolean saveActivityTypes(List<ActivityTypeRecord> activityTypes, int userId) {
        return db.saveActivityTypes(activityTypes, userId);
    }

    public ActivityTypeRecord getActivityType(int userId, int activityTypeCode) {
        return db.getActivityType(userId, activityTypeCode);
    }

    /**
     * Removes stored users through the helper, then asks the application to clear its data.
     */
    public void onLogout() {
        db.deleteUsers();
        ZaldafenApplication.getInstance().clearApplicationData();
    }

    public Enclosure getLastUserEnclosure(int userId) {
        return db.getLastUserEnclosure(userId);
    }

    /**
     * Finds the explotation of the user's last enclosure by comparing ids. Returns null when there
     * is no enclosure or no explotation matches.
     */
    public Explotation getLastUsedExplotation(int userId) {
        Enclosure enclosure = getLastUserEnclosure(userId);
        if (enclosure == null) {
            return null;
        }
        List<Explotation> explotations = getUserExplotations(userId);
        for (Explotation explotation : explotations) {
            if (explotation.id.equals(enclosure.explotation_id)) {
                return explotation;
            }
        }
        return null;
    }

    public List<Explotation> getUserExplotations(int userId) {
        return db.getUserExplotations(userId);
    }

    /**
     * The lookup is scoped to the current user id.
     */
    public Explotation getExplotation(String id) {
        return db.getExplotation(getCurrentUserId(), id);
    }

    /**
     * Explotations are stored as one JSON document under "explotations"; a JSONException skips the
     * save.
     */
    public void saveExplotations(JSONArray explotationsJson, int userId) {
        try {
            JSONObject json = new JSONObject();
            json.put("explotations", explotationsJson);
            db.saveExplotations(json.toString(), userId);
        } catch (JSONException e) {
        }
    }

    /**
     * Explotations that fail to serialize are left out of the saved array.
     */
    public void saveExplotations(List<Explotation> explotations, int userId) {
        JSONArray explotationsJson = new JSONArray();
        for (Explotation explotation : explotations) {
            try {
                explotationsJson.put(explotation.getJsonEntity());
            } catch (JSONException e) {
            }
        }
        saveExplotations(explotationsJson, userId);
    }

    public void addExplotation(Explotation explotation, int userId, boolean synced) {
        List<Explotation> explotations = getUserExplotations(userId);
        explotations.add(explotation);
        saveExplotations(explotations, userId);
    }

    /**
     * Copies name, titular, town, visibility and stroke color onto each explotation with the same
     * id, then rewrites the whole list.
     */
    public void updateExplotation(Explotation explotation, int userId) {
        List<Explotation> explotations = getUserExplotations(userId);
        for (Explotation e : explotations) {
            if (e.id.equals(explotation.id)) {
                e.name = explotation.name;
                e.titular = explotation.titular;
                e.town_id = explotation.town_id;
                e.visible = explotation.visible;
                e.stroke_color = explotation.stroke_color;
            }
        }
        saveExplotations(explotations, userId);
    }

    /**
     * Returns the first loaded activity whose type equals the argument, so which one counts as
     * last depends on the helper's ordering.
     */
    public AActivity getLastActivityOfType(ActivityType type, int userId) {
        List<AActivity> activities = getActivities(userId);
        for (AActivity activity : activities) {
            if (activity.getActivityType().equals(type)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Sorts ascending by creation time and takes the end of the list. Dated activities sort before
     * undated ones, so if any activity has no creation time, one of those is returned.
     */
    public AActivity getLastActivityCreated(int userId) {
        List<AActivity> activities = getActivities(userId);
        if (activities.isEmpty()) {
            return null;
        }
        // Collections.sort reorders the list the helper returned rather than a copy.
        Collections.sort(activities, new Comparator<AActivity>() {
            @Override
            public int compare(final AActivity object1, final AActivity object2) {
                if (object1.getCreatedAt() != null && object2.getCreatedAt() != null) {
                    return object1.getCreatedAt().compareTo(object2.getCreatedAt());
                } else if (object1.getCreatedAt() != null) {
                    return -1;
                } else if (object2.getCreatedAt() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return activities.get(activities.size() - 1);
    }

    /**
     * Uses the same comparator. The first element is the earliest dated activity, or an undated
     * one only when no activity has a date.
     */
    public AActivity getFirstActivityCreated(int userId) {
        List<AActivity> activities = getActivities(userId);
        if (activities.isEmpty()) {
            return null;
        }
        Collections.sort(activities, new Comparator<AActivity>() {
            @Override
            public int compare(final AActivity object1, final AActivity object2) {
                if (object1.getCreatedAt() != null && object2.getCreatedAt() != null) {
                    return object1.getCreatedAt().compareTo(object2.getCreatedAt());
                } else if (object1.getCreatedAt() != null) {
                    return -1;
                } else if (object2.getCreatedAt() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return activities.get(0);
    }

    /**
     * Same ordering for stock plans: the latest dated plan is returned, unless some plan has no
     * creation time.
     */
    public FetchStocksResponse.Plan getLastStockCreated(int userId) {
        List<FetchStocksResponse.Plan> plans = getStockList(userId);
        if (plans.isEmpty()) {
            return null;
        }
        Collections.sort(plans, new Comparator<FetchStocksResponse.Plan>() {
            @Override
            public int compare(final FetchStocksResponse.Plan object1, final FetchStocksResponse.Plan object2) {
                if (object1.getCreatedAt() != null && object2.getCreatedAt() != null) {
                    return object1.getCreatedAt().compareTo(object2.getCreatedAt());
                } else if (object1.getCreatedAt() != null) {
                    return -1;
                } else if (object2.getCreatedAt() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return plans.get(plans.size() - 1);
    }
    
    public List<Plague> getPlagues() {
        return db.getPlagues();
    }

    /**
     * Plagues are stored as one JSON string under "plagues". Returns false only when building that
     * JSON fails.
     */
    public boolean savePlagues(JSONArray plaguesJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("plagues", plaguesJson);
            db.setPlagues(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error saving plagues", e);
            return false;
        }
        return true;
    }

    public List<Chemical> getChemicals() {
        return db.getChemicals();
    }

    /**
     * Same as savePlagues, for the chemical catalog under "chemicals".
     */
    public boolean saveChemicals(JSONArray chemicalsJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("chemicals", chemicalsJson);
            db.setChemicals(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error saving chemicals", e);
            return false;
        }
        return true;
    }

    public Applicator getApplicator(int userId) {
        return db.getApplicator(userId);
    }

    /**
     * Saved under the current user, whose id is 0 when nobody is logged in.
     */
    public void saveApplicator(Applicator applicator) {
        int userId = getCurrentUserId();
        db.saveApplicator(applicator, userId);
    }

    public void saveBreeder(Breeder breeder) {
        int userId = getCurrentUserId();
        db.saveBreeder(breeder, userId);
    }

    public Breeder getBreeder(int userId) {
        return db.getBreeder(userId);
    }
    
    /**
     * These three pass straight through, so a group of store calls can share one helper
     * transaction.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void saveOriginPoint(OriginPoint origin) {
        db.saveOriginPoint(origin, getCurrentUserId());
    }

    public OriginPoint getOriginPoint(int id) {
        return db.getOriginPoint(id);
    }

    /**
     * origin_id ties the destination to its origin point; the current user id is added here.
     */
    public void saveDestinationPoint(DestinationPoint destination, int origin_id) {
        db.saveDestinationPoint(destination, origin_id, getCurrentUserId());
    }

    public List<OriginPoint> getOriginList(int beginIndex, int howMany, int activity_type_id, String reference) {
        return db.getOriginList(beginIndex, howMany, activity_type_id, reference);
    }

    public List<OriginPoint> getOriginPoints(int activity_type_id) {
        return db.getOriginPoints(activity_type_id);
    }

    public OriginPoint getLastCreatedOriginPoint(int activity_type_id) {
        return db.getLastCreatedOriginPoint(activity_type_id);
    }

    public OriginPoint getLastOpenOriginPoint(int activity_type_id) {
        return db.getLastOpenOriginPoint(activity_type_id);
    }

    public DestinationPoint getLastCreatedDestinationPoint(int user, DejectionDestinationType type) {
        return db.getLastCreatedDestinationPoint(user, type);
    }

    public void deleteOriginPoints() {
        db.deleteOriginPoints(getCurrentUserId());
    }

    public void deleteOriginPoint(int id) {
        db.deleteOriginPoint(id);
    }

    /**
     * Local ids count down from -1: a last origin id of 7 gives -8, -3 gives -4, and none gives
     * -1.
     */
    public int getNextLocalOriginId() {
        OriginPoint origin = getLastCreatedOriginPoint(getCurrentUserId());
        if (origin == null) {
            return -1;
        } else if (origin.id >= 0) {
            // A non-negative id is moved below zero so local ids cannot collide with it.
            return (origin.id + 1) * -1;
        } else {
            return origin.id - 1;
        }
    }

    /**
     * Same countdown for destination points; a null type is passed to the helper.
     */
    public int getNextLocalDestinationId() {
        DestinationPoint destination = getLastCreatedDestinationPoint(getCurrentUserId(), null);
        if (destination == null) {
            return -1;
        } else if (destination.id >= 0) {
            return (destination.id + 1) * -1;
        } else {
            return destination.id - 1;
        }
    }

    public void deleteDestinationPoint(int id) {
        db.deleteDestinationPoint(id);
    }

    public List<OriginPoint> getUnsyncedOriginPoints() {
        return db.getUnsyncedOriginPoints(getCurrentUserId());
    }

    public List<DestinationPoint> getUnsyncedDestinationPoints() {
        return db.getUnsyncedDestinationPoints(getCurrentUserId());
    }

    public List<FetchStocksResponse.Plan> getUnsyncedStocks() {
        return db.getUnsyncedStocks(getCurrentUserId());
    }

    public List<DejectionTrail> getUnsyncedDejectionTrails() {
        return db.getUnsyncedDejectionTrails(getCurrentUserId());
    }

    public void createTrailPoint(DejectionTrail point, int destination_id) {
        db.createTrailPoint(point, destination_id, getCurrentUserId());
    }

    public boolean deleteTrailPoint(int id) {
        return db.deleteTrailPoint(id);
    }

    public DejectionTrail getLastCreatedTrailPoint(int dejection_destination_id) {
        return db.getLastCreatedTrailPoint(dejection_destination_id);
    }

    /**
     * Same countdown scheme for trail points: a last id of 2 gives -3, -6 gives -7.
     */
    public int getNextLocalTrailPointId() {
        DejectionTrail trail = getLastCreatedTrailPoint(getCurrentUserId());
        if (trail == null) {
            return -1;
        } else if (trail.id >= 0) {
            return (trail.id + 1) * -1;
        } else {
            return trail.id - 1;
        }
    }

    public void updateDestionationPointsReferenes(int localOriginId, int originId) {
        db.updateDestionationPointsReferenes(localOriginId, originId);
    }

    public void updateDejectionTrailsReferences(int localDestinationId, int destinationId) {
        db.updateDejectionTrailsReferences(localDestinationId, destinationId);
    }
    /**
     * Exposes the shared helper, so callers can reach its tables without going through these
     * wrappers.
     */
    public DataBaseHelper getDatabase() {
    	return db;
    }

    public void addEntity(Entity entity) {
        db.addEntity(entity);
    }
}
