/*
 * Drives the home screen. Construction runs a temporary cache check and builds the repositories
 * for enclosures, user details, explotations, chemicals and plagues, and every resume runs a full
 * cache check. getUserDetails fetches crops when none are stored for the current user and forwards
 * the user details response to the view. getUserSubscription copies location, company and
 * subscription settings into the "user" shared preferences when the stored checkedUserSubscription
 * flag is false, and then always starts the plague, chemical and explotation fetches. The
 * explotation result is written into static state on ActivityListPresenter, and logout tells the
 * view when the logout repository finishes.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldafen.data.repository.UserDetailsRepository;
import com.zaldafen.domain.interactors.UserInteractorContract;
import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.model.UserDetails;
import com.zaldafen.domain.repository.CheckCacheContract;
import com.zaldafen.domain.repository.FetchChemicalsContract;
import com.zaldafen.domain.repository.FetchEnclosuresContract;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.FetchPlaguesContract;
import com.zaldafen.domain.repository.UserDetailRepositoryContract;
import com.zaldafen.domain.repository.UserLogoutContract;
import com.zaldafen.domain.response.UserDetailsResponse;
import com.zaldafen.storage.interactors.UserInteractor;
import com.zaldafen.storage.repositories.CheckCacheRepository;
import com.zaldafen.storage.repositories.FetchChemicalsRepository;
import com.zaldafen.storage.repositories.FetchEnclosuresRepository;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.storage.repositories.FetchPlaguesRepository;
import com.zaldafen.storage.repositories.UserLogoutRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.contracts.HomeContracts;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Presenter for MainActivity
 */
