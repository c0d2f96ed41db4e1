/*
 * Feeds a replaceable list of fragments to a pager. setFragments first removes every fragment the
 * manager holds, then swaps the list and notifies, and getItemPosition makes the pager drop its
 * old pages so getItem supplies the new ones.
 */
package com.calsalio.agriculture.clientg.edu.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EduServicePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Kept for setFragments, which must work on the same manager the base adapter uses.
     */
    private final FragmentManager fragmentManager;

    public EduServicePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @NonNull
    @NotNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        List<Fragment> oldFragmentList = fragmentManager.getFragments();

        for (Fragment fragment : oldFragmentList) {
            fragmentTransaction.remove(fragment);
        }

        // Committed synchronously so the old fragments are gone before notifyDataSetChanged;
        // otherwise FragmentPagerAdapter could find and reattach them by their tags instead of
        // calling getItem.
        fragmentTransaction.commitNowAllowingStateLoss();

        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull @NotNull Object object) {
        // POSITION_NONE: pages are rebuilt on every data change
        return -2;
    }
}
