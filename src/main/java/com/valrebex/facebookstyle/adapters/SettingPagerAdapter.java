/*
 * Supplies the four Theme pages to a ViewPager, with TITLES giving both the tab names and the page
 * count.
 */
package com.valrebex.facebookstyle.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrebex.facebookstyle.fragment.BackgroundFragment;
import com.valrebex.facebookstyle.fragment.DiaryFragment;
import com.valrebex.facebookstyle.fragment.ToolbarFragment;

/**
 * The Theme screen's pages: background, toolbar colours, title font and content font.
 */
public class SettingPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order matters here. getItem maps positions 0 and 1 to fixed fragments and 2 and 3 to the
     * font page, so adding or moving a title changes which fragment a tab gets.
     */
    private static final String[] TITLES = {"Background", "Toolbar", "Title", "Content"};

    public SettingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BackgroundFragment();
            case 1:
                return new ToolbarFragment();
            default:
                // Positions 2 and 3 share DiaryFragment: position 2 passes true (title font) and 3
                // passes false (content font). Any higher position would also land here as a
                // content page.
                return DiaryFragment.newInstance(position == 2);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
