/*
 * Pages a list of ready-made Fragments in a ViewPager and lets the caller swap the whole list at
 * once. updateFragments clears the FragmentManager before notifying, and getItemPosition answers
 * POSITION_NONE, so the pager drops every current page and asks getItem for the new ones instead
 * of keeping old instances.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FamilyFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * The same manager given to the superclass, kept so updateFragments can remove the fragments
     * the pager attached.
     */
    private final FragmentManager fragmentManager;

    public FamilyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @NonNull
    @NotNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie within the current list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public void updateFragments(List<Fragment> newFragments) {
        // Removes every fragment the manager holds, not only this adapter's pages.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        // Runs synchronously so the removal is finished before notifyDataSetChanged. Otherwise
        // FragmentPagerAdapter finds the old fragment by its tag and reattaches it. Allowing state
        // loss keeps it from throwing after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss();
        this.fragments = newFragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull @NotNull Object object) {
        // Reporting no fixed position for any page makes each notifyDataSetChanged destroy and
        // recreate all pages.
        return POSITION_NONE;
    }
}
