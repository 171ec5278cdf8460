/*
 * Registers a user account through the API, wrapped in an RxJava Observable. The blocking call
 * runs at subscription time, on whatever scheduler the subscriber picks, not when createAccount is
 * called.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.RegisterUserContract;
import com.zaldafen.storage.api.ZaldafenApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * Register new users
 * Creates an account in our API
 *
 */
public class RegisterUserRepository extends BaseRepository implements RegisterUserContract {

    public RegisterUserRepository(Context context) {
        super(context);
    }

    @Override
    public Observable<JSONObject> createAccount(final User user) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                try {
                    JSONObject response = ZaldafenApi.client().registerUser(user);
                    if(response != null) {
                        e.onNext(response);
                    }
                } catch (IZaldafenApi.ApiException exception) {
                    Log.e(TAG, "Error creating user account", exception);
                    e.onError(new Exception(context.getString(R.string.general_error_connecting)));
                }finally {
                    e.onComplete();
                }
            }
        });
    }
}
