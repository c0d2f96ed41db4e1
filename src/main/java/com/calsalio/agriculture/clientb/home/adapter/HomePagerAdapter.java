/*
 * Backs a pager with a replaceable list of fragments. setFragments clears the fragment manager and
 * swaps the list. Because getItemPosition always returns POSITION_NONE, every page is rebuilt from
 * the new list after notifyDataSetChanged.
 */
package com.calsalio.agriculture.clientb.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment>  fragments;
    private final FragmentManager fragmentManager;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;
    }

    @NonNull
    @NotNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull @NotNull Object object) {
        // Reporting every page as gone makes the pager drop and re-fetch all pages whenever the
        // data set changes.
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments) {
        // Removes every fragment the manager holds, not only these pages, and commits
        // synchronously. This way the old fragments are gone before the pager asks getItem for the
        // new ones, even after state has been saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            ft.remove(fragment);
        }
        ft.commitNowAllowingStateLoss();
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