public class HomePresenter extends BasePresenter
        implements HomeContracts.Presenter {

    private HomeContracts.View view;
    private CheckCacheContract mCheckCacheRepository;
    private UserLogoutContract mUserLogoutRepository;
    private FetchEnclosuresContract mFetchCropRepository;
    private UserDetailRepositoryContract mUserDetailsRepository;
    private UserInteractorContract mUserInteractor;
    /**
     * These three repositories are package-private, unlike the fields above. They are built once
     * in the constructor, and each getUserSubscription call attaches new listeners to them.
     */
    FetchExplotationsContract mFetchExplotationsRepository;
    FetchChemicalsContract mFetchChemicalsRepository;
    FetchPlaguesContract mFetchPlaguesRepository;

    public HomePresenter(MainActivity view) {
        super(view);
        this.view = view;
        // The temporary cache check runs before the repositories below are built; it only needs
        // the context.
        checkCacheTemp();
        mFetchCropRepository = new FetchEnclosuresRepository(getContext());
        mUserInteractor = new UserInteractor(view);
        mFetchExplotationsRepository =new FetchExplotationsRepository(getContext());
        mFetchChemicalsRepository = new FetchChemicalsRepository(getContext());
        mFetchPlaguesRepository = new FetchPlaguesRepository(getContext());
    }

    @Override
    public void onResume() {
        checkCache();
    }

    @Override
    public void checkCache() {
        // Both cache checks store their repository in the same field, so each call replaces the
        // previous instance. All three listener callbacks are empty, so the result of the check
        // never reaches the view.
        mCheckCacheRepository = new CheckCacheRepository(getContext());
        mCheckCacheRepository.setListener(new CheckCacheContract.Listener() {

            @Override
            public void onCacheRefreshComplete() {

            }

            @Override
            public void onCacheRefreshError(String errorMessage) {
            }

            @Override
            public void onCacheRefreshSuccess() {
            }
        });

        mCheckCacheRepository.checkCache();
    }

    @Override
    public void checkCacheTemp() {
        // Same wiring as checkCache, but this one calls checkCacheTemp on the repository.
        mCheckCacheRepository = new CheckCacheRepository(getContext());

        mCheckCacheRepository.setListener(new CheckCacheContract.Listener() {

            @Override
            public void onCacheRefreshComplete() {

            }

            @Override
            public void onCacheRefreshError(String errorMessage) {
            }

            @Override
            public void onCacheRefreshSuccess() {
            }
        });

        mCheckCacheRepository.checkCacheTemp();
    }

    @Override
    public void logout() {
        mUserLogoutRepository = new UserLogoutRepository(getContext());
        // The listener is attached before logout() is called, so the view hears of completion
        // through onUserLogout.
        mUserLogoutRepository.setListener(new UserLogoutContract.Listener() {
            @Override
            public void onLogoutComplete() {
                // Notify the user it has been correctly logged out
                view.onUserLogout();
            }
        });
        mUserLogoutRepository.logout();
    }

    @Override
    public void getUserDetails() {

        // Check if we already has fetched the crops
        long cropsCount = mStore.getCountCrops(mStore.getCurrentUserId());
        // Crops are fetched only when the store holds none for the current user. For example, a
        // count of 0 triggers the fetch and a count of 3 skips it.
        if (cropsCount == 0) {
            // Fetch crops
            mFetchCropRepository.fetchCrops("jh");

        }

        // This UserDetailsRepository comes from the data.repository package, not from the storage
        // package that LoginPresenter uses.
        mUserDetailsRepository = new UserDetailsRepository(getContext());
        // The stream is subscribed without subscribeOn or observeOn, so onNext runs on whatever
        // thread the stream emits on. Errors and completion are ignored.
        mUserDetailsRepository.fetchUserDetails().subscribe(new Observer<UserDetailsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UserDetailsResponse response) {
                view.onUserDetails(response);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

        });
        // The listener route also forwards a UserDetailsResponse to view.onUserDetails, the same
        // call the Observer above makes.
        mUserDetailsRepository.setListener(new UserDetailRepositoryContract.Listener() {

            @Override
            public void onUserDetailsComplete(UserDetailsResponse response) {
                view.onUserDetails(response);
            }
        });

        mUserDetailsRepository.fetchUserDetails();
    }

    @Override
    public void getUserSubscription() {
        SharedPreferences prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The flag defaults to false when the key is missing, so with a fresh preferences file the
        // subscription fetch runs.
        boolean checkedUserSubscription = prefs.getBoolean("checkedUserSubscription", false);

        if (!checkedUserSubscription) {
            // The details are fetched on the io scheduler and delivered on the Android main
            // thread, so onNext can update the view directly.
            mUserInteractor.userDetails()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserDetails>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserDetails userDetails) {
                            // If the presenter is destroyed, this returns before anything is
                            // written, so neither the preferences nor the view change.
                            if (isDestroyed) return;
                            editor.putFloat("latitude", userDetails.latitude);
                            editor.putFloat("longitude", userDetails.longitude);
                            editor.putBoolean("sigpac_available", userDetails.sigpac_available);
                            editor.putString("company_name", userDetails.company_name);

                            // Without a subscription object only the location, sigpac_available
                            // and company_name keys are written. The subscription keys keep
                            // whatever values were stored before.
                            if (userDetails.subscription != null) {
                                editor.putBoolean("activated", userDetails.subscription.activated);
                                editor.putBoolean("dejections", userDetails.subscription.dejections);
                                editor.putBoolean("bales_subscription", userDetails.subscription.bales);
                                editor.putBoolean("paid", userDetails.subscription.paid);
                                editor.putInt("explotations_limit", userDetails.subscription.explotations_limit);
                                // The UUID list is copied into a HashSet because putStringSet
                                // takes a Set, so duplicate UUIDs collapse into one entry.
                                HashSet<String> uuids = new HashSet<>(userDetails.subscription.beaconsUUIDS);
                                editor.putStringSet("beacons_uuids", uuids);
                            }
                            // apply() updates the in-memory preferences at once and writes them to
                            // disk in the background. The view is notified only after that call.
                            editor.apply();
                            view.onUserSubscriptionChecked();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only logs a warning; onUserSubscriptionChecked is not
                            // called.
                            Log.w(TAG, "Could not get user susbcription");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        // Fetch plagues, chemicals and explotations
        mFetchPlaguesRepository.setListener(new FetchPlaguesContract.Listener() {
            @Override
            public void onFetchPlaguesSuccess(List<Plague> plagues) {
                if (isDestroyed) {
                    return;
                }
            }

            @Override
            public void onFetchPlaguesError(String cause) {
                if (isDestroyed) {
                    return;
                }
                // Plague and chemical errors are both shown through showErrorMessage, while
                // explotation errors are ignored.
                view.showErrorMessage(cause);
            }

            @Override
            public void onFetchPlaguesComplete() {

            }
        });
        mFetchChemicalsRepository.setListener(new FetchChemicalsContract.Listener() {
            @Override
            public void onFetchChemicalsSuccess(List<Chemical> chemicals) {
                if (isDestroyed) {
                    return;
                }
            }

            @Override
            public void onFetchChemicalsError(String cause) {
                if (isDestroyed) {
                    return;
                }
                view.showErrorMessage(cause);
            }

            @Override
            public void onFetchChemicalsComplete() {
                if (isDestroyed) {
                    return;
                }
                // Only chemicals completion stops the loading indicator; the plague and
                // explotation completions leave it as it is.
                view.stopLoading();
            }
        });

        mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                if (isDestroyed) {
                    return;
                }
                if (ActivityListPresenter.mExplotationsChecked == null) {
                    ActivityListPresenter.mExplotationsChecked = new ArrayList<>();
                }

                // The static list on ActivityListPresenter is replaced by the fetched
                // explotations, so that presenter sees them even if it was created later.
                ActivityListPresenter.mExplotationsChecked = explotations;

                // The filter view is refreshed only while ActivityListPresenter holds a static
                // view.
                if (ActivityListPresenter.view != null) {
                    ActivityListPresenter.view.populateExplotationsFilterView(ActivityListPresenter.mExplotationsChecked);
                }
            }

            @Override
            public void onFetchExplotationsError(String errorMessage) {
            }

            @Override
            public void onFetchExplotationsComplete() {
            }
        });

        // These fetches run on every call, whether or not the subscription check ran. Plagues and
        // chemicals pass force false, and explotations pass true.
        mFetchPlaguesRepository.fetchPlagues(false);

        mFetchChemicalsRepository.fetchChemicals(false);
        mFetchExplotationsRepository.fetchExplotations(true);


    }
}
