/*
 * Drives the bales screens of the home activity in Robolectric against a StubServer seeded per
 * test: the bales map with polygon selection, filters, GPS and directions, the storages list and
 * editor, the transports list and the packs map. Each test calls start() first, which signs in,
 * sets the subscription and builds MainActivity. Bales are then seeded through bale() before the
 * map opens, and the map reads them on its first load. The helpers all find views inside whichever
 * fragment currently sits in R.id.container, so the test waits for the expected screen with
 * shown() before touching it.
 */
package com.zaldafen.bales;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.bales.BalesFragment;
import com.zaldafen.ui.bales_transport.BalesTransportsFragment;
import com.zaldafen.ui.fragment.BalesStorageListFragment;
import com.zaldafen.ui.fragment.BalesStoragesAddFragment;
import com.zaldafen.ui.packs.PacksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubs.server.StubServer;

/** Bales: the bales map, storages, transports and the packs map. */
@RunWith(RobolectricTestRunner.class)
public class BalesTest {

    /**
     * Account every helper seeds records under and reads them back from on the server.
     */
    private static final String EMAIL = "bea@farm.test";
    /** Noon of today, in the server's date format. */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T12:00:00.000+0100";

    /**
     * Assigned fresh in start(), so every test must call start() before any helper that touches
     * the server.
     */
    private StubServer server;
    /**
     * Replaced when a test rebuilds the activity, and the view helpers always read through this
     * field.
     */
    private MainActivity activity;

    @Test
    public void aPolygonOverTheBalesMarksThoseInsideCollected() {
        start();
        bale(41.0, 1.0, false);
        long vertex = bale(41.0015, 1.0015, false);
        long outside = bale(41.01, 1.01, false);
        GoogleMap map = balesMap();
        // Markers come from the first server load, so the test waits for all three before checking
        // their colour.
        waitFor(() -> map.getMarkers().size() == 3);
        for (Marker marker : map.getMarkers()) {
            assertEquals(BitmapDescriptorFactory.HUE_RED, marker.getIcon().hue, 0f);  // pending
        }

        // The map clicks only add vertices once drawing mode is on.
        click(R.id.drawBtn);
        map.performMapClick(new LatLng(40.999, 0.999));
        map.performMapClick(new LatLng(40.999, 1.002));
        map.performMarkerClick(marker(map, 41.0015, 1.0015));  // a tap on a bale marker adds a vertex too
        map.performMapClick(new LatLng(41.002, 0.999));
        map.performMapClick(new LatLng(40.9991, 0.9991));  // near the first vertex: closes the polygon
        assertEquals(1, map.getPolygons().size());
        // The vertices span 40.999–41.002 by 0.999–1.002, so the bale at 41.0, 1.0 is inside, the
        // one used as a vertex counts too, and the one at 41.01 is not: 2 packets.
        assertEquals("Selected area has 2 packets", text(R.id.tvPolygonCount));

        click(R.id.markCollectedBtn);
        // Marking happens on the server, so the test polls the stored records rather than the map.
        waitFor(() -> collected().size() == 2);
        assertTrue(collected().contains(vertex));
        assertFalse(collected().contains(outside));
        // Green is the collected hue, so the two selected markers must turn green once the map
        // reloads.
        waitFor(() -> map.getMarkers().stream().filter(m -> m.getIcon().hue == BitmapDescriptorFactory.HUE_GREEN).count() == 2);
    }

