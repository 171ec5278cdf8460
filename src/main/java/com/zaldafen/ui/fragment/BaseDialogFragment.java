package com.zaldafen.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import com.zaldafen.Util;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.contracts.BaseContracts;

/**
 * Base for the dialogs hosted by MainActivity; the dialog counterpart of BaseFragment, with toast
 * messaging and no-op loading and tracking hooks that subclasses may override.
 */
public class BaseDialogFragment extends DialogFragment implements BaseContracts.View {

    protected MainActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only set under MainActivity; other hosts leave it null.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    /*
     * Loading
     */

    @Override
    public void startLoading() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorMessage(String message) {
        Util.showToast(getContext(), message);
    }

    @Override
    public void showInfoMessage(String message) {
        Util.showToast(getContext(), message);
    }

    @Override
    public void showMessageAndDismiss(String message, int delayInMilliseconds) {
        showInfoMessage(message);

        // Posted on the calling thread's looper, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, delayInMilliseconds);
    }

    @Override
    public void trackScreen(String screenName) {
    }

    @Override
    public void trackAction(String action) {
    }

    @Override
    public void trackAction(String action, String label) {
    }

    @Override
    public void trackAction(String action, String label, Long value) {
    }

    /**
     * Hides the soft keyboard shown for the given view, or for the focused view of the host when
     * the view is null.
     */
    protected void dismissKeyboard(View view) {
        if (view == null && mActivity != null) {
            view = mActivity.getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
