/*
 * Tests the path from launch to home under Robolectric with a StubServer: LaunchActivity's routing
 * and crash report, the tutorial pager, login and password reset, registration and the
 * complete-profile form. Screens are followed as the system would follow them. opened() takes the
 * intent an activity just started, checks its target class and builds that activity from it, so
 * each test walks from launch to the screen under test. Results are read from toasts, started
 * intents, the stored token and user, field backgrounds turned red on invalid input, and the
 * profile returned by a fresh login through the API client.
 */
package com.zaldafen.start;

import static com.zaldafen.AppTestSupport.PASSWORD;
import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.LaunchActivity;
import com.zaldafen.ui.activities.LoginActivity;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.activities.RegisterActivity;
import com.zaldafen.ui.activities.TutorialActivity;
import com.zaldafen.ui.fragment.CompleteProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The start: launch routing, tutorial, login and password reset, register and complete profile. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The screen the activity asked for, opened with its intent as the system does. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the same intent keeps its extras for the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The login screen a user reaches from the start once the tutorial has been seen. */
    private static LoginActivity login() {
        // With the tutorial marked as seen, launch routes to login instead of the tutorial.
        new UserLoginRepository(context()).setTutorialAsViewed(true);
        return opened(launch(), LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean red(View v) {
        // Invalid fields are marked with a plain red ColorDrawable background; any other
        // background counts as not red.
        return v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.RED;
    }

    private static Fragment shown(RegisterActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void launchOpensTheTutorialFirstThenLoginThenHomeOnceSignedIn() {
        StubServer server = AppTestSupport.server();
        // An empty error extra counts as no crash, so no toast is shown.
        Intent noError = new Intent(context(), LaunchActivity.class).putExtra("error", "");
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class, noError).setup().get();
        // On the first launch, with the tutorial not yet seen, the tutorial opens.
        assertEquals(TutorialActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
        new UserLoginRepository(context()).setTutorialAsViewed(true);
        // Each launch() builds a new LaunchActivity, so each routing decision is checked on a
        // fresh start.
        assertEquals(LoginActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.signIn(server, "ana@farm.test");
        // Once signed in, launch skips login and opens home.
        assertEquals(MainActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorExtraShowsTheCrashReportAndSendsTheText() {
        StubServer server = AppTestSupport.server();
        // Signed in so that the crash text can be posted under this user's records.
        AppTestSupport.signIn(server, "eva@farm.test");
        Intent crashed = new Intent(context(), LaunchActivity.class).putExtra("error", "IllegalStateException: boom");
        Robolectric.buildActivity(LaunchActivity.class, crashed).setup();
        assertEquals(context().getString(R.string.crash_report), ShadowToast.getTextOfLatestToast());
        // The text reaches the stub as a logs record whose log field holds it unchanged.
        waitFor(() -> !server.records("eva@farm.test", "logs").isEmpty());
        assertEquals("IllegalStateException: boom", server.records("eva@farm.test", "logs").get(0).get("log").getAsString());
    }

    @Test
    public void tutorialGoesForwardAndBackAndSkipOnTheLastPageOpensRegistration() {
        // Only the stub is set up; the tutorial shows because it has not been marked as viewed.
        AppTestSupport.server();
        TutorialActivity tutorial = opened(launch(), TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        page(tutorial, pager).findViewById(R.id.btn_next).performClick();
        // Pages are zero-based: one next from page 0 reaches page 1.
        assertEquals(1, pager.getCurrentItem());
        page(tutorial, pager).findViewById(R.id.btn_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Four nexts from page 0 end on page 4, and pages 0 to 3 keep slide_button hidden.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, page(tutorial, pager).findViewById(R.id.slide_button).getVisibility());
            page(tutorial, pager).findViewById(R.id.btn_next).performClick();
        }
        // On page 4, slide_button is pressed, which opens registration.
        page(tutorial, pager).findViewById(R.id.slide_button).performClick();
        opened(tutorial, RegisterActivity.class);
        // Reaching the end also marks the tutorial as viewed.
        assertFalse(new UserLoginRepository(context()).shouldDisplayTutorial());
    }

    private static View page(TutorialActivity tutorial, ViewPager pager) {
        // ViewPager keeps neighbouring pages alive as well, so the fragment is picked by its
        // position argument instead of taking the first in the list.
        for (Fragment f : tutorial.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == pager.getCurrentItem()) return f.getView();
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    @Test
    public void loginStoresTheUserAndTokenAndOpensHome() {
        StubServer server = AppTestSupport.server();
        server.addUser("ana@farm.test", PASSWORD, "Ana", "Ruiz");
        LoginActivity login = login();
        type(login, R.id.login_email, "ana@farm.test");
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_signinButton).performClick();
        // peek leaves the intent queued, so opened() can still take it below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The stored token is the one the stub issued for this user.
        assertEquals(server.token("ana@farm.test"), Util.getToken(login));
        assertEquals("ana@farm.test", ZaldafenPreferences.getUser(login));
        assertEquals("Ruiz", new UserLoginRepository(login).getLoggedUser().surname);
        // Home starts without finishing itself, so the stored session is accepted.
        assertFalse(opened(login, MainActivity.class).isFinishing());
    }

    @Test
    public void emptyFieldsAskToFillThemAndAWrongPasswordShowsTheServersError() {
        StubServer server = AppTestSupport.server();
        server.addUser("pau@farm.test", PASSWORD, "Pau", "Vila");
        LoginActivity login = login();
        type(login, R.id.login_email, "pau@farm.test");
        // With the password still empty, the toast asks the user to fill in the data.
        login.findViewById(R.id.login_signinButton).performClick();
        assertEquals(login.getString(R.string.general_error_fill_data), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_signinButton).performClick();
        // The server's own error text is shown as the toast.
        waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, no screen has opened and no login is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new UserLoginRepository(login).isUserLogged());
    }

    @Test
    public void passwordResetSendsTheEmailAndShowsTheServersAnswer() {
        StubServer server = AppTestSupport.server();
        server.addUser("ana@farm.test", PASSWORD, "Ana", "Ruiz");
        LoginActivity login = login();
        // A known address gets the app's mail-sent string.
        resetPassword(login, "ana@farm.test");
        waitFor(() -> login.getString(R.string.password_mail_sent).equals(ShadowToast.getTextOfLatestToast()));
        resetPassword(login, "nobody@farm.test");
        // An unknown address shows the stub's own answer text.
        waitFor(() -> "not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void resetPassword(LoginActivity login, String email) {
        login.findViewById(R.id.login_resetButton).performClick();
        // The reset dialog's view is the email EditText itself; the address is typed there and
        // sent with the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The registration form reached from the login screen, filled in and sent. */
    private static RegisterActivity register(String email) {
        LoginActivity login = login();
        login.findViewById(R.id.login_registerButton).performClick();
        RegisterActivity register = opened(login, RegisterActivity.class);
        // All required fields are filled and the terms are ticked, so a valid form goes to the
        // server.
        type(register, R.id.register_name, "Eva");
        type(register, R.id.register_surname, "Puig");
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, PASSWORD);
        type(register, R.id.register_phone, "600000000");
        ((CheckBox) register.findViewById(R.id.terms)).setChecked(true);
        // The activity is returned before the stub answers; callers wait on what follows.
        register.findViewById(R.id.register_button).performClick();
        return register;
    }

    @Test
    public void registerAndCompleteProfileWithALocalTownOpenHome() throws Exception {
        AppTestSupport.server();
        RegisterActivity register = register("marta@farm.test");
        // After registering, the activity shows the complete-profile form; the test also waits for
        // the progress view to hide before typing.
        waitFor(() -> shown(register) instanceof CompleteProfileFragment);
        waitFor(() -> register.findViewById(R.id.register_progress).getVisibility() == View.GONE);
        type(register, R.id.crops_area, "12");
        // Crop index 1 is saved as "vineyard", as checked below.
        pickCrop(register, 1);
        // The switch selects the local-address field, which is used here instead of the foreign
        // place.
        register.findViewById(R.id.profile_address_switch).performClick();
        type(register, R.id.profile_local_address, "Lleida");
        register.findViewById(R.id.button_save).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        opened(register, MainActivity.class);
        assertTrue(new UserLoginRepository(register).isUserLogged());
        // A fresh login through ZaldafenApi returns the stored profile, which is read back for the
        // checks.
        JSONObject profile = ZaldafenApi.client().getLoginToken("marta@farm.test", PASSWORD);
        assertEquals(25120, profile.getInt("town_id"));
        assertEquals("vineyard", profile.getJSONArray("crops").getString(0));
        // The source spinner was left untouched, and the profile holds "internet".
        assertEquals("internet", profile.getString("source"));
    }

    /** Ticks one crop in the crops dialog and accepts it. */
    private static void pickCrop(RegisterActivity register, int index) {
        // Clicking the spinner opens the crops dialog; one row is ticked and then accepted.
        register.findViewById(R.id.spinner_crops).performClick();
        AlertDialog crops = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = crops.getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        crops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's accept be handled before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completeProfileWithAForeignPlaceSendsItsLocality() throws Exception {
        AppTestSupport.server();
        RegisterActivity register = register("jean@farm.test");
        waitFor(() -> shown(register) instanceof CompleteProfileFragment);
        type(register, R.id.crops_area, "30");
        // Crop index 0 this time; the address switch is not touched, so the foreign-place field is
        // the one filled.
        pickCrop(register, 0);
        AutoCompleteTextView place = register.findViewById(R.id.profile_foreign_address);
        place.setText("Toul");
        // Typing "Toul" yields a single suggestion; the wait holds until the adapter has it.
        waitFor(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1);
        place.showDropDown();
        // Idling lets the dropdown show, so the latest popup exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        register.findViewById(R.id.button_save).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        JSONObject profile = ZaldafenApi.client().getLoginToken("jean@farm.test", PASSWORD);
        assertEquals("Toulouse, Occitanie, France", profile.getString("foreign_address"));
        assertEquals("Toulouse", profile.getString("foreign_locality_name"));
        // The chosen suggestion is sent as the full address, the locality and the country code.
        assertEquals("FR", profile.getString("country_code"));
    }

    @Test
    public void emptyRequiredFieldsTurnRedAndServerErrorsAreShown() {
        StubServer server = AppTestSupport.server();
        server.addUser("ana@farm.test", PASSWORD, "Ana", "Ruiz");
        RegisterActivity register = register("ana@farm.test");
        // The email is already registered on the stub, so its error toast shows and the email
        // field turns red.
        waitFor(() -> ShadowToast.showedToast("has already been taken"));
        assertTrue(red(register.findViewById(R.id.register_email)));
        // Clears name, email and phone and unticks the terms, leaving the password filled.
        for (int id : new int[] {R.id.register_name, R.id.register_email, R.id.register_phone}) type(register, id, "");
        ((CheckBox) register.findViewById(R.id.terms)).setChecked(false);
        register.findViewById(R.id.register_button).performClick();
        for (int id : new int[] {R.id.register_name, R.id.register_email, R.id.register_phone, R.id.terms}) {
            assertTrue(red(register.findViewById(id)));
        }
        // The password is still filled, so only empty fields turn red.
        assertFalse(red(register.findViewById(R.id.register_password)));

        type(register, R.id.register_name, "Eva");
        type(register, R.id.register_email, "joan@farm.test");
        type(register, R.id.register_phone, "600000000");
        ((CheckBox) register.findViewById(R.id.terms)).setChecked(true);
        // The form is now valid with a new email, so it moves on to the profile.
        register.findViewById(R.id.register_button).performClick();
        waitFor(() -> shown(register) instanceof CompleteProfileFragment);
        ((Spinner) register.findViewById(R.id.spinner_source)).setSelection(1);
        // With the source set to its second entry just above, the distributor code counts as
        // required along with the empty crops area, crops and foreign place.
        register.findViewById(R.id.button_save).performClick();
        for (int id : new int[] {R.id.crops_area, R.id.spinner_crops, R.id.profile_foreign_address, R.id.profile_distributor_code}) {
            assertTrue(red(register.findViewById(id)));
        }
        // No screen opens while required fields are red.
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
