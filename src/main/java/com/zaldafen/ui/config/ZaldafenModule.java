package com.zaldafen.ui.config;

import com.zaldafen.ui.activities.LoginActivity;
import com.zaldafen.ui.presenter.LoginPresenter;

/**
 * Hand-made dependency injection: gives a screen its presenter.
 */
public class ZaldafenModule {

    /**
     * Must run before the activity uses its presenter field.
     */
    public static void configure(LoginActivity activity) {
        activity.presenter = new LoginPresenter(activity);
    }
}
