/*
 * Checks the activity list's type filter. Two activities of different types are created on the
 * stub server through the app's own API client, and MainActivity is started. Once both show in the
 * list, the filter panel is opened from the menu and the box labelled Tilling is clicked. The
 * Filter button is then brought on screen and pressed, and the test waits until Watering is the
 * only type listed.
 */
package com.zaldafen.activities;

import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.AppTestSupport;
import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.fragment.ActivityListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The activities list's filter (its own JVM: the filter keeps its choices in statics, as the app does for a run).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFilterTest {

    /**
     * The stub user who signs in and whose token creates both activities.
     */
    private static final String EMAIL = "marc@farm.test";

    private MainActivity activity;

    /**
     * Builds the payload with the start date split into fields (1i) to (5i): year, month and day
     * of today, hour 9 and minute 0. So each activity starts today at 09:00 and is not a task.
     */
    private static void remoteActivity(StubServer server, int type, String name) throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject a = new JSONObject().put("activity_type_id", type).put("activity_type_name", name).put("is_task", false)
                .put("start_date(1i)", today.getYear()).put("start_date(2i)", today.getMonthValue())
                .put("start_date(3i)", today.getDayOfMonth()).put("start_date(4i)", 9).put("start_date(5i)", 0);
        // The activity is sent with the signed-in user's token through the same client class the
        // app uses, rather than added to the stub's records directly.
        ZaldafenApi.client().setToken(server.token(EMAIL)).createActivity(new JSONObject().put("activity", a));
    }

    private ActivityListFragment list() {
        // Returns null until the container holds the list fragment with its view created. That
        // lets waitFor conditions call it before the screen is ready.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown instanceof ActivityListFragment && shown.getView() != null ? (ActivityListFragment) shown : null;
    }

    private List<String> listedTypes() {
        List<String> out = new ArrayList<>();
        ListView rows = list().getView().findViewById(R.id.activities_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            AActivity a = (AActivity) rows.getAdapter().getItem(i);
            // Separator rows are skipped, so two activities on the same day count as 2 and not 3.
            if (!a.isSeparator) out.add(a.activity_type_name);
        }
        return out;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTypeFilterLeavesOnlyTheCheckedTypes() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn(server, EMAIL);
        remoteActivity(server, 1, "Tilling");
        remoteActivity(server, 7, "Watering");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the fragment and for both remote activities to be listed. Their order is not
        // relied on.
        waitFor(() -> list() != null && listedTypes().size() == 2);
        shadowOf(activity).clickMenuItem(R.id.action_activities_filter);
        RecyclerView types = list().getView().findViewById(R.id.rv_filter_by_activity);
        // On a phone the panel scrolls: its type rows are laid out and its Filter button can be brought on screen.
        waitFor(() -> types.getChildCount() == 2);
        // There is one row per activity type. Only the box whose label is Tilling is clicked,
        // whichever row holds it.
        for (int i = 0; i < 2; i++) {
            CheckBox box = types.getChildAt(i).findViewById(R.id.checkBox);
            if (box.getText().toString().equals("Tilling")) {
                box.performClick();
            }
        }
        View filter = list().getView().findViewById(R.id.btFilter);
        // The true argument asks for an immediate scroll that brings the button's whole rectangle
        // into view.
        filter.requestRectangleOnScreen(new Rect(0, 0, filter.getWidth(), filter.getHeight()), true);
        // Gives waitFor one pass with a condition that already holds, before the visibility check.
        waitFor(() -> true);
        assertTrue(filter.getGlobalVisibleRect(new Rect()));
        filter.performClick();
        // Moves the main looper's clock on by 200 ms, so work the click posts with a delay up to
        // that long gets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The list must equal exactly ["Watering"]: the Tilling row gone and one row left.
        waitFor(() -> listedTypes().equals(List.of("Watering")));
    }
}
