/*
 * Base fragment implementing BaseContracts.View: it records its host activity on attach, finds an
 * optional progress view once the layout exists and toggles it for loading, shows error and info
 * messages as toasts, and reads the logged-in user from a repository. The activity fields are set
 * in onAttach and cleared in onDetach, so subclasses must null-check them. The tracking methods do
 * nothing here. showMessageAndDismiss calls dismiss after a delay, which subclasses can override.
 */
package com.zaldafen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.activities.RegisterActivity;
import com.zaldafen.ui.contracts.BaseContracts;

public class BaseFragment extends Fragment implements BaseContracts.View {

    /**
     * Built from the runtime class, so a subclass named Foo logs under "APP/Foo".
     */
    protected final String TAG = "APP/" + this.getClass().getSimpleName();
    protected View view;

    protected MainActivity mActivity;
    /**
     * At most one of the two activity fields is set, depending on the host type; any other host
     * leaves both null.
     */
    protected RegisterActivity mActivityy;

    protected ViewGroup mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZaldafenApplication app = (ZaldafenApplication) getActivity().getApplication();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        } else if (context instanceof RegisterActivity) {
            mActivityy = (RegisterActivity) context;

        }
    }

    @Override
    public void onDetach() {
        mActivity = null;
        mActivityy = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up only while null, so a subclass that assigns mLoadingView before calling super
        // keeps its own view; a layout without R.id.progress leaves it null and the loading
        // methods do nothing.
        if (mLoadingView == null) {
            mLoadingView = view.findViewById(R.id.progress);
        }
    }

    /*
     * Loading
     */

    @Override
    public void startLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Errors and info messages produce the same toast.
        Util.showToast(getContext(), message);
    }

    @Override
    public void showInfoMessage(String message) {
        Util.showToast(getContext(), message);
    }

    @Override
    public void showMessageAndDismiss(String message, int delayInMilliseconds) {
        showInfoMessage(message);

        // A Handler built with no Looper argument binds to the calling thread's looper, so this
        // must be called on a looper thread. With a delay of 2000, the toast shows now and dismiss
        // runs about two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayInMilliseconds);
    }

    protected User getCurrentUser() {
        // A new repository is built from the fragment's context on each call.
        UserLoginRepository userLoginRepository = new UserLoginRepository(this.getContext());
        return userLoginRepository.getLoggedUser();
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

    protected void dismissKeyboard() {
        // Uses the host activity, so this throws when the fragment is detached.
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called by showMessageAndDismiss; empty here, so each subclass decides what dismissing means.
     */
    public void dismiss() {

    }
}
