/*
 * Supplies a fixed number of tutorial pages to a pager, building a new TutorialPageFragment for
 * each position and passing it its index and the total page count.
 */
package com.zaldafen.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldafen.ui.fragment.TutorialPageFragment;

public class TutorialPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count fixed at construction; getCount reports it unchanged.
     */
    private int numPages = 0;

    public TutorialPageAdapter(FragmentManager fm, int max) {
        super(fm);
        //copy values
        numPages = max;
    }


    @Override
    public Fragment getItem(int pos) {
        return TutorialPageFragment.newInstance(pos, numPages);
    }

    @Override
    public int getCount() {
        return numPages;
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
    }

}
