// Stand-in for Intercom's user identity (see io.intercom.android.sdk.Intercom): the email the app registers.
package io.intercom.android.sdk.identity;

public class Registration {

    private String mEmail;

    public Registration withEmail(String email) {
        mEmail = email;
        return this;
    }
}
