package com.zaldafen.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.R;
import com.zaldafen.ui.adapter.TutorialPageAdapter;
import com.zaldafen.ui.contracts.TutorialContracts;
import com.zaldafen.ui.fragment.TutorialPageFragment;
import com.zaldafen.ui.models.TutorialPageViewModel;
import com.zaldafen.ui.presenter.TutorialPresenter;

public class TutorialActivity extends BaseFragmentActivity implements
        TutorialContracts.View, TutorialPageFragment.TutorialListener {

    private TutorialContracts.Presenter presenter;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        mPager = (ViewPager) findViewById(R.id.pager);
    }


    @Override public void displayTutorial(TutorialPageViewModel[] tutorialScreens) {
        final int numPages = tutorialScreens.length;
        mPagerAdapter = new TutorialPageAdapter(getSupportFragmentManager(), numPages);
        mPager.setAdapter(mPagerAdapter);
        // Keeps every page alive so swiping never recreates them. The array must have at least one
        // element.
        mPager.setOffscreenPageLimit(numPages - 1);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Acts when a drag starts, with the page current before the swipe. Starting a drag on
            // the last page dismisses the tutorial.
            @Override public void onPageScrollStateChanged(int state) {
                int position = mPager.getCurrentItem();

                // User is swiping
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // presenter is assigned in onResume, which runs before any user drag.
                    presenter.onPageChanged(position);

                    // User is swiping on last page, dismiss tutorial
                    if (position == numPages - 1) {
                        dismiss();
                    }
                }
            }
        });
    }


    @Override public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            prev();
        }
    }


    @Override protected void onResume() {
        super.onResume();
        trackScreen("Slides");
        presenter = new TutorialPresenter(this);
        presenter.onResume();
    }


    // Navigation

    @Override public void prev() {
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            presenter.onPageChanged(mPager.getCurrentItem());
        }
    }


    @Override public void next() {
        // Uses the adapter's count, which equals numPages once displayTutorial has run.
        final int pageCount = mPager.getAdapter().getCount();
        if (mPager.getCurrentItem() < pageCount - 1) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            presenter.onPageChanged(mPager.getCurrentItem());
        } else { // If the user is currently looking at the last step, allow skip
            Log.i(TAG, "Called next() on last page.");
            dismiss();
        }
    }


    /**
     * Always goes on to registration after notifying the presenter. The login screen is reached
     * only through displayLoginScreen().
     */
    @Override public void dismiss() {
        presenter.onDismiss();
        displayRegistrationScreen();
    }


    public void displayLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void displayRegistrationScreen () {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
