/*
 * Keeps two parallel lists, one of fragments and one of string IDs, built with clearAdapter and
 * addFragment and read by position. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager drop its pages and build them again from the current lists.
 */
package com.lib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ArrayList<String> mFragmentId = new ArrayList<>();

    public PagerAdapter(FragmentManager fm){
        // Only the visible page is moved to RESUMED. The pages next to it stay at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

    }

    public void clearAdapter(){
        mFragmentList.clear();
        mFragmentId.clear();
    }

    public void addFragment(Fragment fragment, String title){
        mFragmentList.add(fragment);
        mFragmentId.add(title);
    }

    @Override
    public Fragment getItem(int position){
        return mFragmentList.get(position);
    }

    public String getmFragmentId(int position){
        return mFragmentId.get(position);
    }


    @Override
    public int getCount(){
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

}
