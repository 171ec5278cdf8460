/*
 * Robolectric tests that drive the stock screens of MainActivity against a stub server signed in
 * as one account: the dejection plan list, the balance edit form and the plan map. Each test calls
 * start() to seed three enclosures and a livestock farm, adds plans straight on the server with
 * plan(), then opens the list through the drawer with openPlans(). The fields gran, petit, roig,
 * farm and activity are state the helpers share, so start() must run before plan() and
 * openPlans(), and activity exists only after openPlans(). Every view lookup goes through the
 * fragment currently in R.id.container, and waitFor is called after each click before anything is
 * checked.
 */
package com.zaldafen.stocks;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.storage.repositories.SaveEnclosuresRepository;
import com.zaldafen.ui.activities.FieldsActivity;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fields.EnclosureListFragment;
import com.zaldafen.ui.stocks.BalanceEditFragment;
import com.zaldafen.ui.stocks.StockListFragment;
import com.zaldafen.ui.stocks.StockMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubs.server.StubServer;

/** Stocks: the dejection plans list, the balance edit screen and the plan map. */
@RunWith(RobolectricTestRunner.class)
public class StocksTest {

    /**
     * Account every test signs in with; all server records are read and written under it.
     */
    private static final String EMAIL = "marta@farm.test";

    /**
     * Set by start(); each test gets its own stub from AppTestSupport.
     */
    private StubServer server;
    /**
     * Replaced each time openPlans() builds a new activity, so helpers always act on the latest
     * one.
     */
    private MainActivity activity;

