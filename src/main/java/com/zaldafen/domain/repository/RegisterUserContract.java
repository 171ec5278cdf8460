/*
 * Declares account creation for a User, returning the response as an RxJava Observable of
 * JSONObject.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.User;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface RegisterUserContract {

    Observable<JSONObject> createAccount(User user);

}
