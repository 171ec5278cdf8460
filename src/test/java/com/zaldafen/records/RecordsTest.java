/*
 * Walks the home activity's record screens — explotations, notes, machinery, personal and
 * vademecum — against a StubServer, checking both what the screens show and what the server
 * stores. Each test first calls home(), which signs in a user with a given plan and builds the
 * activity through an ActivityController kept for later lifecycle steps. Screens are reached
 * through the drawer or switchToScreen, then until() polls until the container holds the expected
 * fragment and a condition on it holds. Rows are found by their visible text after a forced layout
 * pass, and tap() turns that text into the click a finger would make; server.records is read to
 * confirm each save or delete.
 */
package com.zaldafen.records;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldafen.AppTestSupport;
import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.ExplotationDetailFragment;
import com.zaldafen.ui.fragment.ExplotationsListFragment;
import com.zaldafen.ui.fragment.MachineryDetailFragment;
import com.zaldafen.ui.fragment.MachineryEditFragment;
import com.zaldafen.ui.fragment.MachineryListFragment;
import com.zaldafen.ui.fragment.NoteDetailFragment;
import com.zaldafen.ui.fragment.NoteEditFragment;
import com.zaldafen.ui.fragment.NotesListFragment;
import com.zaldafen.ui.fragment.PersonalListFragment;
import com.zaldafen.ui.fragment.VademecumList;
import com.zaldafen.ui.fragment.WorkerDetailFragment;
import com.zaldafen.ui.fragment.WorkerEditFragment;
import com.zaldafen.ui.util.ImageZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Explotations, notes, machinery, personal and vademecum, from the home screen against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Per-test server, email and activity; set by home(), which every test calls first.
     */
    private StubServer server;
    private String email;
    /**
     * Kept so a test can pause, stop and save the activity's state.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A signed-in user with the given plan, on the home screen (the drawer known, so it does not open by itself). */
    private void home(String user, boolean costs, int explotationsLimit) {
        server = AppTestSupport.server();
        email = user;
        AppTestSupport.signIn(server, email);
        // The plan must be set before the activity is built, since setup fetches it.
        server.setPlan(email, costs, explotationsLimit);
        ZaldafenPreferences.putPrefUserLearnedDrawer(context(), true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cost flag appears in preferences once the plan is loaded, so waiting for the
        // expected value means the plan has arrived.
        waitFor(() -> ZaldafenPreferences.getUserCostDetails(activity) == costs);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void until(Class<?> screen, BooleanSupplier condition) {
        // The instance and view checks run first, so the condition can safely read views of that
        // screen.
        waitFor(() -> screen.isInstance(screen()) && screen().getView() != null && condition.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        // Throws if the current screen has no view yet; until() is used beforehand to avoid that.
        return screen().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        waitFor(() -> true);
    }

    /** Taps the drawer entry with the given label. */
    private void drawer(int listId, int label) {
        ListView list = activity.findViewById(listId);
        // Rows are built fresh from the adapter to read their labels, and every matching row is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shown(row, activity.getString(label)) != null) {
                list.performItemClick(row, i, i);
            }
        }
        waitFor(() -> true);
    }

    private static View shown(View view, String text) {
        // Invisible subtrees are skipped, so hidden text never counts as shown.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // Depth-first over the children, returning the first visible TextView with exactly that
        // text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The row of the shown screen's list that holds the text, after a layout pass; null when none does. */
    private View row(String text) {
        View root = screen().requireView();
        // An exact full-screen measure makes lists create their rows, so a row being absent means
        // it is not in the data.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return shown(root, text);
    }

    /** Taps a list row as a finger does: a ListView item click, or the row's own click listener. */
    private void tap(String text) {
        View hit = row(text);
        assertNotNull(text, hit);
        // Climbs from the matched text to the first ancestor that is a ListView item or handles
        // clicks itself.
        for (View v = hit; ; v = (View) v.getParent()) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                // The position comes from the list, so the click reaches the adapter item the row
                // shows.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        waitFor(() -> true);
    }

    private void delete() {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks for confirmation; the positive button sends the request.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject only(String table) {
        List<JsonObject> records = server.records(email, table);
        // Fails the test unless the table holds exactly one record, then returns it.
        assertEquals(1, records.size());
        return records.get(0);
    }

    private void toast(int message) {
        // Polls because the toast appears only after the server answers.
        waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A camera app that answers the capture with a small bitmap, as MediaStore.ACTION_IMAGE_CAPTURE does. */
    private void photo() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.name = "Camera";
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "com.example.camera";
        // Without an activity to resolve the capture intent the app would have no camera to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.id.add_photo_button);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Confirms the photo button asked for a capture before its result is delivered.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The result holds a 4×4 bitmap under "data", the thumbnail extra a camera returns.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    @Test
    public void explotationIsCreatedEditedAndDeleted() throws Exception {
        home("explotations@farm.test", false, 0);
        User user = new UserLoginRepository(context()).getLoggedUser();
        user.payload.put("town_id", 25014);  // as complete-profile stores a user of a Spanish town
        // Saved back so the create form sends the town with the new explotation.
        new UserLoginRepository(context()).saveUser(user);
        activity.switchToScreen(Constants.Menu.EXPLOTATIONS);
        until(ExplotationsListFragment.class, () -> true);
        click(R.id.add);
        type(R.id.name, "Mas Roig");
        click(R.id.save);
        until(ExplotationsListFragment.class, () -> row("Mas Roig") != null);
        // The explotation took the town from the stored user.
        assertEquals(25014, only("explotations").get("town_id").getAsInt());

        // Opens the detail screen, where edit and delete live.
        tap("Mas Roig");
        click(R.id.edit);
        type(R.id.name, "Mas Nou");
        click(R.id.save);
        until(ExplotationDetailFragment.class, () -> "Mas Nou".equals(text(R.id.name)));
        assertEquals("Mas Nou", only("explotations").get("name").getAsString());

        delete();
        // The row must vanish from the list and the record from the server.
        until(ExplotationsListFragment.class, () -> server.records(email, "explotations").isEmpty() && row("Mas Nou") == null);
    }

    @Test
    public void explotationWithoutNameOrPastThePlansLimitIsRefused() {
        home("limit@farm.test", false, 1);  // a user without a town, as a foreign address leaves him
        activity.switchToScreen(Constants.Menu.EXPLOTATIONS);
        until(ExplotationsListFragment.class, () -> true);
        click(R.id.add);
        // Saving with no name gives an error toast and stores nothing.
        click(R.id.save);
        toast(R.string.error_fetching_data);
        assertTrue(server.records(email, "explotations").isEmpty());

        JsonObject old = new JsonObject();
        old.addProperty("name", "Mas Vell");
        // Added directly on the server, so the user now sits at the plan's limit of one.
        server.add(email, "explotations", old);
        // The edit screen stays open after the refusal, so the name can be typed into it.
        type(R.id.name, "Mas Roig");
        click(R.id.save);
        toast(R.string.error_subscription_explotations_limit_reached);
        // The refused save left the existing explotation as the only one.
        assertEquals("Mas Vell", only("explotations").get("name").getAsString());
    }

    @Test
    public void noteIsCreatedFoundEditedAndDeleted() {
        home("notes@farm.test", false, 0);
        activity.switchToScreen(Constants.Menu.NOTES);
        until(NotesListFragment.class, () -> true);
        click(R.id.noteList_addButton);
        type(R.id.note_title, "Poda");
        type(R.id.note_detail, "Olivos del norte");
        click(R.id.note_saveButton);
        until(NotesListFragment.class, () -> row("Poda") != null);
        // The detail text is stored as description, the title as name.
        assertEquals("Olivos del norte", only("notes").get("description").getAsString());

        type(R.id.search_text, "riego");
        // A search matching neither title nor detail hides the note.
        assertEquals(null, row("Poda"));
        // Matches the detail "Olivos del norte" in another case, so the search ignores case and
        // reads the detail too.
        type(R.id.search_text, "NORTE");
        tap("Poda");
        until(NoteDetailFragment.class, () -> "Poda".equals(text(R.id.noteTitle)));
        click(R.id.notes_editButton);
        type(R.id.note_title, "Poda 2");
        click(R.id.note_saveButton);
        until(NoteDetailFragment.class, () -> "Poda 2".equals(text(R.id.noteTitle)));
        assertEquals("Poda 2", only("notes").get("name").getAsString());

        delete();
        until(NotesListFragment.class, () -> server.records(email, "notes").isEmpty() && row("Poda 2") == null);
    }

    @Test
    public void noteGoneFromTheServerCanBeNeitherSavedNorDeleted() throws Exception {
        home("gone@farm.test", false, 0);
        JsonObject note = new JsonObject();
        note.addProperty("name", "Abono");
        note.addProperty("description", "Parcela 3");
        String id = server.add(email, "notes", note).get("id").getAsString();
        activity.switchToScreen(Constants.Menu.NOTES);
        until(NotesListFragment.class, () -> row("Abono") != null);
        tap("Abono");
        until(NoteDetailFragment.class, () -> true);
        ZaldafenApi.client().setToken(Util.getToken(activity)).deleteNote(id);  // another device deletes it

        click(R.id.notes_editButton);
        type(R.id.note_title, "Abono 2");
        click(R.id.note_saveButton);
        // The save fails because the record is gone, and the screen stays on the form.
        toast(R.string.general_error);
        assertTrue(screen() instanceof NoteEditFragment);

        // Back returns to the detail screen, from which delete is tried.
        activity.onBackPressed();
        until(NoteDetailFragment.class, () -> true);
        delete();
        toast(R.string.activity_error_deleting);
        // A failed delete keeps the detail screen open.
        assertTrue(screen() instanceof NoteDetailFragment);
    }

    @Test
    public void machineIsCreatedWithDateKindRentedCostAndPhotoFilteredEditedAndDeleted() {
        // The costs plan is on, so the cost field is shown and sent.
        home("machines@farm.test", true, 0);
        drawer(R.id.configList, R.string.machinery);
        until(MachineryListFragment.class, () -> true);
        click(R.id.noteList_addButton);
        until(MachineryEditFragment.class, () -> true);
        type(R.id.etName, "John Deere 6120");
        ((Spinner) view(R.id.spinnerType)).setSelection(0);
        ((Spinner) view(R.id.spinnerRented)).setSelection(0);
        type(R.id.etCostPerHour, "35");
        click(R.id.etNoOfApplicator);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 2 is March and the saved date reads 2024-03-15.
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        photo();
        click(R.id.save);
        until(MachineryListFragment.class, () -> row("John Deere 6120") != null);
        JsonObject machine = only("machines");
        assertEquals("tractor", machine.get("kind").getAsString());
        assertTrue(machine.get("rented").getAsBoolean());
        assertEquals("35", machine.get("cost").getAsString());
        assertEquals("2024-03-15", machine.get("revision_date").getAsString());
        // The photo from photo() was sent as an encoded image.
        assertFalse(machine.get("encoded_image").isJsonNull());

        // The filter hides a machine whose name does not contain the text.
        type(R.id.workerList_filter, "fendt");
        assertEquals(null, row("John Deere 6120"));
        type(R.id.workerList_filter, "deere");
        tap("John Deere 6120");
        until(MachineryDetailFragment.class, () -> "35".equals(text(R.id.tvCphValue)));
        // The cost-per-hour label shows under a costs plan.
        assertEquals(View.VISIBLE, view(R.id.tvCph).getVisibility());
        click(R.id.imageVPhoto);
        // Tapping the photo opens the zoom activity.
        assertEquals(ImageZoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.notes_editButton);
        type(R.id.etName, "John Deere 6130");
        click(R.id.save);
        until(MachineryDetailFragment.class, () -> "John Deere 6130".equals(text(R.id.noteTitle)));
        assertEquals("John Deere 6130", only("machines").get("name").getAsString());
        // Editing only the name keeps the revision date.
        assertEquals("2024-03-15", only("machines").get("revision_date").getAsString());
        activity.onBackPressed();
        // Back to the list, which must show the new name and not the old.
        until(MachineryListFragment.class, () -> row("John Deere 6130") != null && row("John Deere 6120") == null);

        tap("John Deere 6130");
        until(MachineryDetailFragment.class, () -> true);
        delete();
        until(MachineryListFragment.class, () -> server.records(email, "machines").isEmpty() && row("John Deere 6130") == null);
    }

    @Test
    public void workersOfTheFourKindsAreCreatedEditedAndDeleted() {
        home("personal@farm.test", false, 0);
        drawer(R.id.configList, R.string.personal);
        int[] kinds = {R.id.rbOwn, R.id.rbExternal, R.id.rbCompanyExternal, R.id.rbTechnicalAdvisor};
        String[] names = {"Ana", "Pau", "Serveis Agraris SL", "Agroconsulta"};
        for (int i = 0; i < kinds.length; i++) {
            // Each pass starts from the list again, since saving returns there.
            until(PersonalListFragment.class, () -> true);
            click(R.id.noteList_addButton);
            until(WorkerEditFragment.class, () -> true);
            ((RadioButton) view(kinds[i])).setChecked(true);
            type(R.id.etName, names[i]);
            type(R.id.etNif, "B1234567" + i);
            photo();
            click(R.id.save);
            // Copied into its own variable because the lambda below cannot use the changing i.
            String name = names[i];
            until(PersonalListFragment.class, () -> row(name) != null);
        }
        List<JsonObject> workers = server.records(email, "workers");
        // The records come back in the order created, one kind per radio button.
        assertEquals("own_staff external_staff services_company technical_advisory",
                String.join(" ", workers.stream().map(w -> w.get("kind").getAsString()).toList()));
        // For the services company the name field is saved as company_name.
        assertEquals("Serveis Agraris SL", workers.get(2).get("company_name").getAsString());
        // The photo of the last worker was saved too.
        assertFalse(workers.get(3).get("encoded_image").isJsonNull());

        tap("Serveis Agraris SL");
        until(WorkerDetailFragment.class, () -> "Serveis Agraris SL".equals(text(R.id.note_title)));
        // The cost-per-hour label is hidden without the costs plan.
        assertEquals(View.GONE, view(R.id.tvCph).getVisibility());
        click(R.id.imageVPhoto);
        assertEquals(ImageZoomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);  // Home pressed; Android keeps the state parcelled
        Parcel parcel = Parcel.obtain();
        // The state goes through a real Parcel, so only parcelable values survive the rebuild.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity rebuilt from that bundle must come back on the same worker detail.
        controller = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader()));
        activity = controller.get();
        until(WorkerDetailFragment.class, () -> "Serveis Agraris SL".equals(text(R.id.note_title)));
        click(R.id.notes_editButton);
        type(R.id.etName, "Serveis Agraris SCP");
        click(R.id.save);
        until(WorkerDetailFragment.class, () -> "Serveis Agraris SCP".equals(text(R.id.note_title)));
        // The edit after the restore still reaches the server record.
        assertEquals("Serveis Agraris SCP", server.records(email, "workers").get(2).get("company_name").getAsString());
        activity.onBackPressed();
        until(PersonalListFragment.class, () -> row("Serveis Agraris SCP") != null && row("Serveis Agraris SL") == null);

        tap("Ana");
        until(WorkerDetailFragment.class, () -> "Ana".equals(text(R.id.note_title)));
        delete();
        // Three workers remain and the company edited above is untouched.
        until(PersonalListFragment.class, () -> server.records(email, "workers").size() == 3 && row("Ana") == null);
        assertNotNull(row("Serveis Agraris SCP"));
    }

    @Test
    public void machineAndAdvisorEditedWhileCostsAreHiddenKeepTheirCostsAndKinds() {
        // Costs plan off, so the forms hide cost fields while the stored costs must survive edits.
        home("hiddencosts@farm.test", false, 0);
        JsonObject machine = new JsonObject();
        machine.addProperty("name", "Fendt 720");
        machine.addProperty("kind", "tractor");
        machine.addProperty("rented", false);
        machine.addProperty("cost", "35");
        machine.addProperty("cost_per_hectare", "50");
        // Per-hectare cost settings the hidden form never shows.
        machine.addProperty("default_cost_mode", "per_hectare");
        server.add(email, "machines", machine);
        JsonObject worker = new JsonObject();
        worker.addProperty("kind", "technical_advisory");
        worker.addProperty("business_name", "Agroconsult");
        JsonArray kinds = new JsonArray();
        kinds.add("ae");
        kinds.add("pi");
        // Worker explotation kinds, which the form here does not show either.
        worker.add("explotation_kinds", kinds);
        worker.addProperty("cost", "20");
        worker.addProperty("cost_per_hectare", "40");
        worker.addProperty("default_cost_mode", "per_hectare");
        server.add(email, "workers", worker);

        drawer(R.id.configList, R.string.machinery);
        until(MachineryListFragment.class, () -> row("Fendt 720") != null);
        tap("Fendt 720");
        until(MachineryDetailFragment.class, () -> true);
        click(R.id.notes_editButton);
        type(R.id.etName, "Fendt 724");
        click(R.id.save);
        until(MachineryDetailFragment.class, () -> "Fendt 724".equals(text(R.id.noteTitle)));
        machine = only("machines");
        // All three cost fields are the values seeded before the edit.
        assertEquals("35 50 per_hectare", machine.get("cost").getAsString() + " "
                + machine.get("cost_per_hectare").getAsString() + " " + machine.get("default_cost_mode").getAsString());

        drawer(R.id.configList, R.string.personal);
        until(PersonalListFragment.class, () -> row("Agroconsult") != null);
        tap("Agroconsult");
        until(WorkerDetailFragment.class, () -> true);
        click(R.id.notes_editButton);
        type(R.id.etName, "Agroconsult SL");
        click(R.id.save);
        until(WorkerDetailFragment.class, () -> "Agroconsult SL".equals(text(R.id.note_title)));
        worker = only("workers");
        assertEquals("20 40 per_hectare", worker.get("cost").getAsString() + " "
                + worker.get("cost_per_hectare").getAsString() + " " + worker.get("default_cost_mode").getAsString());
        // JsonArray equality compares elements, so order and content must match.
        assertEquals(kinds, worker.get("explotation_kinds"));
    }

    @Test
    public void machineOrWorkerWithoutNameShowsTheServersMessage() {
        home("noname@farm.test", false, 0);
        drawer(R.id.configList, R.string.machinery);
        until(MachineryListFragment.class, () -> true);
        click(R.id.noteList_addButton);
        click(R.id.save);
        // The text is the server's validation message, shown as the toast.
        waitFor(() -> "Name can't be blank".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof MachineryEditFragment);

        // Cleared so the next wait cannot pass on the machine's toast.
        ShadowToast.reset();
        drawer(R.id.configList, R.string.personal);
        until(PersonalListFragment.class, () -> true);
        click(R.id.noteList_addButton);
        click(R.id.save);
        waitFor(() -> "Name can't be blank".equals(ShadowToast.getTextOfLatestToast()));
        // Neither blank save reached the stored tables.
        assertTrue(server.records(email, "machines").isEmpty() && server.records(email, "workers").isEmpty());
    }

    @Test
    public void vademecumFindsAChemicalAndOpensItsSheetFromTheStubOrShowsTheError() throws Exception {
        home("vademecum@farm.test", false, 0);
        // Needed so the app can write the downloaded sheet to external storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer(R.id.endList, R.string.vademecum);
        until(VademecumList.class, () -> row("ES-00001 - Glyphosate 36% SL") != null);
        type(R.id.enclosureList_filter, "copper");
        // Filtering by "copper" hides the glyphosate entry.
        assertEquals(null, row("ES-00001 - Glyphosate 36% SL"));
        tap("ES-00002 - Copper oxychloride 50% WP");

        // A one-element array lets the lambda store the intent it finds.
        Intent[] viewer = new Intent[1];
        // Started activities are drained until the viewer intent turns up.
        waitFor(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(viewer[0].getAction()));
        assertEquals("application/pdf", viewer[0].getType());
        // The file is shared through the app's content provider rather than a file path.
        assertEquals("com.zaldafen.provider", viewer[0].getData().getAuthority());
        File sheet = new File(Environment.getExternalStorageDirectory(), "Zaldafen/ES-00002.pdf");
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched as text.
        String pdf = new String(Files.readAllBytes(sheet.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Copper oxychloride 50% WP"));

        // With the server down the tap cannot fetch the sheet, so an error shows and no viewer
        // starts.
        server.setDown(true);
        try {
            tap("ES-00002 - Copper oxychloride 50% WP");
            toast(R.string.error_fetching_data);
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            // The server is restored even if an assert fails.
            server.setDown(false);
        }
    }
}