    @Test
    public void aPlanForTwoEnclosuresIsSavedAndListed() {
        // Fills server, gran, petit, roig and farm before anything reads them.
        start();
        openPlans();
        click(R.id.stockList_addBtn);
        shown(BalanceEditFragment.class);

        click(R.id.startDateEt);
        // The date field opens a picker dialog; the latest shown dialog is taken as that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 with day 5 is 5 March, which the field shows
        // as 2024-03-05.
        picker.updateDate(2024, 2, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-03-05", text(R.id.startDateEt));
        ((TextView) view(R.id.endDateEt)).setText("2024-09-30");
        // Ticks both seeded enclosures; the saved plan must list them in that order.
        tick("Camp Gran", "Camp Petit");
        click(R.id.singleItemSelectionSpinner);
        // The spinner's choices show in a dialog whose ListView is found by walking its view tree;
        // item 0 is the only farm seeded, Granja Nord.
        ListView farms = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        farms.performItemClick(null, 0, 0);
        waitFor(() -> true);
        ((TextView) view(R.id.notesEt)).setText("purines");
        click(R.id.save);

        // Saving goes through the app to the stub, so the test waits until exactly one plan record
        // exists.
        waitFor(() -> server.records(EMAIL, "plans").size() == 1);
        JsonObject plan = server.records(EMAIL, "plans").get(0);
        assertEquals("2024-03-05", plan.get("start_date").getAsString());
        // ids() keeps the array order, so this also checks that Camp Gran comes before Camp Petit.
        assertEquals(List.of(gran, petit), ids(plan));
        assertEquals(farm, plan.get("livestock_farm_id").getAsLong());
        // After saving, the app returns to the list, which must show the new plan as its only row.
        RecyclerView rows = plans(shown(StockListFragment.class), 1);
        // A row's title is the start and end dates joined by two spaces, a dash and two spaces.
        assertEquals("2024-03-05  -  2024-09-30", rowText(rows, 0));
        assertEquals(activity.getString(R.string.notes_colon) + " purines", ((TextView) row(rows, 0).findViewById(R.id.expla_name_tv)).getText().toString());
    }


    @Test
    public void aPlanIsEditedAndDeletedOnlyOnceConfirmed() {
        start();
        // The plan goes straight onto the server; only openPlans() shows it in the app.
        long id = plan("2024-03-01", "2024-09-30", "purines", gran, petit);
        RecyclerView rows = plans(openPlans(), 1);
        // The edit icon must carry an image before it is clicked.
        assertTrue(((android.widget.ImageView) row(rows, 0).findViewById(R.id.edit_icon)).getDrawable() != null);
        row(rows, 0).findViewById(R.id.edit_icon).performClick();
        waitFor(() -> true);
        shown(BalanceEditFragment.class);
        // Editing fills the form from the stored plan: its dates, its enclosures and its farm.
        assertEquals("2024-03-01", text(R.id.startDateEt));
        assertTrue(text(R.id.enclosureEt).contains("Camp Gran") && text(R.id.enclosureEt).contains("Camp Petit"));
        assertEquals("Granja Nord", ((android.widget.Spinner) view(R.id.singleItemSelectionSpinner)).getAdapter().getItem(0));
        tick("Camp Petit");  // off
        ((TextView) view(R.id.notesEt)).setText("estiercol");
        click(R.id.save);
        // Waits on the note rather than the count, since editing keeps one record and changes it
        // in place.
        waitFor(() -> "estiercol".equals(server.records(EMAIL, "plans").get(0).get("notes").getAsString()));
        JsonObject saved = server.records(EMAIL, "plans").get(0);
        // Same id as before, so the edit updated the plan instead of adding another.
        assertEquals(id, saved.get("id").getAsLong());
        // tick() toggles, so naming Camp Petit again unticked it and only Camp Gran is left.
        assertEquals(List.of(gran), ids(saved));

        RecyclerView again = plans(shown(StockListFragment.class), 1);
        // A long press asks for confirmation before deleting.
        row(again, 0).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Checked right after the negative button: cancelling leaves the plan on the server.
        assertEquals(1, server.records(EMAIL, "plans").size());
        row(again, 0).performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.records(EMAIL, "plans").isEmpty());
        // The list must also drop the row, not only the server.
        waitFor(() -> again.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theSearchMatchesDatesAndExplotationNamesAndRefreshFetchesNewPlans() {
        start();
        // This plan's only enclosure belongs to the explotation Mas Roig, so the search can reach
        // it by that name.
        plan("2023-02-01", "2023-06-30", "", roig);
        plan("2024-03-01", "2024-09-30", "", gran);
        StockListFragment list = openPlans();
        RecyclerView rows = plans(list, 2);
        ((TextView) view(R.id.search_bar)).setText("mas ROIG");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(rowText(rows, 0).contains("2023-02-01"));
        ((TextView) view(R.id.search_bar)).setText("2024-0");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(rowText(rows, 0).startsWith("2024-03-01"));
        ((TextView) view(R.id.search_bar)).setText("");

        // Added after the list loaded, so the list shows it only once a refresh fetches it.
        plan("2025-01-01", "2025-02-01", "", petit);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertTrue(rowText(rows, 0).startsWith("2025-01-01"));  // newest first

        server.setDown(true);  // a failed refresh keeps the stored plans
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // openPlans() builds a new activity, so these three rows come from what the app kept after
        // the failed refresh.
        plans(openPlans(), 3);
        // The server is brought back up at the end of the test.
        server.setDown(false);
    }

    @Test
    public void aPlanOpensOnTheMapAndATapFillsTheEnclosurePanel() {
        start();
        plan("2024-03-01", "2024-09-30", "", gran, petit);
        RecyclerView rows = plans(openPlans(), 1);
        // A plain click on a row opens that plan on the map.
        row(rows, 0).performClick();
        GoogleMap map = planMap();
        // One polygon for each of the plan's two enclosures.
        waitFor(() -> map.getPolygons().size() == 2);
        // Polygons are found by the first point of their outline in the stub's geometry.
        Polygon granPolygon = polygon(map, 41.554, 0.519);
        assertEquals(activity.getColor(R.color.green_field), granPolygon.getFillColor());

        map.performPolygonClick(granPolygon);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, view(R.id.horizontalScrollView).getVisibility());
        assertEquals("Camp Gran", text(R.id.enclosureNameTxtview));
        assertEquals("2024-03-01 " + activity.getString(R.string.to) + " 2024-09-30", text(R.id.dates_txtview_value));
        // Only the start of the message is checked; what follows the bar is not asserted.
        assertTrue(text(R.id.enclosure_msg).startsWith(activity.getString(R.string.enclosures) + ": 1 |"));
        // The tapped polygon is found again and must now have the selected fill.
        assertEquals(activity.getColor(R.color.selected_field), polygon(map, 41.554, 0.519).getFillColor());

        map.moveCamera(CameraUpdateFactory.zoomTo(10f));  // zoomed out: a heat map instead of the polygons
        waitFor(() -> map.getPolygons().isEmpty());
        assertEquals(1, map.getTileOverlays().size());

        click(R.id.acceptButton);  // accept hands the zones back to the host, with the one selected
        shown(StockListFragment.class);
        // allZones on the host activity holds the zones the map handed back; only Camp Gran is
        // flagged as selected.
        assertEquals(List.of("Camp Gran"), activity.allZones.stream().filter(z -> z.selected).map(z -> z.name).collect(Collectors.toList()));
    }

    @Test
    public void enclosuresTakeTheirLevelColoursAndThePickerSwitchesPlans() {
        start();
        // Two more enclosures, on parcels 11 and 12, seeded the same way as in start().
        String dark = enclosure("Camp Fosc", "11", "2", null);
        String yellow = enclosure("Camp Groc", "12", "1", null);
        fertilized(gran, 2000);   // 200 kg N on 1.1 ha of a vulnerable zone: over its 187 kg
        fertilized(petit, 1450);  // 145 of 153 kg
        fertilized(dark, 750);    // 75 of 91.8 kg
        fertilized(yellow, 2000); // 200 of 330 kg
        plan("2024-03-01", "2024-09-30", "", gran, petit);
        plan("2024-04-01", "2024-10-31", "", dark, yellow);
        RecyclerView rows = plans(openPlans(), 2);
        row(rows, 1).performClick();  // newest first: the March plan is second
        // The map is shown for the March plan, whose enclosures are gran and petit.
        GoogleMap map = planMap();
        waitFor(() -> map.getPolygons().size() == 2);
        // Each level has a field colour and a selected colour; unselected polygons fill with the
        // first and outline with the second.
        assertColours(polygon(map, 41.554, 0.519), R.color.red_field, R.color.red_selected_field);
        assertColours(polygon(map, 41.554, 0.5204), R.color.dark_orange_field, R.color.dark_orange_selected_field);

        ((TextView) view(R.id.search_bar)).setText("2024-04");  // the plan picker lists the matching plans
        // The plan picker is a RecyclerView on the map screen; the search leaves the April plan as
        // its only row.
        RecyclerView picker = (RecyclerView) view(R.id.stocksRecyclerView);
        assertEquals(1, picker.getAdapter().getItemCount());
        row(picker, 0).findViewById(R.id.radio_btn).performClick();
        click(R.id.filterConfirmBtn);
        // The new plan's outlines start at latitude 41.555, so the wait holds only once they
        // replace the March plan's.
        waitFor(() -> map.getPolygons().size() == 2 && polygons(map, 41.555));
        assertColours(polygon(map, 41.555, 0.5204), R.color.orange_field, R.color.orange_selected_field);
        assertColours(polygon(map, 41.555, 0.519), R.color.yellow_field, R.color.yellow_selected_field);

        map.performPolygonClick(polygon(map, 41.555, 0.519));  // selected: fill and stroke swap
        waitFor(() -> true);
        assertColours(polygon(map, 41.555, 0.519), R.color.yellow_selected_field, R.color.yellow_field);
        // The panel's level swatch shows the plain field colour, even though the selected polygon
        // now fills with the selected one.
        assertEquals(activity.getColor(R.color.yellow_field), ((ColorDrawable) view(R.id.color_global_txtview_value).getBackground()).getColor());
    }

    @Test
    public void inSigpacModeATappedParcelIsSavedAsAnEnclosure() {
        start();
        plan("2024-03-01", "2024-09-30", "", gran);
        row(plans(openPlans(), 1), 0).performClick();
        GoogleMap map = planMap();
        // Waits for the plan's single enclosure before switching mode.
        waitFor(() -> map.getPolygons().size() == 1);
        click(R.id.fragmentMap_addBtn);  // SIGPAC mode: the parcels in view are fetched
        // The progress view is hidden once the parcels in view have been fetched.
        waitFor(() -> view(R.id.progress).getVisibility() == View.GONE);
        map.performCameraGesture(new LatLng(41.5565, 0.5202));  // over parcel 13, which no enclosure holds yet
        // A parcel outline starting at latitude 41.5562 shows that the parcels at the new camera
        // place were drawn.
        waitFor(() -> polygons(map, 41.5562));
        map.performPolygonClick(polygon(map, 41.5562, 0.519));
        waitFor(() -> map.getInfoWindowMarker() != null);
        // The codes match the fixed ones that enclosure() gives every seeded enclosure: province
        // 25, town 14, aggregate 0, zone 0, polygon 5, then parcel 13 and enclosure 1.
        assertTrue(((TextView) map.getInfoWindowView().findViewById(R.id.window_ref)).getText().toString().endsWith("25:14:0:0:5:13:1"));
        // Clicking the info window opens the dialog that names the new enclosure.
        map.performInfoWindowClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_enclosure_name)).setText("Camp Nou");
        dialog.findViewById(R.id.accept).performClick();
        // start() seeded three enclosures, so a fourth record means the tapped parcel was saved.
        waitFor(() -> server.records(EMAIL, "enclosures").size() == 4);
        JsonObject added = server.records(EMAIL, "enclosures").get(3);
        assertEquals("Camp Nou", added.get("name").getAsString());
        assertEquals("13", added.get("parcel").getAsString());
    }

    @Test
    public void theMapFollowsTheGpsUntilMovedByHand() {
        start();
        plan("2024-03-01", "2024-09-30", "", gran);
        // The location permissions are granted before the map opens.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        row(plans(openPlans(), 1), 0).performClick();
        GoogleMap map = planMap();
        waitFor(() -> map.getPolygons().size() == 1);
        // The GPS menu item makes the camera follow location updates.
        shadowOf(activity).clickMenuItem(R.id.action_bales_gps);
        position(41.6, 0.6);
        waitFor(() -> map.getCameraPosition().target.latitude == 41.6);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        // A camera gesture counts as moving the map by hand.
        map.performCameraGesture(new LatLng(41.0, 0.5));
        position(41.7, 0.7);
        waitFor(() -> true);
        // The later fix at 41.7 must leave the camera where the gesture put it.
        assertEquals(41.0, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void theFieldsButtonOpensTheFieldsList() {
        start();
        plan("2024-03-01", "2024-09-30", "", gran);
        row(plans(openPlans(), 1), 0).performClick();
        planMap();
        click(R.id.fieldsBtn);
        // The fields button starts FieldsActivity, so the intent it sent is read back.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FieldsActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from that intent to check which screen it opens with.
        FieldsActivity fields = Robolectric.buildActivity(FieldsActivity.class, next).setup().get();
        waitFor(() -> fields.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnclosureListFragment);
    }

    // ---- helpers

    private long farm;
    /**
     * Ids of the three enclosures start() adds; plans and activities refer to them by these
     * strings.
     */
    private String gran, petit, roig;

    /** Signed in with three enclosures (one of the explotation Mas Roig) and a livestock farm on the stub. */
    private void start() {
        // A new stub for each test; signIn ties the app's session to EMAIL on it.
        server = AppTestSupport.server();
        AppTestSupport.signIn(server, EMAIL);
        // The explotation's id is read as a string because enclosure() takes it that way.
        String explotation = server.add(EMAIL, "explotations", json("{name:'Mas Roig'}")).get("id").getAsString();
        gran = enclosure("Camp Gran", "10", "1", null);
        petit = enclosure("Camp Petit", "11", "1", null);
        roig = enclosure("Camp Roig", "14", "1", explotation);
        // Only farm on the stub, so the balance form's farm spinner has just this item at position
        // 0.
        farm = server.add(EMAIL, "livestock_farms", json("{name:'Granja Nord',code:'ES31',kind:'T1'}")).get("id").getAsLong();
    }

    /** An enclosure added as the SIGPAC screen adds it, from its parcel's codes; its id. */
    private String enclosure(String name, String parcel, String number, String explotation) {
        // Saves through the app's own repository, so the enclosure reaches the stub by the same
        // path the app uses.
        SaveEnclosuresRepository save = new SaveEnclosuresRepository(context());
        AtomicReference<String> saved = new AtomicReference<>();
        save.setListener(new SaveEnclosuresContract.Listener() {
            @Override
            public void onCreateEnclosureSuccess(Enclosure enclosure) {
                // The id is stored for the waiting thread; a null id would keep waitFor from
                // ending.
                saved.set(enclosure.id);
            }

            @Override
            public void onCreateEnclosureError(String error) {
                // A failed save stops the test here rather than leaving waitFor waiting.
                throw new AssertionError(error);
            }
        });
        Enclosure enclosure = new Enclosure();
        enclosure.name = name;
        // Every seeded enclosure gets the same province, town, aggregate, zone and polygon codes;
        // only parcel and enclosure number differ.
        enclosure.province_code = "25";
        enclosure.town_code = "14";
        enclosure.aggregate = "0";
        enclosure.zone = "0";
        enclosure.polygon = "5";
        enclosure.parcel = parcel;
        enclosure.enclosure = number;
        save.saveEnclosure(enclosure, explotation);
        // Blocks until the success callback has delivered the id.
        waitFor(() -> saved.get() != null);
        return saved.get();
    }

    /** A plan the server holds for the enclosures; its id. */
    private long plan(String start, String end, String notes, String... enclosures) {
        // Enclosure ids go into the array unquoted; with no enclosures it becomes an empty array.
        return server.add(EMAIL, "plans", json("{start_date:'" + start + "',end_date:'" + end + "',notes:'" + notes
                + "',livestock_farm_id:" + farm + ",enclosure_ids:[" + String.join(",", enclosures) + "]}")).get("id").getAsLong();
    }

    /** A done activity in April 2024 that put kg of a 10 % N mineral fertilizer on the enclosure. */
    private void fertilized(String enclosure, int kg) {
        // With 10 % N, kg/10 gives the nitrogen: 2000 kg of fertilizer is 200 kg N, 1450 is 145,
        // 750 is 75.
        server.add(EMAIL, "activities", json("{name:'Abonado',activity_type_id:5,start_date:'2024-04-10T10:00:00.000+01:00',is_task:false,"
                + "workers:[],machines:[],real_zones:[],explotations:[],plantings:[],harvestings:[],sprayings:[],pictures:[],"
                + "documents:[],zones:[{zoneable_type:'Enclosure',zoneable_id:" + enclosure + ",area:1}],fertilizings:"
                + "[{amount:" + kg + ",amount_scope:'total',fertilizer:{name:'NPK',n:10,kind:'mineral'}}]}"));
    }

    /**
     * Reads enclosure_ids as strings so they compare with the ids enclosure() returns.
     */
    private static List<String> ids(JsonObject plan) {
        List<String> ids = new java.util.ArrayList<>();
        plan.getAsJsonArray("enclosure_ids").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /** The plans list, from the drawer's stock entry of the home screen. */
    private StockListFragment openPlans() {
        // Each call builds a new MainActivity, so the list loads afresh from what the app has.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView fertilize = activity.findViewById(R.id.fertilizeList);
        // Every drawer item whose label is the stock menu string is clicked; if none matches,
        // nothing is clicked and shown() waits on.
        for (int i = 0; i < fertilize.getAdapter().getCount(); i++) {
            TextView label = fertilize.getAdapter().getView(i, null, fertilize).findViewById(R.id.leftMenu_text);
            if (label.getText().toString().equals(activity.getString(R.string.menu_stock))) {
                fertilize.performItemClick(null, i, i);
            }
        }
        return shown(StockListFragment.class);
    }

    /** The list's rows, once it shows count plans. */
    private RecyclerView plans(StockListFragment list, int count) {
        // The list's adapter may still be null when its view first exists, hence the null check
        // before the count.
        RecyclerView rows = list.requireView().findViewById(R.id.dejectionListRv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        return rows;
    }

    /** A row of the list after a layout pass. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has no child views; the fixed 1080 by
        // 1920 size fits the rows these tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child index equals adapter position only while the list stays scrolled to its top.
        return list.getChildAt(position);
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.plan_name_tv)).getText().toString();
    }

    private GoogleMap planMap() {
        StockMapFragment fragment = shown(StockMapFragment.class);
        // The map is read from the child SupportMapFragment only once getMap returns one.
        waitFor(() -> ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap() != null);
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The drawn polygon whose outline starts at lat, lng. */
    private static Polygon polygon(GoogleMap map, double lat, double lng) {
        for (Polygon polygon : map.getPolygons()) {
            LatLng first = polygon.getPoints().get(0);
            // Both coordinates must match to within 1e-6 degrees.
            if (Math.abs(first.latitude - lat) < 1e-6 && Math.abs(first.longitude - lng) < 1e-6) {
                return polygon;
            }
        }
        // No polygon starting there fails the test at once instead of returning null.
        throw new AssertionError("no polygon at " + lat + "," + lng);
    }

    /** Whether a drawn polygon's outline starts at latitude lat. */
    private static boolean polygons(GoogleMap map, double lat) {
        // Matches on latitude only, which is enough to tell one plan's outlines from another's.
        return map.getPolygons().stream().anyMatch(p -> Math.abs(p.getPoints().get(0).latitude - lat) < 1e-6);
    }

    private static void position(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix carries the current time.
        location.setTime(System.currentTimeMillis());
        // Delivered through Robolectric's shadow of the system LocationManager.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private void assertColours(Polygon polygon, int fill, int stroke) {
        // Colour ids are resolved through the activity so they compare with the polygon's ARGB
        // values.
        assertEquals(activity.getColor(fill), polygon.getFillColor());
        assertEquals(activity.getColor(stroke), polygon.getStrokeColor());
    }

    private Fragment screen() {
        // The screen shown is the fragment in the main container; it is null before anything is
        // added there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Waits until the fragment is both of that type and has its view, so callers can look up
        // views at once.
        waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    private View view(int id) {
        // requireView() throws if the current fragment has no view.
        return screen().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        // Each click is followed by waitFor before anything is checked.
        view(id).performClick();
        waitFor(() -> true);
    }

    /** Toggles the named enclosures in the balance's enclosure dialog and accepts it. */
    private void tick(String... names) {
        // Clicking the enclosure field opens the choice dialog, taken as the latest dialog shown.
        click(R.id.enclosureEt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                // Items match on their text; a click toggles, so a name that is already ticked
                // becomes unticked.
                if (name.equals(items.getAdapter().getItem(i).toString())) {
                    items.performItemClick(null, i, i);
                }
            }
        }
        // The positive button applies the choices to the form.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(android.app.Dialog dialog, int button) {
        // The androidx AlertDialog and the framework one have separate getButton methods;
        // DatePickerDialog extends the framework class, so it takes the second branch.
        View view = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((android.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject json(String text) {
        // Gson's parseString reads leniently, so the unquoted keys and single-quoted strings in
        // these test bodies parse.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
