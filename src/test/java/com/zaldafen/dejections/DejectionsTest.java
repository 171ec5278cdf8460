/*
 * Drives the dejections screens of MainActivity under Robolectric against a stub server. Each test
 * begins with start(): a signed-in user, one vehicle carrying the beacon, one applicator and a
 * simulated GPS fix. Tests add records on the server, then navigate by clicking views of whichever
 * fragment holds the container. They feed the app a beacon advertisement and positions, and check
 * both the screens shown and the records the server ends up with. Helpers wait instead of assuming
 * timing: shown() waits for a fragment class, dialog() for a newly shown dialog, and
 * entitiesNear() for the local entity search. lastDialog lets dialog() tell a new dialog from one
 * already handled.
 */
package com.zaldafen.dejections;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.data.repository.EntityRepository;
import com.zaldafen.data.repository.VehicleRepository;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.interactors.DejectionInteractor;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.applicators.add.AddApplicatorFragment;
import com.zaldafen.ui.breeders.add.AddBreederFragment;
import com.zaldafen.ui.dejections.BeaconControllerFragment;
import com.zaldafen.ui.dejections.confirmdestination.ConfirmDestinationFragment;
import com.zaldafen.ui.dejections.confirmorigin.ConfirmOriginFragment;
import com.zaldafen.ui.dejections.createentity.CreateEntityFragment;
import com.zaldafen.ui.dejections.createorigin.CreateOriginFragment;
import com.zaldafen.ui.dejections.destinationtype.DestinationTypeFragment;
import com.zaldafen.ui.dejections.detail.OriginPointDetailFragment;
import com.zaldafen.ui.dejections.list.OriginListFragment;
import com.zaldafen.ui.dejections.livestockfarm.LiveStockFarmFragment;
import com.zaldafen.ui.view.FormInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

/**
 * Dejections: origins from the vehicle's beacon and the position, their confirmation,
 * destinations and trails, the origin detail, entities, livestock farms, applicators and breeders.
 */
@RunWith(RobolectricTestRunner.class)
public class DejectionsTest {

    /**
     * The stub user every record is added under and read back from.
     */
    private static final String EMAIL = "eli@farm.test";
    /**
     * The same value goes on vehicle 1234ABC in start() and into the advertisement beacon() sends.
     * That shared value is what ties the scan to that vehicle.
     */
    private static final UUID BEACON = UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0");
    /**
     * The base position. Other points shift latitude by 0.0005 to 0.01 degrees, about 55 m to 1.1
     * km north.
     */
    private static final double LAT = 42.8125, LON = -1.6458;

    private StubServer server;
    private MainActivity activity;
    /**
     * The dialog most recently returned by dialog(). It is null at first, so the first call
     * accepts any shown dialog.
     */
    private AlertDialog lastDialog;

