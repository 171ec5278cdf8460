/*
 * Registers a new account and logs the user in on success. createAccount shows the loader, sends
 * the user to RegisterUserRepository on the io scheduler and turns the JSON reply into a User on
 * the main thread. On success it stores the user through UserLoginRepository and then tells the
 * view. A reply without an id, or a parse failure, ends in onError, which stops the loader and
 * reports the message.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.RegisterUserContract;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.parser.UserParser;
import com.zaldafen.storage.repositories.RegisterUserRepository;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.contracts.RegisterContracts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for RegisterActivity
 */
public class RegisterPresenter extends BasePresenter
        implements RegisterContracts.Presenter {

    private RegisterContracts.View view;
    private RegisterUserContract mRegisterUserRepository;
    private UserLoginContract mUserLoginContract;

    public RegisterPresenter(Context context, RegisterContracts.View view) {
        super(context);
        this.view = view;
        this.mRegisterUserRepository = new RegisterUserRepository(context);
        this.mUserLoginContract = new UserLoginRepository(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void createAccount(final User user) {
        view.startLoading();

        // observeOn comes before map, so apply runs on the Android main thread and can call the
        // view directly.
        mRegisterUserRepository.createAccount(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JSONObject, User>() {
                    @Override
                    public User apply(JSONObject jsonObject) throws Exception {
                        // Verify it if has thrown an error
                        if (!jsonObject.has("id")) {

                            view.onUserRegistrationError(jsonObject);
                            throw new Exception("Error registering user");
                        }

                        User registeredUser = null;
                        try {
                            registeredUser = UserParser.parse(jsonObject);

                            // Store the field indicating accept privacy has been read
                            registeredUser.accept_privacy = user.accept_privacy;
                        } catch (JSONException e) {
                            // Exceptions.propagate wraps the checked JSONException, so the stream
                            // ends through onError and no User is emitted.
                            throw Exceptions.propagate(e);
                        }
                        return registeredUser;
                    }
                })
                .subscribe(new Observer<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(User user) {
                        Log.i(TAG, "User registration success!");

                        view.stopLoading();

                        // Store the user
                        mUserLoginContract.logUser(user);
                        mUserLoginContract.saveUser(user);

                        // The view is told of success only after logUser and saveUser have both
                        // been called on the registered user.
                        view.onUserRegistrationSuccess(user);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf keeps a null message, as exceptions created without one
                        // have, from reaching Log.e, which would throw.
                        Log.e(TAG, String.valueOf(e.getLocalizedMessage()), e);
                        view.stopLoading();
                        // The view gets e.getMessage(). For a reply with no id, this is the
                        // message thrown in apply, not the server's JSON.
                        view.onUserRegistrationError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
