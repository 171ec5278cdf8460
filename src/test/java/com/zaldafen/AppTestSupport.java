package com.zaldafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.api.GooglePlaces;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.repositories.UserLoginRepository;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the app's tests share: the stub backend (started before any app class reads the zaldafen.server setting),
 * a fresh start of the app's singletons for each test, waiting for the app's background work, and signing in
 * through the app's own login repository.
 */
public final class AppTestSupport {

    public static final String PASSWORD = "secret123";

    private AppTestSupport() {
    }

    /** The stub backend of this JVM; the app's singletons are dropped so that each test starts as a fresh run. */
    public static StubServer server() {
        try {
            StubServer server = StubServer.shared();
            for (Class<?> type : new Class<?>[] {ZaldafenStore.class, ZaldafenApi.class, GooglePlaces.class}) {
                // Clearing each static instance field drops any state that a previous test left in
                // these singletons.
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            // A missing field or a failed server start fails the test at once.
            throw new AssertionError(e);
        }
    }

    public static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper until condition holds, while the app's background threads work (60 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 60 seconds from the first call.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs the tasks posted to the main looper, such as runOnUiThread callbacks, which do
            // not run on their own under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The short sleep gives the background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user the stub knows, signed in and stored as the login screen does it. */
    public static User signIn(StubServer server, String email) {
        // Every stub user gets the shared PASSWORD, which logIn relies on.
        server.addUser(email, PASSWORD, "Ana", "Ruiz");
        return logIn(email);
    }

    /** Signs in again a user the stub already knows (e.g. one made an assessor since). */
    public static User logIn(String email) {
        UserLoginRepository repository = new UserLoginRepository(context());
        // An AtomicReference is used because the login callback may come from a background thread.
        AtomicReference<User> signedIn = new AtomicReference<>();
        repository.setListener(new UserLoginContract.Listener() {
            @Override
            public void onLoginSuccess(User user) {
                signedIn.set(user);
            }

            @Override
            public void onInvalidCredentialsError(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onLoginError(String error) {
                throw new AssertionError(error);
            }
        });
        repository.authenticate(email, PASSWORD);
        waitFor(() -> signedIn.get() != null);
        // Storing the user the way the login screen does makes later app code see a signed-in
        // session.
        repository.logUser(signedIn.get());
        return signedIn.get();
    }
}