    @Test
    public void originIsCreatedConfirmedAndSynced() {
        start();
        entity("Balsa", farm(7L), LAT, LON);
        openOrigins();
        // With no beacon seen yet, the create button only shows a toast and the list stays in
        // place.
        click(R.id.btn_create_origin);
        assertEquals(context().getString(R.string.beacon_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof OriginListFragment);
        beacon();
        createScreenWithPosition();
        // One entity, Balsa, is within reach of the base position.
        entitiesNear(LAT, LON, 1);
        click(R.id.btn_confirm);
        shown(ConfirmOriginFragment.class);
        // The entity's n of '5' is shown as the number 5.0.
        assertEquals("5.0", text(R.id.nitrogen));
        assertTrue(((FormInputView) activity.findViewById(R.id.applicator)).dropdown.isShown());
        click(R.id.btn_submit);  // the vehicle was not chosen before, so its volume is missing
        assertEquals(context().getString(R.string.general_error_fill_data), shadowOf(dialog()).getMessage());
        // Fills the missing volume and submits again.
        type(R.id.volume, "9.5");
        click(R.id.btn_submit);
        shown(DestinationTypeFragment.class);
        openOrigins();
        // The list syncs as it opens and the record reaches the server asynchronously, so the
        // count is polled.
        waitFor(() -> server.records(EMAIL, "origin_points").size() == 1);
        JsonObject origin = server.records(EMAIL, "origin_points").get(0);
        // The registration comes from the beaconed vehicle. The volume is the typed 9.5, not the
        // vehicle's 10.
        assertEquals("1234ABC", origin.get("registration_number").getAsString());
        assertEquals(9.5, origin.get("volume").getAsDouble(), 0.001);
        RecyclerView rows = activity.findViewById(R.id.rv_dejections);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void listFiltersByVehicleAndRefreshes() {
        start();
        // A second vehicle without a beacon, so the filter has two vehicles to choose from.
        server.add(EMAIL, "vehicles", json("{registration_number:'5678DEF',volume:8,weight:9}"));
        origin("1234ABC", 1);
        origin("5678DEF", 2);
        openOrigins();
        RecyclerView rows = activity.findViewById(R.id.rv_dejections);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        VehicleRepository vehicles = new VehicleRepository(context());
        // Waits for the local vehicle store to hold both vehicles before the filter dialog is
        // built from it.
        waitFor(() -> vehicles.vehicles().size() == 2);
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        ListView choices = dialog().getListView();
        assertEquals(context().getString(R.string.all_vehicles), choices.getItemAtPosition(0).toString());
        // Entry 0 is "all vehicles". The order of the two vehicles after it is not assumed, so the
        // index of 5678DEF is looked up as 1 or 2.
        int other = "5678DEF".equals(choices.getItemAtPosition(1).toString()) ? 1 : 2;
        shadowOf(choices).performItemClick(other);
        // Only the origin of 5678DEF on 2 March is left.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // This third origin exists only on the server. Two rows after the refresh (days 2 and 3 of
        // 5678DEF) show the filter still applies.
        origin("5678DEF", 3);
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();  // pulled down
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void fieldDestinationRecordsATwoPointTrail() {
        start();
        entity("Balsa", farm(7L), LAT, LON);
        createOrigin();
        ((RadioButton) activity.findViewById(R.id.rb_field)).setChecked(true);
        click(R.id.btn_submit);
        shown(ConfirmDestinationFragment.class);
        click(R.id.btn_start);
        // Two fixes 11 s of looper time apart, about 111 m and 222 m north, each stored as a trail
        // point.
        trailPoint(LAT + 0.001, LON, 1);
        trailPoint(LAT + 0.002, LON, 2);
        // One map circle per stored point.
        assertEquals(2, map().getCircles().size());
        click(R.id.btn_stop);
        shown(OriginListFragment.class);
        waitFor(() -> server.records(EMAIL, "destination_points").size() == 2);
        // Two trails reach the server. The second one carries the server's id of the origin.
        assertEquals(2, server.records(EMAIL, "trails").size());
        JsonObject origin = server.records(EMAIL, "origin_points").get(0);
        assertEquals(origin.get("id"), server.records(EMAIL, "trails").get(1).get("origin_point_id"));
        openOrigins();  // the list syncs again as it opens, and once more: no destination is sent again
        AtomicBoolean synced = new AtomicBoolean();
        new DejectionInteractor(context()).syncDejections(done -> synced.set(true));  // runs after the list's
        waitFor(synced::get);
        // Still 2 after the extra sync: the stored destinations are not sent twice.
        assertEquals(2, server.records(EMAIL, "destination_points").size());
    }

    @Test
    public void otherDestinationGoesToTheEntityNearby() {
        start();
        long farm = farm(7L);
        entity("Balsa", farm, LAT, LON);
        // A second entity of the same farm, about 1.1 km north.
        entity("Planta", farm, LAT + 0.01, LON);
        createOrigin();
        // Moves the device to Planta, so the only entity in reach is the second one.
        position(LAT + 0.01, LON);
        ((RadioButton) activity.findViewById(R.id.rb_others)).setChecked(true);
        entitiesNear(LAT + 0.01, LON, 1);
        click(R.id.btn_submit);
        shown(ConfirmDestinationFragment.class);
        click(R.id.btn_confirm);
        shown(OriginListFragment.class);
        waitFor(() -> server.records(EMAIL, "destination_points").size() == 1);
        JsonObject destination = server.records(EMAIL, "destination_points").get(0);
        // Entity record 1 is Planta, the second entity added.
        assertEquals(server.records(EMAIL, "entities").get(1).get("id"), destination.get("entity_id"));
        waitFor(() -> ZaldafenStore.client(context()).getUnsyncedDestinationPoints().isEmpty());  // stored synced
        AtomicBoolean synced = new AtomicBoolean();
        new DejectionInteractor(context()).syncDejections(done -> synced.set(true));
        waitFor(synced::get);
        // Still one record after a sync: the destination was not sent again.
        assertEquals(1, server.records(EMAIL, "destination_points").size());
    }

    @Test
    public void originDetailShowsItsLastDestinationEditsAndDeletes() {
        start();
        JsonObject origin = origin("1234ABC", 1);
        server.add(EMAIL, "destination_points", json("{origin_point_id:" + origin.get("id") + ",latitude:" + (LAT + 0.01)
                + ",longitude:" + LON + ",kind:'T4',code:'31:1:2',recorded_at:'2024-03-01T11:00:00.000+0000'}"));
        openOrigins();
        RecyclerView rows = activity.findViewById(R.id.rv_dejections);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Measures with unspecified size and lays out the RecyclerView by hand, so it creates a
        // child view that can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        shown(OriginPointDetailFragment.class);
        // Two markers: the origin and, at index 1, its destination 0.01 degrees north.
        waitFor(() -> map() != null && map().getMarkers().size() == 2);
        assertEquals(LAT + 0.01, map().getMarkers().get(1).getPosition().latitude, 0.0001);
        assertEquals("31:1:2", text(R.id.label_destination_fields));

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        shown(ConfirmOriginFragment.class);
        type(R.id.weight, "11");
        click(R.id.btn_submit);
        // The edit reaches the server as a weight of 11, and the detail screen comes back.
        waitFor(() -> server.records(EMAIL, "origin_points").get(0).get("weight").getAsDouble() == 11);
        shown(OriginPointDetailFragment.class);

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Confirms the deletion dialog. The origin then leaves the server and the list is shown
        // again.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.records(EMAIL, "origin_points").isEmpty());
        shown(OriginListFragment.class);
    }

    @Test
    public void entityAndLivestockFarmAreSavedAndSynced() {
        // No entity is added here, so confirming offers to create one.
        start();
        openOrigins();
        beacon();
        createScreenWithPosition();
        click(R.id.btn_confirm);
        AlertDialog none = dialog();
        assertEquals(context().getString(R.string.create_entity_not_found), shadowOf(none).getMessage());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(CreateEntityFragment.class);

        // Opens the livestock farm form from the entity form.
        click(R.id.new_explotation);
        shown(LiveStockFarmFragment.class);
        type(R.id.name, "Granja Sur");
        type(R.id.code, "ES32");
        type(R.id.breeder_name, "Ana Ruiz");
        click(R.id.btn_save);
        shown(CreateEntityFragment.class);
        // The farm reaches the server while the entity form is shown again.
        waitFor(() -> server.records(EMAIL, "livestock_farms").size() == 1);
        JsonObject farm = server.records(EMAIL, "livestock_farms").get(0);
        assertEquals("Granja Sur", farm.get("name").getAsString());

        FormInputView farms = activity.findViewById(R.id.livestock_farm);
        // The new farm is the only one in the dropdown, as this test adds no register farm.
        waitFor(() -> farms.dropdown.getCount() == 1);
        type(R.id.name, "Balsa");
        // Radius, nitrogen, phosphorus, potassium and volume all get 50.
        for (int id : new int[] {R.id.radius, R.id.nitrogen, R.id.phosphor, R.id.potassium, R.id.volume}) {
            type(id, "50");
        }
        click(R.id.btn_confirm);
        shown(CreateOriginFragment.class);
        waitFor(() -> {  // the screen shown again still receives the position
            position(42.8135, LON);
            return ("42.8135, " + LON).equals(text(R.id.coordinates));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));  // the next fix, back at the entity
        position(LAT, LON);
        // The new entity is found at the base position, where the entity form was opened.
        entitiesNear(LAT, LON, 1);
        click(R.id.btn_confirm);  // the farm made in the form has its kind: the origin can be confirmed
        confirmFilled();
        type(R.id.volume, "9.5");
        click(R.id.btn_submit);
        shown(DestinationTypeFragment.class);
        openOrigins();
        waitFor(() -> server.records(EMAIL, "origin_points").size() == 1);
        // The farm's kind comes back as T1 though the form typed none, and the origin carries the
        // same kind.
        assertEquals("T1", farm.get("kind").getAsString());
        assertEquals("T1", server.records(EMAIL, "origin_points").get(0).get("kind").getAsString());
        JsonObject entity = server.records(EMAIL, "entities").get(0);
        assertEquals("Balsa", entity.get("name").getAsString());
        assertEquals(farm.get("id"), entity.get("livestock_farm_id"));
        // The latitude is sent as the text of a float. (float) 42.8125 is exact in binary, so it
        // prints as "42.8125".
        assertEquals(String.valueOf((float) LAT), entity.get("latitude").getAsString());
    }

    @Test
    public void farmsMadeWhileTheServerIsDownAreKeptApartAndSentOnceItIsBack() {
        start();
        // A register farm and no entity, so confirming offers entity creation.
        farm(7L);
        openOrigins();
        beacon();
        createScreenWithPosition();
        click(R.id.btn_confirm);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(CreateEntityFragment.class);
        FormInputView farms = activity.findViewById(R.id.livestock_farm);
        waitFor(() -> farms.dropdown.getCount() == 1);  // the register's farm is stored

        // While the server is down, neither new farm can reach it.
        server.setDown(true);
        for (String name : new String[] {"Granja Norte", "Granja Sur"}) {
            click(R.id.new_explotation);
            shown(LiveStockFarmFragment.class);
            waitFor(() -> "0".equals(text(R.id.capacity)));  // the new farm is shown
            type(R.id.name, name);
            click(R.id.btn_save);
            shown(CreateEntityFragment.class);
        }
        server.setDown(false);
        EntityRepository repository = new EntityRepository(context());
        assertEquals(2, repository.getUnsyncedLiveStockFarms().size());  // each under its own local id
        // Syncs now that the server answers again.
        new DejectionInteractor(context()).syncDejections(done -> { });
        waitFor(() -> repository.getUnsyncedLiveStockFarms().isEmpty());
        // Three farms: the register's one plus the two made offline.
        assertEquals(3, server.records(EMAIL, "livestock_farms").size());
    }

    @Test
    public void applicatorAndBreederAreAdded() {
        start();
        entity("Balsa", farm(7L), LAT, LON);
        toConfirmScreen();
        type(R.id.volume, "9.5");
        click(R.id.btn_create_applicator);
        shown(AddApplicatorFragment.class);
        type(R.id.applicator_code, "B777");
        click(R.id.btn_submit);
        // A code alone is not enough: the same fill-data error as a missing volume.
        assertEquals(context().getString(R.string.general_error_fill_data), shadowOf(dialog()).getMessage());
        type(R.id.applicator_name, "Purines SA");
        click(R.id.btn_submit);
        shown(ConfirmOriginFragment.class);
        List<JsonObject> applicators = server.records(EMAIL, "applicators");
        // The new applicator is the last record, after start()'s Aplica SL.
        assertEquals("Purines SA", applicators.get(applicators.size() - 1).get("name").getAsString());
        FormInputView spinner = activity.findViewById(R.id.applicator);
        // Both applicators, Aplica SL and Purines SA, are now in the dropdown.
        waitFor(() -> spinner.dropdown.getCount() == 2);

        // Opens the breeder form, as the next check shows.
        activity.showNewVehicleSceren();
        shown(AddBreederFragment.class);
        type(R.id.breeder_code, "X123");
        type(R.id.breeder_name, "Cerdos Ebro");
        click(R.id.btn_submit);
        shown(ConfirmOriginFragment.class);
        assertEquals("Cerdos Ebro", server.records(EMAIL, "breeders").get(0).get("name").getAsString());
        assertEquals("9.5", text(R.id.volume));  // the form is as it was left
        click(R.id.btn_submit);
        shown(DestinationTypeFragment.class);
        openOrigins();
        waitFor(() -> server.records(EMAIL, "origin_points").size() == 1);
    }

    @Test
    public void severalEntitiesAreOfferedAndAFarmWithoutHolderIsCompletedFirst() {
        start();
        entity("Balsa", farm(7L), LAT, LON);
        // A second entity about 55 m north, on a farm whose holder is null.
        entity("Fosa", farm(null), LAT + 0.0005, LON);
        openOrigins();
        beacon();
        createScreenWithPosition();
        // Both entities are within reach of the base position.
        entitiesNear(LAT, LON, 2);
        click(R.id.btn_confirm);
        AlertDialog choose = dialog();
        assertEquals(2, choose.getListView().getCount());
        assertEquals("Fosa", choose.getListView().getItemAtPosition(1).toString());
        shadowOf(choose.getListView()).performItemClick(1);
        // Choosing Fosa, whose farm has no holder, opens the farm form first, filled with the
        // farm's name.
        shown(LiveStockFarmFragment.class);
        assertEquals("Granja", text(R.id.name));
        type(R.id.breeder_name, "Luis Gil");
        click(R.id.btn_save);
        shown(CreateOriginFragment.class);
        // Record 1 is the holder-less farm added second. Its holder turns into an object once the
        // form is saved.
        waitFor(() -> server.records(EMAIL, "livestock_farms").get(1).get("holder").isJsonObject());
        assertEquals("Luis Gil", server.records(EMAIL, "livestock_farms").get(1).getAsJsonObject("holder").get("name").getAsString());
        // Waits until the local store has no unsynced farm left before confirming again.
        waitFor(() -> new EntityRepository(context()).getUnsyncedLiveStockFarms().isEmpty());
        click(R.id.btn_confirm);  // the farm has its holder now: the origin goes on to its confirmation
        // The entity chooser comes up again, and Fosa is picked this time.
        shadowOf(dialog().getListView()).performItemClick(1);
        shown(ConfirmOriginFragment.class);
    }

    // ---- helpers

    /** Signed in with the dejections subscription, a vehicle carrying the beacon, an applicator and a position. */
    private void start() {
        // lastBeaconSeen is a static. Clearing it lets each test start as a run that has seen no
        // beacon, which the not-found toast in the first test depends on.
        try {  // a fresh run has seen no beacon yet
            Field seen = BeaconControllerFragment.class.getDeclaredField("lastBeaconSeen");
            seen.setAccessible(true);
            seen.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));  // the device's, as the app sends its times
        server = AppTestSupport.server();
        AppTestSupport.signIn(server, EMAIL);
        server.setSubscription(EMAIL, true, false);
        // The vehicle carries the beacon, with volume 10 and weight 12.
        server.add(EMAIL, "vehicles", json("{registration_number:'1234ABC',beacon_id:'" + BEACON + "',volume:10,weight:12}"));
        server.add(EMAIL, "applicators", json("{name:'Aplica SL',cif:'B1234'}"));
        // Location permissions are granted before the activity starts.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        position(LAT, LON);
        ZaldafenPreferences.putPrefUserLearnedDrawer(context(), true);  // a returning user: the drawer starts closed
        // The activity is built last, after server data, position and preferences are all in
        // place.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A livestock farm of the official register; holder null is a farm whose holder is unknown. */
    private long farm(Long holder) {
        // A null holder writes holder_id:null and holder:null. farm(7L) gives
        // holder_id:7,holder:{id:7,name:'Ganadero'}.
        String h = holder == null ? "null" : "{id:" + holder + ",name:'Ganadero'}";
        // Returns the id the stub assigned to the new record.
        return server.add(EMAIL, "livestock_farms", json("{name:'Granja',code:'ES31',kind:'T1',holder_id:" + holder
                + ",holder:" + h + "}")).get("id").getAsLong();
    }

    /** An origin the server already holds, recorded on the given day of March 2024. */
    private JsonObject origin(String vehicle, int day) {
        // The day is appended after "2024-03-0", so only 1 to 9 form a date. Day 3 gives
        // "2024-03-03T10:00:00".
        return server.add(EMAIL, "origin_points", json("{latitude:" + LAT + ",longitude:" + LON + ",registration_number:'"
                + vehicle + "',kind:'T1',product_code:'E1',n:5,p:2,k:3,volume:9,weight:10,recorded_at:'2024-03-0" + day
                + "T10:00:00'}"));
    }

    private void entity(String name, long farm, double lat, double lon) {
        // Latitude, longitude and the n, p and k values are sent as strings. The radius is 200.
        server.add(EMAIL, "entities", json("{name:'" + name + "',livestock_farm_id:" + farm + ",latitude:'" + lat
                + "',longitude:'" + lon + "',radius:200,kind:'T1',product:'E1',n:'5',p:'2',k:'3',code:'ES31'}"));
    }

    private static JsonObject json(String text) {
        // JsonParser.parseString is lenient, which is what lets these literals use unquoted keys
        // and single quotes.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The drawer's DEJECTIONS entry, shown once the subscription is known. */
    private void openOrigins() {
        ListView fertilize = activity.findViewById(R.id.fertilizeList);
        // Waits for both drawer entries, then picks entry 0.
        waitFor(() -> fertilize.getAdapter().getCount() == 2);
        shadowOf(fertilize).performItemClick(0);
        shown(OriginListFragment.class);
    }

    /** From the list to the destination type, for the one entity at the position. */
    private void createOrigin() {
        toConfirmScreen();
        type(R.id.volume, "9.5");
        click(R.id.btn_submit);
        shown(DestinationTypeFragment.class);
    }

    /** From the list to the confirm screen, for the one entity at the position. */
    private void toConfirmScreen() {
        openOrigins();
        beacon();
        createScreenWithPosition();
        entitiesNear(LAT, LON, 1);
        click(R.id.btn_confirm);
        confirmFilled();
    }

    /** The confirm screen, once its applicator and vehicle dropdowns are filled from the server. */
    private void confirmFilled() {
        shown(ConfirmOriginFragment.class);
        // Both dropdowns load from the server, so a selection in each shows they are filled.
        waitFor(() -> ((FormInputView) view(R.id.applicator)).dropdown.getSelectedItem() != null
                && ((FormInputView) view(R.id.registration_number)).dropdown.getSelectedItem() != null);
    }

    /** The create screen, once the position has come (the receiver keeps reporting it). */
    private void createScreenWithPosition() {
        click(R.id.btn_create_origin);
        shown(CreateOriginFragment.class);
        // A fix is fed on every poll until the label reads "42.8125, -1.6458".
        waitFor(() -> {
            position(LAT, LON);
            return (LAT + ", " + LON).equals(text(R.id.coordinates));
        });
    }

    /** The screens fetch the entities as they open; a user confirms once they are there. */
    private static void entitiesNear(double lat, double lon, int count) {
        EntityRepository entities = new EntityRepository(context());
        // Searches with the position as floats, the way the screens do, and takes the first
        // emitted list.
        waitFor(() -> entities.searchEntities((float) lat, (float) lon).blockingFirst().size() == count);
    }

    private static void position(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A 4 m GPS fix stamped with the current wall time and elapsed-realtime clock.
        location.setAccuracy(4f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idles the main looper so listeners receive the simulated fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A trail takes a point every 10 s at most; the app has stored the point long before the next one. */
    private static void trailPoint(double lat, double lon, int stored) {
        // 11 s of looper time is more than the 10 s between trail points, so the next fix counts
        // as a new point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        position(lat, lon);
        waitFor(() -> ZaldafenStore.client(context()).getUnsyncedDejectionTrails().size() == stored);
    }

    /** The vehicle's beacon advertises an iBeacon frame to the running scans. */
    private void beacon() {
        // AD structure: length, 0xFF (manufacturer data), Apple 0x004C, 0x02 0x15, the UUID, major, minor, power
        ByteBuffer frame = ByteBuffer.allocate(27).put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0)
                .put((byte) 0x02).put((byte) 0x15).putLong(BEACON.getMostSignificantBits()).putLong(BEACON.getLeastSignificantBits());
        // 27 bytes in all: the length byte 26 counts the bytes after it. ByteBuffer.allocate
        // zero-fills, so major, minor and power are all 0. The result has no device, an RSSI of
        // -60 and a timestamp of now.
        ScanResult result = new ScanResult(null, ScanRecord.parseFromBytes(frame.array()), -60, System.nanoTime());
        BluetoothManager manager = (BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = shadowOf(manager.getAdapter().getBluetoothLeScanner());
        // Waits until the app has registered a scan, then delivers the result to every callback.
        // Callback type 1 is CALLBACK_TYPE_ALL_MATCHES.
        waitFor(() -> !scanner.getScanCallbacks().isEmpty());
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
    }

    /** The next dialog the app shows. */
    private AlertDialog dialog() {
        AlertDialog before = lastDialog;
        // Requires a different dialog from the last one returned, and that it is showing. That way
        // a dialog checked earlier is not picked up again.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        return lastDialog;
    }

    private com.google.android.gms.maps.GoogleMap map() {
        // The map fragment is looked up by its tag among the shown fragment's children.
        SupportMapFragment map = (SupportMapFragment) shown().getChildFragmentManager().findFragmentByTag("mapFragment");
        return map.getMap();
    }

    /** A view of the screen shown (the screens under it keep theirs, hidden). */
    private <T extends android.view.View> T view(int id) {
        // Searches only the container's fragment, so views with the same id on hidden screens are
        // not found. requireView throws if that fragment has no view.
        return shown().requireView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idles the main looper so work the click posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((FormInputView) view(id)).setText(text);
    }

    private String text(int id) {
        android.view.View view = view(id);
        // A FormInputView gives its own text; any other view is read as a TextView.
        return view instanceof FormInputView ? ((FormInputView) view).getText() : ((android.widget.TextView) view).getText().toString();
    }

    private Fragment shown() {
        // The fragment currently in the container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Waits for the given screen, then returns it typed.
        waitFor(() -> type.isInstance(shown()));
        return type.cast(shown());
    }
}
