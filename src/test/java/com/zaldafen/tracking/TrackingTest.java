/*
 * Exercises MainActivity's tracking features under Robolectric against StubServer: following an
 * employer on the map, tracking refused with the GPS off, and GPS packs read from a Bluetooth
 * device then synced. home() prepares each test with a stub server, a signed-in user, the
 * learned-drawer preference, granted location permissions and the GPS provider on, then builds the
 * activity. Tests switch screens with switchToScreen, wait for the fragment in R.id.container, act
 * on its views and feed fixes through position(), which simulates a location and advances the main
 * looper 5 seconds. Results are read from the SupportMapFragment inside the screen, from a freshly
 * opened DataBaseHelper, or from what the stub recorded.
 */
package com.zaldafen.tracking;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zaldafen.AppTestSupport;
import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.BluetoothListDialog;
import com.zaldafen.ui.fragment.EmployerList;
import com.zaldafen.ui.fragment.Map;
import com.zaldafen.ui.fragment.MapPackGPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import stubs.server.StubServer;

/** Employers map and GPS tracking, GPS packs and the Bluetooth picker, from the home screen against the stub. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Set in home() or earlier in the test and read by the helpers and assertions.
     */
    private StubServer server;
    private MainActivity activity;

    /** A signed-in user on the home screen, with the position allowed and the GPS on. */
    private void home(String email) {
        server = AppTestSupport.server();
        AppTestSupport.signIn(server, email);
        // Written before the activity is built so it is already stored when MainActivity starts.
        ZaldafenPreferences.putPrefUserLearnedDrawer(context(), true);
        // Permissions and the provider are set on the shadows before setup(), so the activity sees
        // them from its first lifecycle callbacks.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() moves the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static LocationManager locations() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    private Fragment screen() {
        // The current screen is whatever fragment sits in R.id.container; it changes after each
        // switch, so callers read it again inside waitFor.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static GoogleMap map(Fragment fragment) {
        // The map belongs to a child fragment of the screen, under R.id.map.
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** A fix, then the 5 s the app waits at least before the next one. */
    private static void position(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Time and elapsed-realtime stamps make the fix complete, as Android expects of a Location
        // a provider reports.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations()).simulateLocation(location);
        // Idling runs every main-looper task due within those 5 s, so a following fix arrives
        // after the app's minimum interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private DataBaseHelper database() {
        // A new helper on each call; checked exceptions from open() are rethrown as AssertionError
        // so callers need not declare them.
        DataBaseHelper helper = new DataBaseHelper(activity);
        try {
            helper.open();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return helper;
    }

    @Test
    public void anEmployerFromTheServerIsOpenedOnTheMapAndTracked() {
        server = AppTestSupport.server();
        server.addUser("boss@farm.test", AppTestSupport.PASSWORD, "Eva", "Jefa");
        home("worker@farm.test");
        // The link is made after the worker has signed in, before the employer list is opened.
        server.setAssessor("boss@farm.test", "worker@farm.test");
        activity.switchToScreen(Constants.Menu.LOGS);
        // Waits for exactly one row, since the adapter is filled only once the employers come back
        // from the server.
        waitFor(() -> screen() instanceof EmployerList && screen().getView() != null
                && ((EmployerList) screen()).getListView().getAdapter() != null
                && ((EmployerList) screen()).getListView().getAdapter().getCount() == 1);
        ListView list = ((EmployerList) screen()).getListView();
        // The row is built straight from the adapter; its title shows the employer's first and
        // last names joined by a space, as added.
        assertEquals("Eva Jefa", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.rowEmployer_title)).getText().toString());

        // Clicking row 0 opens the Map screen for that employer.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> screen() instanceof Map && screen().getView() != null);
        Map mapScreen = (Map) screen();
        screen().requireView().findViewById(R.id.map_record).performClick();
        // Tapping record turns on the activity-wide tracking flag.
        assertTrue(activity.getTrackLocation());

        // Two fixes 0.001 degree apart on each axis, each followed by 5 s, so both pass the
        // interval and join the track.
        position(41.0, 1.0);
        position(41.001, 1.001);
        // The camera follows the latest fix; an exact double compare holds because the target is
        // the latitude that was fed in.
        waitFor(() -> map(mapScreen).getCameraPosition().target.latitude == 41.001);
        // The first polyline holds both fixes as its points.
        assertEquals(2, map(mapScreen).getPolylines().get(0).getPoints().size());

        mapScreen.requireView().findViewById(R.id.map_stopTrack).performClick();
        // Stopping the track removes the Map fragment; once it is detached the tracking flag must
        // be off.
        waitFor(() -> !mapScreen.isAdded());
        assertFalse(activity.getTrackLocation());
    }

    @Test
    public void withTheGpsOffTrackingStaysOffAndTheSettingsAreOffered() {
        home("nogps@farm.test");
        // The GPS is switched off after setup, so only the record tap finds it off.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.switchToScreen(Constants.Menu.MAP);
        waitFor(() -> screen() instanceof Map && screen().getView() != null);
        ToggleButton record = screen().requireView().findViewById(R.id.map_record);
        record.performClick();
        // The toggle falls back to unchecked, the flag stays false, and the latest alert dialog is
        // showing.
        assertFalse(record.isChecked());
        assertFalse(activity.getTrackLocation());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void packsReadFromThePickedDeviceAreDrawnAndSynced() throws Exception {
        home("bt@farm.test");
        // BLUETOOTH_CONNECT is granted so the picker can list bonded devices.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The single bonded device is the only row the picker is expected to show.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The fix comes before the pack screen opens, so packs read later are placed at this
        // position.
        position(41.5, 1.5);
        activity.switchToScreen(Constants.Menu.PACK_GPS);
        waitFor(() -> screen() instanceof MapPackGPS && screen().getView() != null);

        screen().requireView().findViewById(R.id.mappackgps_btconn).performClick();
        // The picker is a DialogFragment added under the tag "bluetooth" to the screen's parent
        // manager.
        waitFor(() -> screen().getParentFragmentManager().findFragmentByTag("bluetooth") != null);
        DialogFragment picker = (DialogFragment) screen().getParentFragmentManager().findFragmentByTag("bluetooth");
        assertTrue(picker instanceof BluetoothListDialog);
        Dialog dialog = picker.requireDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("00:11:22:33:44:55", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.row_bt_mac)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Picking the row dismisses the picker; the wait ends when the tag is gone.
        waitFor(() -> screen().getParentFragmentManager().findFragmentByTag("bluetooth") == null);

        // One pack name a line on the socket the app connected (Robolectric hands out one socket).
        PipedOutputStream input = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getInputStreamFeeder();
        // Three lines with an empty one in the middle; two markers are expected, so the empty line
        // adds no pack.
        input.write("Empacadora 1\n\nEmpacadora 2\n".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> map(screen()).getMarkers().size() == 2);
        // The second marker sits at the fix given before the screen opened.
        assertEquals(new LatLng(41.5, 1.5), map(screen()).getMarkers().get(1).getPosition());
        // Closing the feeder ends the stream, after which the app shows the error_connecting_bt
        // toast.
        input.close();
        waitFor(() -> activity.getString(R.string.error_connecting_bt).equals(ShadowToast.getTextOfLatestToast()));

        screen().requireView().findViewById(R.id.mappackgps_sync).performClick();
        waitFor(() -> server.records("bt@farm.test", "bales").size() == 2);  // both packs are sent, not only the last
        // Polls through a fresh helper until getGPSPacks(true) returns nothing once the sync has
        // run.
        waitFor(() -> database().getGPSPacks(true).isEmpty());
        // Each bale record carries a packing_trail whose name is one of the pack names read from
        // the socket.
        assertTrue(server.records("bt@farm.test", "bales").get(0).getAsJsonObject("packing_trail")
                .get("name").getAsString().startsWith("Empacadora "));
    }
}
