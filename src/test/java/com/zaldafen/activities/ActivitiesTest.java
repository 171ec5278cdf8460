/*
 * End-to-end Robolectric tests of the farm activity screens, run against a StubServer that records
 * what the app sends. Each test calls start (or prepare then launch), which resets the screens'
 * static lists, signs in, seeds one enclosure and one worker, builds MainActivity and waits for
 * the activity types. The helpers then drive the list, the new-activity dialog, the form with its
 * pickers and line dialogs, and the detail, through real views and listeners. Assertions read the
 * stub server's records for the account and what the screens show. The fields server and activity
 * hold the state of the current test, and settle drains background saves after each one.
 */
package com.zaldafen.activities;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.repositories.SaveEnclosuresRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.ActivityDetailFragment;
import com.zaldafen.ui.fragment.ActivityEditFragment;
import com.zaldafen.ui.fragment.ActivityEditListDialogNew;
import com.zaldafen.ui.fragment.ActivityListFragment;
import com.zaldafen.ui.fragment.EnclosuresMapFragment;
import com.zaldafen.ui.fragment.PartialTreatmentMapFragment;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.zaldafen.ui.util.ImageZoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

/** Farm activities: the list, creating and editing one with its pickers and dialogs, its detail, offline save. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * The single account every test signs in with; each server.records call reads back what the
     * app sent for it, by kind and in arrival order.
     */
    private static final String EMAIL = "rosa@farm.test";

    /**
     * A new stub server per prepare, so every test starts with no activities, products or other
     * records on it.
     */
    private StubServer server;
    /**
     * Set by launch; shown() and the dialog lookups all go through this activity's fragment
     * manager.
     */
    private MainActivity activity;

    /** A save still running when a test ends finishes in it, not in the next test, whose lists start empty. */
    @After
    public void settle() {
        // Waits until no AsyncTask pool thread is busy, then runs the main-looper work those tasks
        // posted, so their callbacks land before the next test resets the statics. The offline
        // test also calls this directly to finish its failed sync.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests that need server records before the app starts call prepare and launch themselves
     * instead, as the paging test does.
     */
    private void start() {
        prepare();
        launch();
    }

    /** Signs in with one enclosure (added as the SIGPAC screen adds it) and one worker. */
    private void prepare() {
        // The screens keep their lists in statics: each test starts with them as a new run of the app does.
        ActivityListPresenter.mActivitiesList = null;
        ActivityListPresenter.mActivitiesTasksList = null;
        ActivityListFragment.viewTasks = false;
        // The server is created before signing in, since the sign-in and every later call from the
        // app go to it.
        server = AppTestSupport.server();
        AppTestSupport.signIn(server, EMAIL);
        JsonObject worker = new JsonObject();
        worker.addProperty("name", "Pere");
        worker.addProperty("surnames", "Soler");
        worker.addProperty("full_name", "Pere Soler");
        // Added on the server before launch, so the workers picker fetches it like any other
        // remote worker.
        server.add(EMAIL, "workers", worker);
        // The enclosure is created through the app's own repository instead of on the server, so
        // it reaches the local store the pickers and maps read from.
        SaveEnclosuresRepository save = new SaveEnclosuresRepository(context());
        AtomicBoolean saved = new AtomicBoolean();
        save.setListener(new SaveEnclosuresContract.Listener() {
            @Override
            public void onCreateEnclosureSuccess(Enclosure enclosure) {
                saved.set(true);
            }

            @Override
            public void onCreateEnclosureError(String error) {
                // An error from the save is turned into a failure at the point of the callback.
                throw new AssertionError(error);
            }
        });
        // The parcel codes are set as the repository expects them; only the name is asserted by
        // the tests.
        Enclosure enclosure = new Enclosure();
        enclosure.name = "Camp Gran";
        enclosure.province_code = "25";
        enclosure.town_code = "14";
        enclosure.aggregate = "0";
        enclosure.zone = "0";
        enclosure.polygon = "5";
        enclosure.parcel = "10";
        enclosure.enclosure = "1";
        save.saveEnclosure(enclosure, null);
        // Blocks until the success callback, so the enclosure exists before MainActivity starts
        // and fetches its lists.
        waitFor(saved::get);
    }

    private void launch() {
        // setup runs the activity through create, start and resume, so the list screen is being
        // shown when it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ZaldafenStore store = ZaldafenStore.client(context());
        // The activity types arrive asynchronously after launch; newActivity looks them up in its
        // dialog and would find no rows without this wait.
        waitFor(() -> store.getActivityTypes(store.getCurrentUserId()).size() > 0);
    }

    private Fragment shown() {
        // The app shows its screens in this container, including the list picker, which replaces
        // the form there instead of opening as a dialog.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T waitShown(Class<T> type) {
        // A fragment can be the current one before onCreateView has run, so a created view is also
        // required before the caller touches it.
        waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
        return type.cast(shown());
    }

    private static void clickRow(ListView list, int position) {
        // The row is built fresh with a null convertView and passed to performItemClick, which
        // calls the list's item listener with position and id both equal to the position; the list
        // need not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks a new activity of the type in the list's new-activity dialog. */
    private ActivityEditFragment newActivity(int typeId) {
        ActivityListFragment list = waitShown(ActivityListFragment.class);
        list.getView().findViewById(R.id.btn_new_activity).performClick();
        // Runs the posted show of the new-activity dialog, so the lookup by the tag selectActivity
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("selectActivity");
        ListView types = dialog.getDialog().findViewById(android.R.id.list);
        // Every row whose type id matches is clicked, so the form for that type is opened once the
        // loop ends.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (((ActivityTypeRecord) types.getAdapter().getItem(i)).id == typeId) {
                clickRow(types, i);
            }
        }
        return waitShown(ActivityEditFragment.class);
    }

    /** Ticks the zone named in the list picker (enclosures chosen from a list) and accepts. */
    private void pickZone(ActivityEditFragment edit, String name) {
        // The form's enclosure area is first opened with button21; the plus button then starts
        // choosing zones.
        edit.getView().findViewById(R.id.button21).performClick();
        edit.getView().findViewById(R.id.activityEdit_enclosuresNamesPlus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For some types the form asks first whether to pick enclosures or fields and for others
        // opens the picker at once, so the alert is answered only when the picker is not yet
        // shown.
        if (!(shown() instanceof ActivityEditListDialogNew)) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // enclosures, not fields
        }
        ActivityEditListDialogNew picker = waitShown(ActivityEditListDialogNew.class);
        ListView zones = picker.getView().findViewById(android.R.id.list);
        // The adapter is set by applyTextFilter once the presenter's fetch has been displayed;
        // before that the list has no rows to search.
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getCount() > 0);
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            // Each getView call inflates a new row and binds it; ticking its checkbox fires the
            // listener that writes selected into mObjectsToShow at the row's reference, so the
            // choice reaches the model although the row was never attached.
            View row = zones.getAdapter().getView(i, null, zones);
            if (name.equals(((TextView) row.findViewById(R.id.activityEdit_listEnclosure_name)).getText().toString())) {
                ((CheckBox) row.findViewById(R.id.activityEdit_listEnclosure_select)).setChecked(true);
            }
        }
        // Accepting calls onSelectOkDialogClick; for zones the form then reads selectedItems,
        // which returns every shown zone with its selected flag.
        picker.getView().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        waitShown(ActivityEditFragment.class);
    }

    private void pickWorker(ActivityEditFragment edit) {
        edit.getView().findViewById(R.id.addWorkerLayout).performClick();
        // The workers picker opens directly, with no enclosures-or-fields question first.
        ActivityEditListDialogNew picker = waitShown(ActivityEditListDialogNew.class);
        ListView workers = picker.getView().findViewById(android.R.id.list);
        waitFor(() -> workers.getAdapter() != null && workers.getAdapter().getCount() > 0);
        // The list is in multiple choice mode, so the click toggles the row's check state, which
        // selectedItems reads for workers.
        clickRow(workers, 0);
        picker.getView().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        waitShown(ActivityEditFragment.class);
    }

    /** Adds a spraying line of the first chemical of the catalogue. */
    private void addSpraying(ActivityEditFragment edit, String amount) {
        edit.getView().findViewById(R.id.activityEdit_sprayingsAttributesAddBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The line dialogs of the form are all shown in its child manager under the tag
        // listDialog.
        DialogFragment dialog = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("listDialog");
        // The root view gives access to every field of the dialog's form from any one of them.
        View form = dialog.getDialog().findViewById(R.id.activityEdit_spryingAmount).getRootView();
        AutoCompleteTextView chemical = form.findViewById(R.id.activityEdit_spryingChemicalsA);
        // The chemical catalogue is loaded asynchronously into the field's adapter; the item
        // listener cannot be called for position 0 before it holds an entry.
        waitFor(() -> chemical.getAdapter() != null && chemical.getAdapter().getCount() > 0);
        // A detached ListView sharing the field's adapter lets the form's item listener read entry
        // 0 as if it were tapped in the dropdown.
        ListView choices = new ListView(activity);
        choices.setAdapter((ListAdapter) chemical.getAdapter());
        chemical.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        ((EditText) form.findViewById(R.id.activityEdit_spryingAmount)).setText(amount);
        form.findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        // Runs what the dialog posted on accepting, so the line is in the form when the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(ActivityEditFragment edit) {
        // Only clicks save; the callers wait on the server's records or the list for the outcome,
        // since sending is asynchronous.
        edit.getView().findViewById(R.id.activityEdit_save).performClick();
    }

    private List<AActivity> listed() {
        ActivityListFragment list = waitShown(ActivityListFragment.class);
        ListView rows = list.getView().findViewById(R.id.activities_list);
        List<AActivity> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            AActivity a = (AActivity) rows.getAdapter().getItem(i);
            // The list adapter interleaves date separators with activities; only the activities
            // are returned.
            if (!a.isSeparator) out.add(a);
        }
        return out;
    }

    /** A spraying on Camp Gran by Pere Soler with one line of 2.5, saved from the form. */
    private ActivityEditFragment fillSpraying() {
        ActivityEditFragment edit = newActivity(3);
        pickZone(edit, "Camp Gran");
        pickWorker(edit);
        addSpraying(edit, "2.5");
        ((EditText) edit.getView().findViewById(R.id.activityEdit_amountBroth)).setText("300");
        return edit;
    }

    private JsonObject createSpraying() {
        save(fillSpraying());
        // Exactly one record is expected, since each test starts with an empty server.
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        return server.records(EMAIL, "activities").get(0);
    }

    /** Taps the first activity of the list. */
    private <T extends Fragment> T openFirstListed(Class<T> screen) {
        ListView rows = waitShown(ActivityListFragment.class).getView().findViewById(R.id.activities_list);
        clickRow(rows, 1);  // row 0 is the date separator
        return waitShown(screen);
    }

    @Test
    public void createsASprayingWithAZoneAWorkerAndALine() {
        start();
        // Creating through the form sends the chosen zone's name, its zoneable type, the worker's
        // names, the spraying line and the broth amount in one record.
        JsonObject saved = createSpraying();
        assertEquals("Camp Gran", saved.get("enclosures_names").getAsString());
        assertEquals("Enclosure", saved.getAsJsonArray("zones").get(0).getAsJsonObject().get("zoneable_type").getAsString());
        assertEquals("Pere Soler", saved.get("workers_names").getAsString());
        JsonObject line = saved.getAsJsonArray("sprayings").get(0).getAsJsonObject();
        assertEquals("2.5", line.get("amount").getAsString());
        // The line carries the id of the first catalogue entry, the one addSpraying chose.
        assertEquals("1", line.get("chemical_id").getAsString());
        assertEquals("300", saved.get("amount_broth").getAsString());
        // After the save the list shows the new activity under the id the server gave it.
        waitFor(() -> listed().size() == 1);
        assertEquals(saved.get("id").getAsString(), listed().get(0).id);
    }

    @Test
    public void editsTheActivityFromItsDetail() {
        start();
        // Editing from the detail must update the same record: the id is compared below and there
        // is still one line and one zone.
        JsonObject created = createSpraying();
        ActivityDetailFragment detail = openFirstListed(ActivityDetailFragment.class);
        detail.getView().findViewById(R.id.activityDetail_editBtn).performClick();
        ActivityEditFragment edit = waitShown(ActivityEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.activityEdit_amountBroth)).setText("450");
        edit.getView().findViewById(R.id.add_note_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notes dialog is found under the same listDialog tag as the line dialogs.
        DialogFragment notes = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("listDialog");
        ((EditText) notes.getDialog().findViewById(R.id.editText)).setText("Wind from the north");
        notes.getDialog().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        save(edit);
        // Waits on the new value, since the first record already exists with the old amount until
        // the edit is sent.
        waitFor(() -> "450".equals(server.records(EMAIL, "activities").get(0).get("amount_broth").getAsString()));
        JsonObject edited = server.records(EMAIL, "activities").get(0);
        assertEquals(created.get("id"), edited.get("id"));
        assertEquals("Wind from the north", edited.get("notes").getAsString());
        assertEquals(1, edited.getAsJsonArray("sprayings").size());
        assertEquals(1, edited.getAsJsonArray("zones").size());
        // After saving an edit the app returns to the detail, which shows the new broth amount and
        // notes.
        detail = waitShown(ActivityDetailFragment.class);
        assertEquals("450", ((TextView) detail.getView().findViewById(R.id.activityDetail_amountBroth)).getText().toString());
        assertEquals("Wind from the north", ((TextView) detail.getView().findViewById(R.id.activityDetail_notes)).getText().toString());
    }

    @Test
    public void detailShowsThePhotoTakenWithTheCameraAndOpensItFullSize() throws Exception {
        start();
        // A camera activity with a capture filter is registered so the capture intent resolves,
        // and the camera permission is granted.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityEditFragment edit = fillSpraying();
        edit.getView().findViewById(R.id.add_photo_button).performClick();
        // The form asked for a result with request code 0; the result below carries an 8 by 8
        // bitmap in the data extra.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, asked.requestCode);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Uri report = Uri.parse("content://com.example.docs/report.txt");
        // The provider answers getType for the authority, and the registered stream gives the
        // file's bytes for the same uri.
        Robolectric.setupContentProvider(Documents.class, "com.example.docs");
        shadowOf(activity.getContentResolver()).registerInputStream(report, new ByteArrayInputStream("Lab report".getBytes()));
        edit.getView().findViewById(R.id.activityEdit_document).performClick();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        // The document button asks for a result with request code 40, answered with the uri of the
        // text file.
        assertEquals(40, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(report));
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject saved = server.records(EMAIL, "activities").get(0);
        assertEquals(1, saved.getAsJsonArray("pictures").size());
        JsonObject document = saved.getAsJsonArray("documents").get(0).getAsJsonObject();
        // The saved document carries the content type the form sent and the file's bytes in
        // base64, which decode back to the text of the stream.
        assertEquals("document/txt", document.get("content_type").getAsString());
        assertEquals("Lab report", new String(Base64.getDecoder().decode(document.get("encoded_file").getAsString())));

        ActivityDetailFragment detail = openFirstListed(ActivityDetailFragment.class);
        assertEquals("Camp Gran", ((TextView) detail.getView().findViewById(R.id.activityDetail_enclosuresNames)).getText().toString());
        assertEquals("Pere Soler", ((TextView) detail.getView().findViewById(R.id.activityDetail_workersNames)).getText().toString());
        RecyclerView pictures = detail.getView().findViewById(R.id.rv_picturesList_new);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
        // The RecyclerView is not laid out here, so a row is created and bound by hand to reach
        // the picture view and its click listener.
        RecyclerView.ViewHolder row = pictures.getAdapter().createViewHolder(pictures, 0);
        pictures.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.picture).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // Clicking the picture starts ImageZoomActivity; building it from that intent and finding
        // an 8 pixel wide bitmap shows the same photo was passed on.
        ImageZoomActivity full = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        ListView documents = detail.getView().findViewById(R.id.activityDetail_documentsList);
        // The detail's documents list gets its single row asynchronously.
        waitFor(() -> documents.getAdapter() != null && documents.getAdapter().getCount() == 1);
    }

    /** The document picker's provider, as the system's documents UI gives one: a text file. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The only answer of the provider that the test needs: the content resolver reports a
            // text file for the document uri.
            return "text/plain";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The remaining operations are unused by the test and return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void savedWhileTheServerIsDownItIsKeptAndSentWhenTapped() {
        start();
        // While the server is down, saving keeps the activity locally, with a negative id and not
        // synced.
        server.setDown(true);
        save(fillSpraying());
        waitFor(() -> listed().size() == 1);
        AActivity offline = listed().get(0);
        assertTrue(Integer.parseInt(offline.id) < 0);
        assertEquals(0, server.records(EMAIL, "activities").size());
        ActivityListFragment list = waitShown(ActivityListFragment.class);
        // Syncing from the menu while the server is still down must leave the local activity in
        // place.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_container_activities);
        waitFor(() -> !swipe.isRefreshing());
        // Lets the failed sync's background work finish before the store is read.
        settle();
        ZaldafenStore store = ZaldafenStore.client(context());
        AActivity kept = store.getActivity(offline.id);
        assertTrue(kept != null && !kept.synced);
        server.setDown(false);
        // With the server up again, opening the activity's detail sends it: the server then holds
        // one record with the worker and the line.
        ActivityDetailFragment detail = openFirstListed(ActivityDetailFragment.class);
        assertEquals(1, server.records(EMAIL, "activities").size());
        JsonObject sent = server.records(EMAIL, "activities").get(0);
        assertEquals("Pere Soler", sent.get("workers_names").getAsString());
        assertEquals(1, sent.getAsJsonArray("sprayings").size());
        // The detail stored under the negative local id no longer exists once the server has the
        // activity.
        assertEquals(null, store.getActivityDetail(offline.id));
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Back on the list, the row carries the server's id instead of the local one.
        waitFor(() -> listed().size() == 1 && listed().get(0).id.equals(sent.get("id").getAsString()));
    }

    @Test
    public void aPolygonDrawnOnTheMapIsTheZonesPartialTreatment() {
        start();
        ActivityEditFragment edit = newActivity(3);
        edit.getView().findViewById(R.id.button21).performClick();
        edit.getView().findViewById(R.id.activityEdit_enclosuresNamesPlus).performClick();
        // Item 0 of the alert chooses enclosures, so the picker lists the seeded enclosure as its
        // only zone.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityEditListDialogNew picker = waitShown(ActivityEditListDialogNew.class);
        ListView zones = picker.getView().findViewById(android.R.id.list);
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 1);
        // The partial treatment button of a freshly bound row opens the map for the zone's
        // enclosure, through createPartialTreatment.
        zones.getAdapter().getView(0, null, zones).findViewById(R.id.activityEdit_btnPartial).performClick();
        PartialTreatmentMapFragment map = waitShown(PartialTreatmentMapFragment.class);
        SupportMapFragment mapView = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        // The map draws the enclosure's polygon asynchronously; clicks before it exists would not
        // be drawn against it.
        waitFor(() -> mapView.getMap() != null && !mapView.getMap().getPolygons().isEmpty());
        GoogleMap googleMap = mapView.getMap();
        googleMap.performMapClick(new LatLng(41.5541, 0.5191));
        googleMap.performMapClick(new LatLng(41.5541, 0.5202));
        googleMap.performMapClick(new LatLng(41.5548, 0.5202));
        // Four clicks make the drawn polygon's vertices, the last close to the first; with the
        // enclosure's own polygon the map holds two.
        googleMap.performMapClick(new LatLng(41.55411, 0.51911));
        assertEquals(2, googleMap.getPolygons().size());
        map.getView().findViewById(R.id.button_save).performClick();
        picker = waitShown(ActivityEditListDialogNew.class);
        ListView treated = picker.getView().findViewById(android.R.id.list);
        waitFor(() -> treated.getAdapter() != null && treated.getAdapter().getCount() == 1);
        // Back in the picker the treated zone is ticked, since checkEnclosures marks every zone
        // with a partial treatment as selected.
        assertTrue(((CheckBox) treated.getAdapter().getView(0, null, treated).findViewById(R.id.activityEdit_listEnclosure_select)).isChecked());
        picker.getView().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        edit = waitShown(ActivityEditFragment.class);
        addSpraying(edit, "1");
        ((EditText) edit.getView().findViewById(R.id.activityEdit_amountBroth)).setText("200");
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject zone = server.records(EMAIL, "activities").get(0).getAsJsonArray("zones").get(0).getAsJsonObject();
        assertTrue(zone.get("treatment").getAsBoolean());
        // The shape lists each clicked point as longitude then latitude, for example (41.5541,
        // 0.5191) as 0.5191 41.5541, and repeats the first point to close the ring.
        assertEquals("POLYGON ((0.5191 41.5541, 0.5202 41.5541, 0.5202 41.5548, 0.51911 41.55411, 0.5191 41.5541))",
                zone.get("shape").getAsString());
    }

    /** Types the area into the shown row of the zone in the list picker and leaves the field. */
    private void enterArea(String area) {
        ActivityEditListDialogNew picker = waitShown(ActivityEditListDialogNew.class);
        ListView zones = picker.getView().findViewById(android.R.id.list);
        // A child row exists only once the list has been laid out; using it puts the text in the
        // row the list actually shows.
        waitFor(() -> zones.getChildCount() > 0);
        EditText field = zones.getChildAt(0).findViewById(R.id.activityEdit_listEnclosure_area);
        field.requestFocus();
        field.setText(area);
        // The focus listener is called directly with hasFocus false, the branch where bindZone
        // checks the typed area and stores it in the zone.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @Test
    public void aZonesLoweredAreaMayBeRaisedAgainUpToTheZonesOwnArea() {
        start();
        ActivityEditFragment edit = newActivity(3);
        pickZone(edit, "Camp Gran");
        edit.getView().findViewById(R.id.activityEdit_enclosuresNamesPlus).performClick();
        // Opening the picker again shows the zones the form already holds, as given to
        // setSelectedItems, instead of fetching them.
        ListView zones = waitShown(ActivityEditListDialogNew.class).getView().findViewById(android.R.id.list);
        waitFor(() -> zones.getChildCount() > 0);
        double own = Double.parseDouble(((EditText) zones.getChildAt(0).findViewById(R.id.activityEdit_listEnclosure_area)).getText().toString());
        // With an area of 4.0, for example, the zone is lowered to 1.0 and then raised to 2.0,
        // which stays within its own 4.0.
        String lowered = String.valueOf(own / 4), raised = String.valueOf(own / 2);
        enterArea(lowered);
        waitShown(ActivityEditListDialogNew.class).getView().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        edit = waitShown(ActivityEditFragment.class);
        edit.getView().findViewById(R.id.activityEdit_enclosuresNamesPlus).performClick();
        // The row's tag now holds the lowered area, but the limit is the stored enclosure's worked
        // area, so the raised value is accepted.
        enterArea(raised);
        // No toast means the greater-than branch, which shows an error and restores the previous
        // area, was not taken.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        waitShown(ActivityEditListDialogNew.class).getView().findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        edit = waitShown(ActivityEditFragment.class);
        pickWorker(edit);
        addSpraying(edit, "1");
        ((EditText) edit.getView().findViewById(R.id.activityEdit_amountBroth)).setText("200");
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject zone = server.records(EMAIL, "activities").get(0).getAsJsonArray("zones").get(0).getAsJsonObject();
        // The sent area is the raised one, compared as a double with a small tolerance.
        assertEquals(own / 2, zone.get("area").getAsDouble(), 1e-9);
    }

    @Test
    public void aZoneTappedOnTheMapPickerIsTheActivitysZone() {
        start();
        ActivityEditFragment edit = newActivity(1);
        edit.getView().findViewById(R.id.activityEdit_enclosuresNamesPlus).performClick();
        // For this type, item 0 of the alert opens the enclosures map instead of the list picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Fragment map = waitShown(EnclosuresMapFragment.class);
        SupportMapFragment mapView = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        waitFor(() -> mapView.getMap() != null && !mapView.getMap().getPolygons().isEmpty());
        // Tapping the enclosure's polygon selects it; accepting returns its name to the form.
        mapView.getMap().performPolygonClick(mapView.getMap().getPolygons().get(0));
        map.getView().findViewById(R.id.acceptButton).performClick();
        edit = waitShown(ActivityEditFragment.class);
        // The form shows the chosen names each followed by a semicolon, while the server receives
        // the name alone.
        assertEquals("Camp Gran;", ((TextView) edit.getView().findViewById(R.id.activityEdit_enclosuresNames)).getText().toString());
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        assertEquals("Camp Gran", server.records(EMAIL, "activities").get(0).get("enclosures_names").getAsString());
    }

    @Test
    public void eachTypeSendsItsOwnFields() {
        start();
        ActivityEditFragment edit = newActivity(16);
        // This type shows the watering form and hides the spraying lines, so each type's form has
        // its own set of fields.
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.activityEdit_wateringForm).getVisibility());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.activityEdit_sprayingsAttributesFrm).getVisibility());
        pickZone(edit, "Camp Gran");
        edit.getView().findViewById(R.id.activityEdit_fertilizersAddBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("listDialog");
        View form = dialog.getDialog().findViewById(R.id.activityEdit_fertilizerAmount).getRootView();
        AutoCompleteTextView fertilizer = form.findViewById(R.id.activityEdit_fertilizer);
        waitFor(() -> fertilizer.getAdapter() != null && fertilizer.getAdapter().getCount() > 0);
        ListView choices = new ListView(activity);
        choices.setAdapter((ListAdapter) fertilizer.getAdapter());
        // The fertilizer field is driven like the chemical one in addSpraying: a detached list
        // shares its adapter for the item listener.
        fertilizer.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        ((EditText) form.findViewById(R.id.activityEdit_fertilizerAmount)).setText("120");
        form.findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.getView().findViewById(R.id.activityEdit_waterHours)).setText("3");
        ((EditText) edit.getView().findViewById(R.id.activityEdit_waterFlow)).setText("40");
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject saved = server.records(EMAIL, "activities").get(0);
        assertEquals("120", saved.getAsJsonArray("fertilizings").get(0).getAsJsonObject().get("amount").getAsString());
        assertEquals("3", saved.get("water_hours").getAsString());
        assertEquals("40", saved.get("water_flow").getAsString());
        // The record carries the fertilizing line and watering values, and no spraying lines.
        assertEquals(0, saved.getAsJsonArray("sprayings").size());
        // Plain tilling sends the depth typed in the only depth field it shows.
        ActivityEditFragment tilling = newActivity(1);
        pickZone(tilling, "Camp Gran");
        ((EditText) tilling.getView().findViewById(R.id.activityEdit_depthtilling)).setText("30");
        save(tilling);
        waitFor(() -> server.records(EMAIL, "activities").size() == 2);
        // The second record, index 1, is the tilling saved after the first activity.
        assertEquals("30", server.records(EMAIL, "activities").get(1).get("tilling_depth").getAsString());
    }

    @Test
    public void aPlantingSendsTheNewProductItsDialogCreated() {
        start();
        ActivityEditFragment edit = newActivity(2);
        assertEquals(View.VISIBLE, edit.getView().findViewById(R.id.activityEdit_platingFrameFrm).getVisibility());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.activityEdit_wateringForm).getVisibility());
        pickZone(edit, "Camp Gran");
        edit.getView().findViewById(R.id.activityEdit_productAttributesListAddBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("listDialog");
        View form = dialog.getDialog().findViewById(R.id.activityEdit_productQuantity).getRootView();
        // The new product button opens an inline product form inside the planting dialog; its seed
        // spinner loads asynchronously.
        form.findViewById(R.id.new_product).performClick();
        Spinner seeds = form.findViewById(R.id.product_seed);
        waitFor(() -> seeds.getAdapter() != null && seeds.getAdapter().getCount() > 0);
        ((EditText) form.findViewById(R.id.product_variety)).setText("Artur Nick");
        form.findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        // The first accept creates the product and hides the inline form; the second, below, adds
        // the planting line with its quantity.
        waitFor(() -> form.findViewById(R.id.new_product_layout).getVisibility() == View.GONE);
        ((EditText) form.findViewById(R.id.activityEdit_productQuantity)).setText("180");
        form.findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.getView().findViewById(R.id.activityEdit_plantingFrame_x)).setText("3");
        ((CheckBox) edit.getView().findViewById(R.id.activityEdit_startsCrop)).setChecked(true);
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject saved = server.records(EMAIL, "activities").get(0);
        JsonObject product = server.records(EMAIL, "products").get(0);
        assertEquals("Artur Nick", product.get("variety").getAsString());
        JsonObject line = saved.getAsJsonArray("plantings").get(0).getAsJsonObject();
        // The line refers to the product the dialog created on the server.
        assertEquals(product.get("id").getAsString(), line.get("product_id").getAsString());
        assertEquals("180", line.get("quantity").getAsString());
        assertEquals("3", saved.get("planting_frame_x").getAsString());
        assertTrue(saved.get("starts_crop").getAsBoolean());
    }

    @Test
    public void anAnalysisIsRequiredAndSentAsItsDialogHoldsIt() {
        start();
        ActivityEditFragment edit = newActivity(98);
        pickZone(edit, "Camp Gran");
        // Saving without an analysis is refused and the analysis button turns red.
        save(edit);
        shadowOf(Looper.getMainLooper()).idle();
        int red = activity.getResources().getColor(R.color.red_wrong);
        assertEquals(red, ((ColorDrawable) edit.getView().findViewById(R.id.activityEdit_analysisListAddBtn).getBackground()).getColor());
        edit.getView().findViewById(R.id.activityEdit_analysisListAddBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("listDialog");
        View form = dialog.getDialog().findViewById(R.id.activityEdit_analysisIdentifier).getRootView();
        ((Spinner) form.findViewById(R.id.activityEdit_spinnerAnalysis)).setSelection(1);
        ((EditText) form.findViewById(R.id.activityEdit_analysisIdentifier)).setText("A-17");
        ((EditText) form.findViewById(R.id.activityEdit_analysisDetectedSubstances)).setText("nitrates");
        form.findViewById(R.id.dlg_activityEdit_okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the spinner is the material shown as Water, joined with the detected
        // substances in the form's title.
        assertEquals("Water nitrates", ((TextView) edit.getView().findViewById(R.id.material_title)).getText().toString());
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject saved = server.records(EMAIL, "activities").get(0);
        // The material is sent as water, together with the identifier typed in the dialog.
        assertEquals("water", saved.get("analyzed_material").getAsString());
        assertEquals("A-17", saved.get("analysis_identifier").getAsString());
    }

    @Test
    public void missingRequiredFieldsAreMarkedAndNothingIsSent() {
        start();
        ActivityEditFragment edit = newActivity(3);
        // Saving an empty form shows the fill-data toast and marks both the zone and the spraying
        // lines in red.
        save(edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.general_error_fill_data), ShadowToast.getTextOfLatestToast());
        int red = activity.getResources().getColor(R.color.red_wrong);
        assertEquals(red, ((ColorDrawable) edit.getView().findViewById(R.id.activityEdit_enclosuresNames).getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) edit.getView().findViewById(R.id.activityEdit_sprayingsAttributes).getBackground()).getColor());
        pickZone(edit, "Camp Gran");
        save(edit);
        shadowOf(Looper.getMainLooper()).idle();
        // With a zone but no line the lines stay red; the progress view is hidden, nothing reaches
        // the server and the form remains shown.
        assertEquals(red, ((ColorDrawable) edit.getView().findViewById(R.id.activityEdit_sprayingsAttributes).getBackground()).getColor());
        assertEquals(View.GONE, edit.getView().findViewById(R.id.activityEdit_progress).getVisibility());
        assertEquals(0, server.records(EMAIL, "activities").size());
        assertTrue(shown() instanceof ActivityEditFragment);
    }

    /** An activity saved on the server by another device (the app's own API client, nothing stored here). */
    private String remoteActivity(int type, String name) throws Exception {
        LocalDate today = LocalDate.now();
        // The start date is sent as year, month and day of today, hour 9 and minute 0, each under
        // its own key.
        JSONObject a = new JSONObject().put("activity_type_id", type).put("activity_type_name", name).put("is_task", false)
                .put("start_date(1i)", today.getYear()).put("start_date(2i)", today.getMonthValue())
                .put("start_date(3i)", today.getDayOfMonth()).put("start_date(4i)", 9).put("start_date(5i)", 0);
        // Sent with the account's token through the API client, so the record exists only on the
        // server until the list pulls it.
        return ZaldafenApi.client().setToken(server.token(EMAIL)).createActivity(new JSONObject().put("activity", a)).getString("id");
    }

    /**
     * The pull gesture of the list ends in the refresh listener the screen set on its layout (the layout's
     * animation, which calls it, does not run here).
     */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = waitShown(ActivityListFragment.class).getView().findViewById(R.id.swipe_container_activities);
        // The listener is read from the layout's private field by reflection and called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private List<String> listedTypes() {
        List<String> out = new ArrayList<>();
        for (AActivity a : listed()) out.add(a.activity_type_name);
        return out;
    }

    @Test
    public void pullingTheListFetchesWhatChangedOnTheServer() throws Exception {
        start();
        String tilling = remoteActivity(1, "Tilling");
        pullToRefresh();
        // The first pull lists the activity created remotely.
        waitFor(() -> listedTypes().equals(List.of("Tilling")));
        Thread.sleep(1100);  // the server's stamps, and so the sync bounds, are whole seconds
        remoteActivity(7, "Watering");
        // Between the two pulls one activity is added and the other deleted on the server.
        ZaldafenApi.client().deleteActivity(tilling);
        pullToRefresh();
        // The second pull applies both changes: the deleted activity leaves the list and the new
        // one joins it.
        waitFor(() -> listedTypes().equals(List.of("Watering")));
    }


    @Test
    public void aPlannedTaskIsListedAndCompletedByANewActivity() {
        start();
        // With the tasks view toggled on, the new activity is created as a task, and its end date
        // defaults to today.
        waitShown(ActivityListFragment.class).getView().findViewById(R.id.btn_toggle_tasks).performClick();
        ActivityEditFragment edit = newActivity(1);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                ((TextView) edit.getView().findViewById(R.id.activityEdit_endTime)).getText().toString());
        pickZone(edit, "Camp Gran");
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 1);
        JsonObject task = server.records(EMAIL, "activities").get(0);
        assertTrue(task.get("is_task").getAsBoolean());
        ListView tasks = waitShown(ActivityListFragment.class).getView().findViewById(R.id.task_list);
        // The task list holds a separator and the task, so its task row is at position 1; the
        // activity list stays empty.
        waitFor(() -> tasks.getAdapter().getCount() == 2);
        assertEquals(task.get("id").getAsString(), ((AActivity) tasks.getAdapter().getItem(1)).id);
        assertEquals(0, listed().size());
        clickRow(tasks, 1);
        // Completing the task opens the form for a new activity tied to it.
        waitShown(ActivityDetailFragment.class).getView().findViewById(R.id.activityDetail_complete).performClick();
        edit = waitShown(ActivityEditFragment.class);
        pickZone(edit, "Camp Gran");
        save(edit);
        waitFor(() -> server.records(EMAIL, "activities").size() == 2);
        JsonObject done = server.records(EMAIL, "activities").get(1);
        // The new record refers to the task, is not a task itself, and the task record keeps
        // is_task.
        assertEquals(task.get("id").getAsString(), done.get("task_id").getAsString());
        assertTrue(!done.get("is_task").getAsBoolean());
        assertTrue(server.records(EMAIL, "activities").get(0).get("is_task").getAsBoolean());
    }

    @Test
    public void theListShowsItsCachedActivitiesAPageAtATime() throws Exception {
        prepare();
        // Created on the server before launch, so the first load of the list finds 51 activities.
        for (int i = 0; i < 51; i++) {
            remoteActivity(6, "Scouting");
        }
        launch();
        // Only a page of 50 is listed at first, while the count message shows the total of 51.
        waitFor(() -> listed().size() == 50);
        ActivityListFragment list = waitShown(ActivityListFragment.class);
        assertEquals(activity.getString(R.string.menu_activities) + " - 51",
                ((TextView) list.getView().findViewById(R.id.activities_count_msg)).getText().toString());
        ListView rows = list.getView().findViewById(R.id.activities_list);
        // Selecting the last row loads the next page, which brings the 51st activity.
        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> listed().size() == 51);
    }
}
