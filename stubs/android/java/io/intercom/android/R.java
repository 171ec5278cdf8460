// Stand-in for the resource class of Intercom's SDK (see sdk/Intercom.java): the app's code reads its progress_bar
// id, which an Android build gives the same value as the app's own id of that name.
package io.intercom.android;

public final class R {
    public static final class id {
        public static final int progress_bar = com.zaldafen.R.id.progress_bar;
    }
}