    @Test
    public void aBaleDatedInAnotherFormatIsSkippedAndTheOthersShown() {
        start();
        // Same fields as bale() but with the milliseconds dropped from the timestamp and no
        // trails, so this record's date does not match the expected format.
        server.add(EMAIL, "bales", json("{packed:true,collected:false,stored:false,packing_latitude:'41.01',"
                + "packing_longitude:'1.01',packing_recorded_at:'" + TODAY.replace(".000", "") + "'}"));
        bale(41.0, 1.0, false);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 1);
        // Only the well-dated bale at 41.0 is drawn; the other record is skipped rather than
        // failing the whole load.
        assertEquals(41.0, map.getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void aPolygonDeletesTheBalesInside() {
        start();
        long inside = bale(41.0, 1.0, false);
        bale(41.01, 1.01, false);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 2);
        square(map);
        click(R.id.deleteSelectedBtn);
        waitFor(() -> server.records(EMAIL, "bales").size() == 1);
        // The one record left must be the bale that was outside the square.
        assertTrue(server.records(EMAIL, "bales").get(0).get("id").getAsLong() != inside);
        waitFor(() -> map.getMarkers().size() == 1);
    }

    @Test
    public void markingWhileTheServerIsDownReportsItAndKeepsTheSelection() {
        start();
        bale(41.0, 1.0, false);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 1);
        square(map);
        // From here every request fails, so the mark request below gets an error.
        server.setDown(true);
        click(R.id.markCollectedBtn);
        // The progress bar hiding marks the end of the failed request, so the toast can be checked
        // after it.
        waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.error_fetching_data), ShadowToast.getTextOfLatestToast());
        // The mark button still being shown means the polygon selection survived the failure,
        // which the retry below relies on.
        assertEquals(View.VISIBLE, view(R.id.markCollectedBtn).getVisibility());

        server.setDown(false);
        click(R.id.markCollectedBtn);
        // The same selection, sent again once the server is back, now marks the one bale.
        waitFor(() -> collected().size() == 1);
    }

    @Test
    public void undoAfterClosingAPolygonDropsItsSelection() {
        start();
        bale(41.0, 1.0, false);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 1);
        square(map);
        assertEquals(View.VISIBLE, view(R.id.deleteSelectedBtn).getVisibility());

        // Undo right after closing removes the whole polygon, not just one vertex.
        click(R.id.undoBtn);
        assertEquals(0, map.getPolygons().size());
        assertEquals(View.GONE, view(R.id.deleteSelectedBtn).getVisibility());
        assertEquals(View.GONE, view(R.id.markCollectedBtn).getVisibility());
        assertEquals(View.GONE, view(R.id.tvPolygonCount).getVisibility());
        // Undo only touches the drawing; the bale stays on the server.
        assertEquals(1, server.records(EMAIL, "bales").size());
    }

    @Test
    public void undoDropsTheLastVertexAndClearStartsOver() {
        start();
        GoogleMap map = balesMap();
        map.performMapClick(new LatLng(41.0, 1.0));
        assertEquals(0, map.getCircles().size());  // not drawing yet

        click(R.id.drawBtn);
        map.performMapClick(new LatLng(41.0, 1.0));
        map.performMapClick(new LatLng(41.0, 1.001));
        click(R.id.undoBtn);
        // Each vertex is drawn as a circle, so two taps then one undo leave one.
        assertEquals(1, map.getCircles().size());
        // The newest polyline is the in-progress outline, now holding the single remaining vertex.
        assertEquals(1, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());

        click(R.id.clearSelBtn);
        assertEquals(0, map.getCircles().size());
        // Clear leaves drawing mode, shown by the draw button coming back, so the next tap adds
        // nothing.
        assertEquals(View.VISIBLE, view(R.id.drawBtn).getVisibility());
        map.performMapClick(new LatLng(41.0, 1.0));
        assertEquals(0, map.getCircles().size());
    }

    @Test
    public void theFilterPanelHidesTheBalesOfAState() {
        start();
        bale(41.0, 1.0, false);
        bale(41.001, 1.001, true);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 2);

        menu(R.id.action_bales_filter);
        View panel = view(R.id.balesFilterView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Unticking the pending state, so only collected bales should remain.
        panel.findViewById(R.id.cbPending).performClick();
        panel.findViewById(R.id.btFilter).performClick();
        // Advances the main looper clock by 100 ms so any work the filter posts with a delay up to
        // that gets to run.
        idleFor(100);
        waitFor(() -> map.getMarkers().size() == 1);
        // The one marker left is the collected bale, hence green.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.getMarkers().get(0).getIcon().hue, 0f);
        // The panel closes when the filter is accepted; the refused case below keeps it open.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aFilterEndingBeforeItsStartIsRefused() {
        start();
        bale(41.0, 1.0, false);
        GoogleMap map = balesMap();
        waitFor(() -> map.getMarkers().size() == 1);

        menu(R.id.action_bales_filter);
        View panel = view(R.id.balesFilterView);
        ((Spinner) panel.findViewById(R.id.spinner)).setSelection(3);  // custom dates, today to today
        waitFor(() -> panel.findViewById(R.id.llCustomDates).getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.etEndDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Sets the end date to yesterday while the start stays today, an end before its start.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        panel.findViewById(R.id.btFilter).performClick();
        idleFor(100);
        assertEquals("End date cannot be before start date", ShadowToast.getTextOfLatestToast());
        // The refused filter leaves the panel open and the markers as they were.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void gpsFollowsThePositionUntilTheMapIsMovedByHand() {
        start();
        Application app = (Application) context();
        // Granting location first lets the GPS menu item turn on tracking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GoogleMap map = balesMap();
        menu(R.id.action_bales_gps);
        position(41.5, 2.5);
        // Following is on, so the camera moves to the simulated fix.
        waitFor(() -> map.getCameraPosition().target.latitude == 41.5);
        assertTrue(map.isMyLocationEnabled());

        // A gesture stands for the user moving the map by hand, which stops the following.
        map.performCameraGesture(new LatLng(40.0, 1.0));
        position(41.6, 2.6);
        // An always-true condition, so the test goes on after a single waitFor pass before
        // checking that the camera did not move.
        waitFor(() -> true);
        // The camera stays where the gesture left it, ignoring the fix at 41.6.
        assertEquals(40.0, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void aLongPressOffersDirectionsToThatPoint() {
        start();
        GoogleMap map = balesMap();
        // A long press stores the point and shows the directions button.
        map.performMapLongClick(new LatLng(41.2, 1.3));
        waitFor(() -> true);
        assertEquals(View.VISIBLE, view(R.id.fabDirections).getVisibility());
        click(R.id.fabDirections);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination in the intent is the long-pressed point, 41.2,1.3.
        assertEquals("http://maps.google.com/maps?daddr=41.2,1.3", directions.getData().toString());
        // The button hides once the directions intent has been sent.
        assertEquals(View.GONE, view(R.id.fabDirections).getVisibility());
    }

    @Test
    public void aStorageIsAddedEditedAndDeleted() {
        start();
        Application app = (Application) context();
        // Needed so the add screen can take the current position for its first coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openDrawerEntry(1);
        shown(BalesStorageListFragment.class);

        // The fix is simulated before opening the add screen, so the latitude field starts as
        // 41.25.
        position(41.25, 1.35);
        click(R.id.noteList_addButton);
        GoogleMap map = storageMap();
        assertEquals("41.25", text(R.id.latEdt));  // the current position first
        // A map tap replaces that position, so 41.3 is what gets saved.
        map.performMapClick(new LatLng(41.3, 1.4));
        type(R.id.titleEdt, "Nave Sur");
        type(R.id.capacityEdt, "300");
        type(R.id.radiusEdt, "20");
        click(R.id.note_saveButton);
        waitFor(() -> server.records(EMAIL, "bales_storages").size() == 1);
        JsonObject added = server.records(EMAIL, "bales_storages").get(0);
        assertEquals("Nave Sur", added.get("name").getAsString());
        assertEquals("41.3", added.get("latitude").getAsString());

        rowMenu(storages(1), 0, 0);  // edit
        GoogleMap editMap = storageMap();
        waitFor(() -> editMap.getMarkers().size() == 1);
        // Dragging the marker is the way to change the location in edit mode, so 41.35 is saved.
        editMap.performMarkerDrag(editMap.getMarkers().get(0), new LatLng(41.35, 1.45));
        type(R.id.titleEdt, "Nave Norte");
        click(R.id.note_saveButton);
        waitFor(() -> "Nave Norte".equals(server.records(EMAIL, "bales_storages").get(0).get("name").getAsString()));
        assertEquals("41.35", server.records(EMAIL, "bales_storages").get(0).get("latitude").getAsString());

        // The list is taken once, so the later item-count wait watches the same view after the
        // delete.
        RecyclerView list = storages(1);
        rowMenu(list, 0, 1);  // delete
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.records(EMAIL, "bales_storages").isEmpty());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theStoragesSearchShowsTheMatchingOnes() {
        start();
        server.add(EMAIL, "bales_storages", json("{name:'Nave Sur',notes:'heno',latitude:'41.3',longitude:'1.4'}"));
        server.add(EMAIL, "bales_storages", json("{name:'Pajar',notes:'paja',latitude:'41.4',longitude:'1.5'}"));
        openDrawerEntry(1);
        RecyclerView list = storages(2);
        // The query matches the notes field, not the name, and in another case, so the search
        // ignores case and looks at notes.
        type(R.id.search_text, "HENO");
        assertEquals(1, list.getAdapter().getItemCount());
        // endsWith because the title view may put text before the name.
        assertTrue(rowText(list, 0, R.id.noteTitle).endsWith("Nave Sur"));
    }

    @Test
    public void transportsAreListedAndFilteredByMachine() {
        start();
        server.add(EMAIL, "machines", json("{name:'Empacadora',kind:'packer',locator_id:'L1',rented:false}"));
        server.add(EMAIL, "machines", json("{name:'Recogedora',kind:'collecter',locator_id:'L2',rented:false}"));
        server.add(EMAIL, "transports", json("{machine_name:'Empacadora',machine_id:1,locator_id:'L1',bales_count:12,"
                + "duration:3725,started_at:'" + TODAY + "'}"));
        server.add(EMAIL, "transports", json("{machine_name:'Recogedora',machine_id:2,locator_id:'L2',bales_count:5,"
                + "duration:60,started_at:'" + TODAY + "'}"));
        openDrawerEntry(2);
        BalesTransportsFragment fragment = shown(BalesTransportsFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.balesTransportsRecyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The server gives no fixed row order, so the row of the packer is looked up by its title.
        int row = rowText(list, 0, R.id.noteTitle).equals("Empacadora") ? 0 : 1;
        assertEquals(activity.getString(R.string.count_new) + " 12", rowText(list, row, R.id.noteDetail));
        assertEquals(activity.getString(R.string.date_new) + " " + TODAY.split("T")[0], rowText(list, row, R.id.noteDate));
        // 3725 s is 1 h 2 min 5 s, shown as 1:2:5 without zero padding.
        assertEquals(activity.getString(R.string.duration_new) + " 1:2:5", rowText(list, row, R.id.noteRadius));

        menu(R.id.action_bales_filter);
        View panel = fragment.getView().findViewById(R.id.balesTransportsFilterView);
        RecyclerView machines = panel.findViewById(R.id.rvMachines);
        waitFor(() -> machines.getAdapter() != null && machines.getAdapter().getItemCount() == 2);
        // The machine list needs a layout pass before its rows exist as children.
        layout(machines);
        for (int i = 0; i < 2; i++) {
            TextView box = (TextView) machines.getChildAt(i);
            // Tapping the collecter's box takes it out of the filter, as the single Empacadora row
            // afterwards shows.
            if (box.getText().toString().equals("Recogedora")) {
                box.performClick();
            }
        }
        panel.findViewById(R.id.btFilter).performClick();
        idleFor(100);
        // Waits for the filtered list, since the filter reloads it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Empacadora", rowText(list, 0, R.id.noteTitle));
        assertEquals(activity.getString(R.string.date_new) + " " + TODAY.split("T")[0], rowText(list, 0, R.id.noteDate));
    }

    @Test
    public void thePacksMenuTogglesTheStatesShown() {
        start();
        bale(41.0, 1.0, false);
        bale(41.001, 1.001, true);
        // Packs has no drawer entry in these tests, so the fragment is put into the container
        // directly.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new PacksFragment()).commitNow();
        PacksFragment packs = shown(PacksFragment.class);
        GoogleMap map = ((SupportMapFragment) packs.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        waitFor(() -> map.getMarkers().size() == 2);

        menu(R.id.packs_packed);  // packed off: the collected one stays
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(41.001, map.getMarkers().get(0).getPosition().latitude, 0);
        menu(R.id.packs_collected);  // only stored ones: none
        waitFor(() -> map.getMarkers().isEmpty());
        menu(R.id.packs_packed);
        waitFor(() -> map.getMarkers().size() == 2);
    }

    @Test
    public void withoutTheSubscriptionTheDrawerHasNoBales() {
        start();
        ListView bales = activity.findViewById(R.id.balesList);
        // With the bales subscription the drawer group holds three entries: map, storages,
        // transports.
        assertEquals(3, bales.getAdapter().getCount());
        // The subscription is dropped on the server, then a new activity is built so it fetches
        // the plan again.
        server.setSubscription(EMAIL, false, false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView none = activity.findViewById(R.id.balesList);
        waitFor(() -> none.getAdapter().getCount() == 0);
        // Both the header and the list are hidden, not just emptied.
        assertFalse(activity.findViewById(R.id.balesTv).isShown());
        assertFalse(none.isShown());
    }

    // ---- helpers

    /** Signed in, the subscription set on the stub, and the home screen started with it. */
    private void start() {
        // The shared StubServer may have been left down by an earlier test, so it is set up before
        // sign-in.
        server = AppTestSupport.server();
        server.setDown(false);
        AppTestSupport.signIn(server, EMAIL);
        // The subscription is set before the activity is built, since the activity reads it during
        // setup.
        server.setSubscription(EMAIL, false, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity stores the subscription in the "user" preferences once fetched; waiting for
        // that key means the drawer entries are known.
        waitFor(() -> context().getSharedPreferences("user", Context.MODE_PRIVATE).contains("bales_subscription"));
    }

    /** A packed bale (collected or not) recorded today at lat, lon, in the flat and the trail keys. */
    private long bale(double lat, double lon, boolean collected) {
        // The same point and time serve as the packing trail and, for collected bales, the
        // collecting trail.
        String trail = "{latitude:'" + lat + "',longitude:'" + lon + "',recorded_at:'" + TODAY + "'}";
        // The server gives the new record its id, which tests compare against later.
        return server.add(EMAIL, "bales", json("{packed:true,collected:" + collected + ",stored:false,packing_latitude:'"
                + lat + "',packing_longitude:'" + lon + "',packing_recorded_at:'" + TODAY + "',packing_trail:" + trail
                + (collected ? ",collecting_trail:" + trail : "") + "}")).get("id").getAsLong();
    }

    /** Draws a square around 41.0, 1.0 (about 200 m a side) and closes it. */
    private void square(GoogleMap map) {
        click(R.id.drawBtn);
        map.performMapClick(new LatLng(40.999, 0.999));
        map.performMapClick(new LatLng(40.999, 1.001));
        map.performMapClick(new LatLng(41.001, 1.001));
        map.performMapClick(new LatLng(41.001, 0.999));
        // Landing near the first vertex at 40.999, 0.999 closes the polygon.
        map.performMapClick(new LatLng(40.9991, 0.9991));
        // The count label only appears once the polygon is closed, so this proves the close
        // worked.
        assertEquals(View.VISIBLE, view(R.id.tvPolygonCount).getVisibility());
    }

    /**
     * Ids of the server's bales marked collected, re-read on every call so waitFor conditions see
     * fresh data.
     */
    private List<Long> collected() {
        List<Long> ids = new ArrayList<>();
        for (JsonObject bale : server.records(EMAIL, "bales")) {
            if (bale.get("collected").getAsBoolean()) {
                ids.add(bale.get("id").getAsLong());
            }
        }
        return ids;
    }

    private GoogleMap balesMap() {
        openDrawerEntry(0);
        BalesFragment fragment = shown(BalesFragment.class);
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_map_bales)).getMap();
        // Runs tasks already due on the main looper so the map fragment finishes its setup.
        idleFor(0);
        // A refresh of the bales clears any drawing, so the first load ends before the user draws.
        waitFor(() -> view(R.id.progress_bar).getVisibility() == View.GONE);
        return map;
    }

    /** The storages list, once it shows count rows. */
    private RecyclerView storages(int count) {
        // Count guards against reading the list before the server load fills it; an exact match is
        // waited for, not a minimum.
        RecyclerView list = shown(BalesStorageListFragment.class).getView().findViewById(R.id.balesStorageRecyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private GoogleMap storageMap() {
        BalesStoragesAddFragment fragment = shown(BalesStoragesAddFragment.class);
        // The add screen holds its map under a tag, not an id.
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentByTag("mapFragment")).getMap();
        idleFor(0);
        return map;
    }

    private static Marker marker(GoogleMap map, double lat, double lon) {
        for (Marker marker : map.getMarkers()) {
            // An exact comparison, so lat and lon must be the very values the bale was seeded
            // with.
            if (marker.getPosition().latitude == lat && marker.getPosition().longitude == lon) {
                return marker;
            }
        }
        // Failing here names the missing point instead of a later null error.
        throw new AssertionError("no marker at " + lat + "," + lon);
    }

    private void openDrawerEntry(int position) {
        ListView bales = activity.findViewById(R.id.balesList);
        // Entries depend on the subscription; index 0 is the bales map, 1 storages, 2 transports.
        waitFor(() -> bales.getAdapter().getCount() == 3);
        shadowOf(bales).performItemClick(position);
        waitFor(() -> true);
    }

    /** Opens a row's menu and taps its item at index (edit, delete). */
    private void rowMenu(RecyclerView list, int row, int index) {
        layout(list);
        // The row must be laid out with its menu icon loaded before the icon is tapped.
        assertTrue(((android.widget.ImageView) list.getChildAt(row).findViewById(R.id.moreIcon)).getDrawable() != null);
        ((ViewGroup) list.getChildAt(row)).findViewById(R.id.moreIcon).performClick();
        waitFor(() -> true);
        // The popup menu is its own window, so the last view the window manager added is searched
        // for its list.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView items = find(windows.get(windows.size() - 1));
        // The item position and id passed are both the menu index, 0 for edit and 1 for delete.
        items.performItemClick(null, index, index);
        waitFor(() -> true);
    }

    /**
     * Depth-first search of a view tree for the first ListView; null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        layout(list);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Lays the list out as a frame would, so that its rows exist. */
    private static void layout(RecyclerView list) {
        // Zero specs mean unspecified size; the layout call then gives it a full-screen frame so
        // rows are created.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Fragment swaps finish asynchronously, so the container is polled until it holds the
        // expected type.
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private View view(int id) {
        // Reads only inside the container fragment's view, not the activity's whole tree.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        waitFor(() -> true);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        waitFor(() -> true);
    }

    /** Taps an item of the options menu the screen made. */
    private void menu(int id) {
        waitFor(() -> shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(id) != null);
        // Goes through the activity's selection handler as a real tap would, so fragments get the
        // item too.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        waitFor(() -> true);
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper clock and runs whatever comes due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void position(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix carries the current time so it is not treated as stale.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static JsonObject json(String text) {
        // The lenient parser accepts the unquoted keys and single-quoted values used in these
        // literals.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
