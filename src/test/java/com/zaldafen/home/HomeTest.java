/*
 * Tests MainActivity's home shell under Robolectric with a StubServer. It covers the start-up sync
 * of the user and subscription, the drawer lists and which rows each subscription shows, logout,
 * an assessor switching to a farmer, the notification list, the help and web entries, the rating
 * dialog and push registration. Most tests go through home(), which signs a user in, sets the stub
 * subscription, builds the activity and waits for the subscription to be stored. entries() and
 * tap() read and click drawer rows by their labels, so tests do not depend on row positions.
 */
package com.zaldafen.home;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zaldafen.AppTestSupport;
import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.SettingsActivity;
import com.zaldafen.Util;
import com.zaldafen.services.RegistrationIntentService;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.LoginActivity;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.ActivityListFragment;
import com.zaldafen.ui.fragment.FarmerSelectionFragment;
import com.zaldafen.ui.fragment.NotificationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The home screen: start-up sync, the drawer and its entries, logout, switching farmer, notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The two flags set the stub subscription for dejections and bales; home() returns only after
     * start-up has written bales_subscription to the "user" preferences, so the subscription from
     * the stub is stored by then.
     */
    private static MainActivity home(StubServer server, String email, boolean dejections, boolean bales) {
        AppTestSupport.signIn(server, email);
        server.setSubscription(email, dejections, bales);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> context().getSharedPreferences("user", Context.MODE_PRIVATE).contains("bales_subscription"));
        return activity;
    }

    /**
     * Returns the labels of all rows in adapter order, read by building each row view from the
     * adapter, so rows not laid out on screen are included too.
     */
    private static List<String> entries(MainActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.leftMenu_text)).getText().toString());
        }
        return out;
    }

    /** Taps the drawer row with the given label. */
    private static void tap(MainActivity activity, int listId, int label) {
        ListView list = activity.findViewById(listId);
        // The label's text is looked up in the list, so the tap follows the row wherever it sits;
        // the position doubles as the item id.
        int position = entries(activity, listId).indexOf(activity.getString(label));
        list.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs at a phone screen size, matching the check below that every row is laid out.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startUpStoresTheSubscriptionAndTheDrawerShowsItsSections() {
        // Both subscriptions are on, so every subscription-dependent entry is expected.
        MainActivity activity = home(AppTestSupport.server(), "ana@farm.test", true, true);
        assertTrue(ZaldafenPreferences.isDejectionsEnabled(activity));
        assertEquals("Ana Ruiz", ((TextView) activity.findViewById(R.id.user_menu)).getText().toString());
        // With both flags on, the subscription label reads Premium.
        waitFor(() -> ((TextView) activity.findViewById(R.id.user_subscription)).getText().toString().equals("Premium"));
        assertEquals(List.of(activity.getString(R.string.menu_activities), activity.getString(R.string.menu_enclosures)),
                entries(activity, android.R.id.list));
        assertEquals(List.of(activity.getString(R.string.menu_dejections), activity.getString(R.string.menu_stock)),
                entries(activity, R.id.fertilizeList));
        // Three bales rows are expected; their labels are not checked.
        assertEquals(3, entries(activity, R.id.balesList).size());
        assertTrue(activity.findViewById(R.id.balesTv).isShown());
        // The section headers open their lists one at a time.
        activity.findViewById(R.id.balesTv).performClick();
        assertTrue(activity.findViewById(R.id.balesList).isShown());
        activity.findViewById(R.id.fertilizeTv).performClick();
        assertTrue(activity.findViewById(R.id.fertilizeList).isShown());
        assertFalse(activity.findViewById(R.id.balesList).isShown());
        // Idling the main looper for 100 ms lets the list layouts run before child counts are
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On a phone every row of the shown lists is laid out, down to the last entry.
        for (int id : new int[] {android.R.id.list, R.id.fertilizeList, R.id.endList, R.id.endList2}) {
            ListView list = activity.findViewById(id);
            // Equal counts mean that no row was left without a view for lack of room.
            assertEquals(list.getAdapter().getCount(), list.getChildCount());
        }
        // The activities list is the screen that start-up lands on.
        assertTrue(screen(activity) instanceof ActivityListFragment);
    }

    @Test
    public void withoutDejectionsNorBalesTheirEntriesAreHidden() {
        MainActivity activity = home(AppTestSupport.server(), "pau@farm.test", false, false);
        // Without dejections, the fertilize list keeps only the stock entry.
        assertEquals(List.of(activity.getString(R.string.menu_stock)), entries(activity, R.id.fertilizeList));
        assertEquals(0, entries(activity, R.id.balesList).size());
        // The bales header itself hides, not only its empty list.
        assertFalse(activity.findViewById(R.id.balesTv).isShown());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        MainActivity activity = home(AppTestSupport.server(), "eva@farm.test", false, false);
        int userId = ZaldafenStore.client(activity).getCurrentUserId();
        CacheManager cache = CacheManager.newInstance(activity, userId);
        // Waiting for a valid explotations cache first makes the later false check prove that
        // logout dropped it, not that it was never filled.
        waitFor(() -> cache.isValid(CacheManager.Modules.EXPLOTATIONS));
        tap(activity, R.id.endList2, R.string.disconnect);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default of true means this passes only if the flag is stored as false.
        assertFalse(activity.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("isUserLogged", true));
        // The stored token reads as empty after logout.
        assertEquals("", Util.getToken(activity));
        // The user's row is gone from the local store.
        assertNull(ZaldafenStore.client(activity).getUser(userId));
        // The signed-out user's caches are dropped, so the next sign-in downloads afresh.
        assertFalse(cache.isValid(CacheManager.Modules.EXPLOTATIONS));
    }

    @Test
    public void anAssessorSwitchesToAFarmerAndWorksAsHim() {
        StubServer server = AppTestSupport.server();
        // The farmer gets one visible explotation and the assessor is linked to him; only the
        // assessor then logs in.
        server.addUser("joan@farm.test", AppTestSupport.PASSWORD, "Joan", "Puig");
        JsonObject explotation = new JsonObject();
        explotation.addProperty("name", "Mas Puig");
        explotation.addProperty("visible", true);
        server.add("joan@farm.test", "explotations", explotation);
        server.addUser("marta@farm.test", AppTestSupport.PASSWORD, "Marta", "Soler");
        server.setAssessor("marta@farm.test", "joan@farm.test");
        // logIn's result confirms the stub gives the assessor role before the activity is built.
        assertTrue(AppTestSupport.logIn("marta@farm.test").isAssessor());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For an assessor, the first drawer row is the farmers entry.
        assertEquals(activity.getString(R.string.menu_farmers), entries(activity, android.R.id.list).get(0));

        tap(activity, android.R.id.list, R.string.menu_farmers);
        assertTrue(screen(activity) instanceof FarmerSelectionFragment);
        ListView farmers = screen(activity).getView().findViewById(android.R.id.list);
        waitFor(() -> farmers.getAdapter().getCount() == 1);
        // The stub links one farmer, so the only row is at position 0.
        farmers.performItemClick(null, 0, 0);
        waitFor(() -> screen(activity) instanceof ActivityListFragment);

        // After the switch, both the stored token and MainActivity's static globalToken hold the
        // farmer's token, so later calls act as the farmer.
        assertEquals(server.token("joan@farm.test"), Util.getToken(activity));
        assertEquals(server.token("joan@farm.test"), MainActivity.globalToken);
        ZaldafenStore store = ZaldafenStore.client(activity);
        // The current user id is now the farmer's, and his explotation syncs into the store under
        // it.
        int farmer = store.getCurrentUserId();
        waitFor(() -> store.getUserExplotations(farmer).size() == 1);
        assertEquals("Mas Puig", store.getUserExplotations(farmer).get(0).name);
        TextView header = activity.findViewById(R.id.user_menu);
        assertEquals("Joan Puig", header.getText().toString());
        // The assessor keeps the farmers' entry to switch again.
        assertEquals(activity.getString(R.string.menu_farmers), entries(activity, android.R.id.list).get(0));
    }

    @Test
    public void theBellListsTheServersNotificationsAndRefreshes() {
        StubServer server = AppTestSupport.server();
        MainActivity activity = home(server, "rosa@farm.test", false, false);
        JsonObject notification = new JsonObject();
        notification.addProperty("sender", "Marta");
        notification.addProperty("body", "Time to spray");
        // Added after start-up, so the bell's screen has to fetch it from the stub.
        server.add("rosa@farm.test", "notifications", notification);

        activity.findViewById(R.id.notification).performClick();
        waitFor(() -> screen(activity) instanceof NotificationList);
        NotificationList list = (NotificationList) screen(activity);
        waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        ListView rows = list.getListView();
        // The row view is built from the adapter to read its message text.
        TextView body = list.getListAdapter().getView(0, null, rows).findViewById(R.id.rowNotification_message);
        assertEquals("Time to spray", body.getText().toString());

        JsonObject second = new JsonObject();
        second.addProperty("sender", "Marta");
        second.addProperty("body", "Harvest");
        server.add("rosa@farm.test", "notifications", second);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_container);
        // onRefresh is called directly, as a swipe would call it; the wait checks both the new
        // count of 2 and that the refresh spinner has stopped.
        list.onRefresh();
        waitFor(() -> list.getListAdapter().getCount() == 2 && !swipe.isRefreshing());
        // Back returns to the screen under the notifications.
        activity.goBackFragment(false);
        waitFor(() -> screen(activity) instanceof ActivityListFragment);  // once the caller is done
    }

    @Test
    public void helpAboutShareWebAndSettingsOpenTheirScreens() {
        MainActivity activity = home(AppTestSupport.server(), "luis@farm.test", false, false);
        // Opens the help section so its rows can be tapped.
        activity.findViewById(R.id.helpTv).performClick();
        tap(activity, R.id.helpList, R.string.menu_help);
        assertTrue(screen(activity) instanceof MainActivity.HelpFragment);

        tap(activity, R.id.helpList, R.string.about);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The about message is the app name followed by " 1.0".
        assertEquals(activity.getString(R.string.app_name) + " 1.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(activity, R.id.helpList, R.string.share);
        // Share goes through a chooser; the wrapped intent's text carries the app's package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        tap(activity, R.id.endList, R.string.menu_goweb);
        // The web entry opens Constants.URL_DASH.
        assertEquals(Uri.parse(Constants.URL_DASH), shadowOf(activity).getNextStartedActivity().getData());

        // Settings is a menu item, not a drawer row.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatingDialogAsksOnlyOnce() {
        MainActivity activity = home(AppTestSupport.server(), "olga@farm.test", false, false);
        // The activity editor asks for a rating after each saved activity.
        activity.showRatingDialog();
        // The first dialog is kept for comparison after the second call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No-rate dismisses the dialog.
        dialog.findViewById(R.id.noRateButton).performClick();
        assertFalse(dialog.isShowing());
        activity.showRatingDialog();
        // The latest dialog is still the first one, so the second call showed none.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushRegistrationStartsUntilTheTokenWasSent() {
        MainActivity activity = home(AppTestSupport.server(), "nuria@farm.test", false, false);
        // On the first start, with no token sent yet, the registration service is started.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // commit writes synchronously, so the flag is stored before the second activity starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("sentTokenToServer", true).commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With sentTokenToServer true, a new activity starts no service.
        assertNull(shadowOf(again).getNextStartedService());
    }
}
