/*
 * Walks the app end to end under Robolectric as one JUnit method. It starts the stub backend,
 * launches LaunchActivity, and follows each activity the current one starts by building it with
 * next(). When an email property is set, it registers that user on the stub, clicks through five
 * tutorial pages, opens sign in, submits the credentials and waits for either a started activity
 * or a toast. After a further three-second wait it prints the activity class, the visible
 * fragments, the visible texts and the latest toast, then renders the decor view to a PNG file.
 */
package com.zaldafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.ui.activities.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The start (no test of the suite; README, "Start"): the stub backend and the app from LaunchActivity as a user
 * goes through it. With -Demail and -Dpassword the user (added to the stub) pages through the tutorial, goes from
 * the registration form to sign in and signs in. Prints the screen reached and saves it to start.png (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both values come from JVM system properties. The whole sign-in path runs only when email
        // is set, and password may still be null then.
        String email = System.getProperty("email"), password = System.getProperty("password");
        StubServer server = AppTestSupport.server();
        // Robolectric does not follow started activities by itself. next() turns the launch
        // activity's pending start intent into the following screen, or keeps the launch activity
        // if it started nothing.
        Activity screen = next(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        if (email != null) {
            server.addUser(email, password, "Ana", "Ruiz");
            ViewPager pager = screen.findViewById(R.id.pager);
            // The loop makes five clicks in all. Pages 0 to 3 press the page's next button and the
            // fifth click presses the slide button. Each click goes to the fragment whose
            // "position" argument matches the pager's current item, so it reaches the page on
            // screen and not a neighbour the pager keeps alive.
            for (int page = 0; page < 5; page++) {
                for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (f.getArguments().getInt("position") == pager.getCurrentItem()) {
                        f.getView().findViewById(page < 4 ? R.id.btn_next : R.id.slide_button).performClick();
                        // Stopping at the first match means each pass clicks exactly one button,
                        // even if the click changes the pager's current item while the fragment
                        // list is still being walked.
                        break;
                    }
                }
            }
            // Each next() consumes the intent it follows. Called again on an activity that started
            // nothing, it returns that same activity.
            screen = next(screen);
            screen.findViewById(R.id.signin_button).performClick();
            screen = next(screen);
            ((TextView) screen.findViewById(R.id.login_email)).setText(email);
            ((TextView) screen.findViewById(R.id.login_password)).setText(password);
            screen.findViewById(R.id.login_signinButton).performClick();
            // The lambda below cannot capture screen because screen is reassigned, so an
            // effectively final copy is taken.
            Activity login = screen;
            // Polls until sign-in ends either way: an activity started on success, or a toast.
            // peek leaves the intent queued for the next() call that follows.
            AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
            screen = next(screen);
        }
        // waitFor serves here only as a delay. Its condition becomes true once three seconds of
        // wall-clock time have passed.
        long until = System.currentTimeMillis() + 3000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        System.out.println("Activity: " + screen.getClass().getName());
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                // Only fragments that are visible and have some area on screen are printed, which
                // leaves out hidden ones and ones laid out off screen.
                if (f.isVisible() && f.getView().getGlobalVisibleRect(new Rect())) System.out.println("Fragment: " + f.getClass().getName());
            }
        }
        List<String> texts = new ArrayList<>();
        // texts() walks the decor view depth-first, so texts come out in view-tree order.
        texts(screen.getWindow().getDecorView(), texts);
        System.out.println("Texts: " + texts);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. At xxhdpi (3 pixels per dp) the 360dp
        // by 640dp screen is 1080 by 1920 pixels. NATIVE graphics mode makes draw() paint real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path comes from the png property and defaults to start.png in the working directory.
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen the activity opened, if it opened one. */
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return from;
        try {
            // Builds the class named by the intent's component and passes the intent along, so the
            // new screen sees its extras. setup() takes it through create, start and resume. An
            // unknown class name fails the run as an AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void texts(View view, List<String> out) {
        // Skips a view and everything under it when it or an ancestor is not shown, or when it has
        // no visible area on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            // An empty TextView contributes its hint instead, so empty form fields still report
            // their label. A view with neither text nor hint adds nothing.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
