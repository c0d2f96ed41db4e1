package com.calsalio.agriculture.clientc.government.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class GovernmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private final FragmentManager fragmentManager;

    public GovernmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void updateFragments(List<Fragment> fragments) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // FragmentPagerAdapter reattaches fragments it finds in the manager by tag. Removing them
        // first makes the pager build pages from the new list. Every fragment in the manager is
        // removed, including any not added by this adapter.
        for (Fragment f : fragmentManager.getFragments()) {
            ft.remove(f);
        }
        // The synchronous commit finishes the removal before notifyDataSetChanged triggers the new
        // page creation.
        ft.commitNowAllowingStateLoss();
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero pages.
        if (fragments == null || fragments.isEmpty()) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
