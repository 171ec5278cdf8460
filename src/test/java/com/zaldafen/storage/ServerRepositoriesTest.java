/*
 * Drives the app's own repositories against StubServer: sign-in, a rejected password, creating
 * then fetching an explotation, and creating an activity. Each test takes a server from
 * AppTestSupport.server(), usually signs a user in, builds a repository on the Robolectric context
 * and registers a listener that stores the callback's result in an AtomicReference. It then starts
 * the request, blocks in waitFor until a callback has set a value, and compares that value with
 * what the stub holds. Error callbacks a test does not expect throw AssertionError with the
 * server's message.
 */
package com.zaldafen.storage;

import static com.zaldafen.AppTestSupport.context;
import static com.zaldafen.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldafen.AppTestSupport;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.SaveActivitiesContract;
import com.zaldafen.domain.repository.SaveExplotationsContract;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.storage.repositories.SaveActivityRepository;
import com.zaldafen.storage.repositories.SaveExplotationsRepository;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.presenter.ActivityListPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/** The app's own repositories against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepositoriesTest {

    @Test
    public void signsInAndTheServerKnowsTheToken() {
        StubServer server = AppTestSupport.server();
        // signIn returns the signed-in User; its token has to match the one the stub issued for
        // the same address.
        User user = AppTestSupport.signIn(server, "ana@farm.test");
        assertEquals("ana@farm.test", user.email);
        // server.token looks up the stub's token for the address, so equality shows the server's
        // token reached the app's User unchanged.
        assertEquals(server.token("ana@farm.test"), user.authentication_token);
    }

    @Test
    public void wrongPasswordIsReportedAsTheServersError() {
        StubServer server = AppTestSupport.server();
        // The account exists with the shared test password, so only the wrong password can make
        // this login fail.
        server.addUser("pau@farm.test", AppTestSupport.PASSWORD, "Pau", "Vila");
        UserLoginRepository repository = new UserLoginRepository(context());
        // AtomicReferences are final locals the anonymous listener can write to and the test can
        // read after waitFor, whichever thread the callback runs on.
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<User> user = new AtomicReference<>();
        repository.setListener(new UserLoginContract.Listener() {
            @Override
            public void onLoginSuccess(User u) {
                user.set(u);
            }

            @Override
            public void onInvalidCredentialsError(String e) {
                error.set(e);
            }

            @Override
            public void onLoginError(String e) {
                error.set(e);
            }
        });
        repository.authenticate("pau@farm.test", "wrong");
        // Waits for either outcome, so a wrongly accepted login also ends the wait and then fails
        // assertNull instead of timing out.
        waitFor(() -> error.get() != null || user.get() != null);
        assertNull(user.get());
        // Only checks that some message came back, not its text.
        assertEquals(false, error.get().isEmpty());
    }

    @Test
    public void savedExplotationIsFetchedBack() {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn(server, "eva@farm.test");
        SaveExplotationsRepository save = new SaveExplotationsRepository(context());
        AtomicReference<Explotation> created = new AtomicReference<>();
        // The update callbacks are left empty because only the create path is exercised.
        save.setSaveListener(new SaveExplotationsContract.SaveExplotationsRepositoryListener() {
            @Override
            public void onCreateExplotationSuccess(Explotation explotation) {
                created.set(explotation);
            }

            @Override
            public void onCreateExplotationError(String s) {
                throw new AssertionError(s);
            }

            @Override
            public void onUpdateExplotationSuccess(Explotation explotation) {
            }

            @Override
            public void onUpdateExplotationError(String s) {
            }
        });
        Explotation explotation = new Explotation();
        explotation.name = "Mas Roig";
        explotation.titular = "Eva";
        // Starts the asynchronous create; created is set only from onCreateExplotationSuccess.
        save.saveExplotation(explotation);
        waitFor(() -> created.get() != null);

        FetchExplotationsRepository fetch = new FetchExplotationsRepository(context());
        AtomicReference<List<Explotation>> fetched = new AtomicReference<>();
        fetch.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsComplete() {
            }

            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                fetched.set(explotations);
            }

            @Override
            public void onFetchExplotationsError(String wsError) {
                throw new AssertionError(wsError);
            }
        });
        // The fetched list must hold just the one explotation this test created.
        fetch.fetchExplotations(true);
        waitFor(() -> fetched.get() != null);
        assertEquals(1, fetched.get().size());
        assertEquals("Mas Roig", fetched.get().get(0).name);
        // Matching ids show the fetch returns the record the create produced, with the id the
        // create callback reported.
        assertEquals(created.get().id, fetched.get().get(0).id);
    }

    @Test
    public void savedActivityReachesTheServer() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn(server, "joan@farm.test");
        // The activities list, the home screen's first, holds the list that a saved activity joins.
        ActivityListPresenter.mActivitiesList = new ArrayList<>();
        SaveActivityRepository repository = new SaveActivityRepository(context());
        AtomicReference<AActivity> saved = new AtomicReference<>();
        repository.setListener(new SaveActivitiesContract.Listener() {
            @Override
            public void onCreateActivitySuccess(AActivity activity) {
                saved.set(activity);
            }

            @Override
            public void onCreateActivityError(String wsError) {
                throw new AssertionError(wsError);
            }
        });
        // The request body wraps the fields in an activity object, the form createActivity is
        // handed here.
        repository.createActivity(new JSONObject("{\"activity\":{\"activity_type_id\":1,\"is_task\":false,"
                + "\"start_date\":\"2026-03-01T09:00:00.000+01:00\",\"end_date\":\"2026-03-01T11:00:00.000+01:00\","
                + "\"notes\":\"Labrar\"}}"));
        waitFor(() -> saved.get() != null);
        assertEquals("Labrar", saved.get().notes);
        // server.records gives what the stub stored under that user and collection; one record
        // shows the create reached the server once.
        assertEquals(1, server.records("joan@farm.test", "activities").size());
    }
}
