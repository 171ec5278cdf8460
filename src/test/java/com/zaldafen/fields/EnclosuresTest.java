/*
 * Drives the enclosures and fields screens of MainActivity under Robolectric, against a StubServer
 * seeded for one user with one explotation, one enclosure and one field. Most tests first run
 * start(), which seeds the stub, builds a fresh activity and waits for the enclosure to sync into
 * the list. The map tests then take the GoogleMap from the shown fragment through map() and drive
 * it with taps and camera moves. Checks read the shown fragment's views, toasts, dialogs and the
 * stub's stored records, so they confirm what reached the server.
 */
package com.zaldafen.fields;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldafen.AppTestSupport;
import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.EnclosureDetailFragment;
import com.zaldafen.ui.fragment.EnclosuresMapFragment;
import com.zaldafen.ui.presenter.ActivityListPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.StubServer;

/** Enclosures and fields: list, map, SIGPAC parcels, detail. */
@RunWith(RobolectricTestRunner.class)
public class EnclosuresTest {

    private static final String EMAIL = "eva@farm.test";
    /**
     * A WKT square ring, 0.01 degrees on each side and closed by repeating its first point; its
     * centre, 41.605 / -0.895, is where the map tests aim the camera so the polygon is in view.
     */
    private static final String SHAPE = "POLYGON ((-0.90 41.60, -0.89 41.60, -0.89 41.61, -0.90 41.61, -0.90 41.60))";

    /**
     * Both are set afresh in each test: server by signInWithOneEnclosure and activity by
     * openEnclosures.
     */
    private StubServer server;
    private MainActivity activity;

