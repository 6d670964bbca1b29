/*
 * Keeps the onboarding pager's fragments in a list and hands them to FragmentPagerAdapter by
 * index, so the page count is always the number of fragments added so far.
 */
package com.pb.dm400.onboardingapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pager's pages, in the order they were added.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Positions follow the order of addFragment calls; getItem indexes the list directly, so a
     * position at or past getCount throws IndexOutOfBoundsException.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public OnboardingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