    @Test
    public void theListShowsTheEnclosuresAndFields() {
        start();
        // The toggle switches the list from enclosures to fields; one row is expected because one
        // field was seeded.
        activity.findViewById(R.id.btn_toggle_fields).performClick();
        ListView fields = activity.findViewById(R.id.field_list);
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 1);
    }

    @Test
    public void aPolygonTapSelectsItAndAcceptHandsTheZoneBack() {
        start();
        // Mode 1 with empty lists is the picking mode, where accept is shown.
        activity.showEnclosureMap(new ArrayList<>(), new ArrayList<>(), 1);
        GoogleMap map = map(new LatLng(41.605, -0.895), 16f);
        // Only the seeded enclosure is drawn, so exactly one polygon is expected.
        waitFor(() -> map.getPolygons().size() == 1);
        map.performPolygonClick(map.getPolygons().get(0));
        waitFor(() -> true);
        // Expected summary: one selected enclosure, and the 2.5 the stub enclosure was seeded
        // with, printed with two decimals.
        assertEquals("Enclosures: 1 | Total area: 2.50 ha.", ((TextView) view(R.id.enclosure_msg)).getText().toString());
        view(R.id.acceptButton).performClick();
        // Accept hands the selection back to the activity's allZones, so the wait holds once that
        // list has the one zone.
        waitFor(() -> activity.allZones != null && activity.allZones.size() == 1);
    }

    @Test
    public void theMapIsStillDrawnBackFromAnEnclosureDetail() {
        start();
        // Opens the fields map from the enclosures screen's menu.
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.fields_map));
        GoogleMap map = map(new LatLng(41.605, -0.895), 16f);
        // Polygons with a tag are the ones tied to an enclosure; waiting for one means the synced
        // data is drawn, and tapping it opens that enclosure's detail.
        waitFor(() -> map.getPolygons().stream().anyMatch(p -> p.getTag() != null));
        map.performPolygonClick(map.getPolygons().stream().filter(p -> p.getTag() != null).findFirst().get());
        waitFor(() -> shown() instanceof EnclosureDetailFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();  // back
        assertTrue(shown() instanceof EnclosuresMapFragment);
        // A null target leaves the camera alone; after coming back from the detail only the
        // redrawn polygons matter.
        GoogleMap again = map(null, 0);
        waitFor(() -> !again.getPolygons().isEmpty());
        activity.getSupportFragmentManager().popBackStackImmediate();  // leaving the map drops its (static) map
    }

    @Test
    public void gpsFollowMovesTheMapToThePosition() {
        start();
        // Location permissions and an enabled GPS provider are set before the map opens, so follow
        // mode can read positions.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.showEnclosureMap(enclosure());
        waitFor(() -> true);
        GoogleMap map = map(null, 0);
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.action_bales_gps));
        // Gives follow mode time to start listening before a fix is simulated.
        pause();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.7);
        location.setLongitude(-0.8);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
        waitFor(() -> map.getCameraPosition().target.latitude == 41.7);
    }

    @Test
    public void theDetailDeletesAnEnclosureWithoutActivities() {
        start();
        activity.showEnclosureDetail(enclosure());
        waitFor(() -> true);
        // The seeded enclosure has no activities, so delete asks for confirmation instead of
        // refusing.
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.enclosure_delete));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty enclosure list on the stub proves that the delete reached the server.
        waitFor(() -> server.records(EMAIL, "enclosures").isEmpty());
    }

    @Test
    public void theDetailRefusesToDeleteAnEnclosureWithActivities() {
        signInWithOneEnclosure();
        // Seeds an activity whose zones entry points at the enclosure by the stub's id for it, so
        // the enclosure counts as in use; the other arrays are empty but present.
        server.add(EMAIL, "activities", json("{name:'Abonado',activity_type_id:5,start_date:'2024-04-10T10:00:00.000+01:00',"
                + "is_task:false,workers:[],machines:[],real_zones:[],explotations:[],plantings:[],harvestings:[],sprayings:[],"
                + "fertilizings:[],pictures:[],documents:[],zones:[{zoneable_type:'Enclosure',zoneable_id:"
                + server.records(EMAIL, "enclosures").get(0).get("id") + ",area:1}]}"));
        ActivityListPresenter.mActivitiesList = null;  // a new run of the app
        openEnclosures();
        ZaldafenStore store = ZaldafenStore.client(context());
        waitFor(() -> store.getActivityList(store.getCurrentUserId()).size() == 1);  // synced as the app starts
        // Opening the activities screen fills the presenter's static list; the delete below is
        // tried only once that list holds the one activity.
        activity.switchToScreen(Constants.Menu.ACTIVITIES);
        waitFor(() -> ActivityListPresenter.mActivitiesList != null && ActivityListPresenter.mActivitiesList.size() == 1);
        activity.showEnclosureDetail(enclosure());
        waitFor(() -> true);
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.enclosure_delete));
        // The refusal is shown as a toast, and the stub still has its one enclosure afterwards.
        assertEquals(context().getString(R.string.enclosure_cannot_delete_has_activities), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records(EMAIL, "enclosures").size());
    }

    @Test
    public void aSigpacParcelTappedInCreateModeIsSavedAsAnEnclosure() {
        start();
        // Mode 3 is creation: a tapped parcel is offered for saving as a new enclosure.
        activity.showEnclosureMap(null, null, 3);
        // These coordinates are far from SHAPE, so the seeded enclosure is off screen here.
        GoogleMap map = map(new LatLng(41.5545, 0.5197), 17f);
        map.performCameraGesture(new LatLng(41.5546, 0.5198));  // the user drags the map over the parcels
        waitFor(() -> !map.getPolygons().isEmpty());
        pause();  // the downloaded parcels are drawn
        map.performMapClick(new LatLng(41.5544, 0.5196));  // a tap inside parcel 10
        waitFor(() -> map.getInfoWindowMarker() != null);
        // Kept so that the wait below can tell the save dialog apart from any dialog shown
        // earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        map.performInfoWindowClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.dialog_enclosure_name)).setText("Nuevo");
        save.findViewById(R.id.accept).performClick();
        // The new enclosure is the second stub record, after the seeded one.
        waitFor(() -> server.records(EMAIL, "enclosures").size() == 2);
        JsonObject saved = server.records(EMAIL, "enclosures").get(1);
        assertEquals("Nuevo", saved.get("name").getAsString());
        // The new enclosure is tied to the user's only explotation.
        assertEquals(server.records(EMAIL, "explotations").get(0).get("id").getAsString(), saved.get("explotation_id").getAsString());
    }

    /** Mode 1 picks (accept shown), 2 browses and 3 creates (no accept), 4 and 5 read (no add; 4 no accept either). */
    @Test
    public void eachMapModeShowsItsButtons() {
        start();
        // Indexed by mode, so index 0 is an unused placeholder and entries 1 to 5 line up with the
        // loop.
        String[] expected = {"", "add accept", "add", "add", "", "accept"};
        for (int mode = 1; mode <= 5; mode++) {
            activity.showEnclosureMap(new ArrayList<>(), new ArrayList<>(), mode);
            waitFor(() -> true);
            // Builds "add", "accept", "add accept" or an empty string from the two buttons'
            // visibility; trim drops the trailing space when only add shows.
            String shownButtons = ((view(R.id.fragmentMap_addBtn).getVisibility() == View.VISIBLE ? "add " : "")
                    + (view(R.id.acceptButton).getVisibility() == View.VISIBLE ? "accept" : "")).trim();
            assertEquals("mode " + mode, expected[mode], shownButtons);
            // Popping each map before the next mode keeps shown() on the newly opened map screen.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void theFieldDetailShowsItsTitle() {
        start();
        activity.findViewById(R.id.btn_toggle_fields).performClick();
        ListView fields = activity.findViewById(R.id.field_list);
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 1);
        ZaldafenStore store = ZaldafenStore.client(context());
        activity.showFieldDetail(store.getFieldList(store.getCurrentUserId()).get(0));
        waitFor(() -> true);
        // The title joins the seeded field's name and its 2.5 area with " ha.".
        assertEquals("Campo 2.5 ha.", ((TextView) view(R.id.fieldDetail_fieldNameTitle)).getText().toString());
    }

    // ---- helpers

    /** Signed in with one explotation, enclosure and field on the stub, the enclosures list showing the enclosure. */
    private void start() {
        signInWithOneEnclosure();
        openEnclosures();
    }

    /**
     * Seeds the stub before openEnclosures builds the activity: sign-in, then the explotation, the
     * enclosure and the field, whose one sub-field is linked to enclosure '1' and uses the same
     * SHAPE.
     */
    private void signInWithOneEnclosure() {
        server = AppTestSupport.server();
        AppTestSupport.signIn(server, EMAIL);
        server.add(EMAIL, "explotations", json("{name:'Finca',visible:true}"));
        server.add(EMAIL, "enclosures", json("{name:'Olivar',cultivable:true,zepa_zone:false,vulnerable_zone:true,use:'OV',"
                + "translated_use:'Olivar',reference:'50:1:0:0:1:1:1',area_worked:'2.5',zone:'1',"
                + "path:{raw_shape:'" + SHAPE + "',first_point:'41.60,-0.90'}}"));
        server.add(EMAIL, "fields", json("{name:'Campo',area:'2.5',sub_fields:[{id:'7',enclosure_id:'1',"
                + "path:{area:'2.5',raw_shape:'" + SHAPE + "'}}]}"));
    }

    private void openEnclosures() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.switchToScreen(Constants.Menu.ENCLOSURES);
        waitFor(() -> true);
        ListView enclosures = activity.findViewById(R.id.enclosure_list);
        // One row means the seeded enclosure has synced into the local store.
        waitFor(() -> enclosures.getAdapter() != null && enclosures.getAdapter().getCount() == 1);
    }

    private Enclosure enclosure() {
        ZaldafenStore store = ZaldafenStore.client(context());
        // The first listed enclosure is the seeded one, the only one in the store.
        return store.getEnclosure(store.getEnclosureList(store.getCurrentUserId()).get(0).id);
    }

    /** The map of the screen shown, once ready, its camera moved to target (when given). */
    private GoogleMap map(LatLng target, float zoom) {
        // The pause gives the map screen time to get ready before its map is read.
        pause();
        // Only valid while the shown fragment hosts a SupportMapFragment under R.id.map.
        GoogleMap map = ((SupportMapFragment) shown().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        if (target != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
        waitFor(() -> true);
        return map;
    }

    /** Lets the app's map and location work settle for two seconds. */
    private static void pause() {
        // Sets a deadline two seconds from now, and the wait polls until the clock passes it; a
        // call at t = 1000 ms returns after t = 3000 ms.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private Fragment shown() {
        // The fragment in the activity's container is the screen on display; tests cast it or call
        // its menu handler.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private android.view.View view(int id) {
        // Looks up ids inside the shown fragment's view, so ids resolve within the current screen
        // only.
        return shown().getView().findViewById(id);
    }

    private static JsonObject json(String text) {
        // Gson's JsonParser reads leniently, which lets the seed strings use single quotes and
        // unquoted keys.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
