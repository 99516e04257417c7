/*
 * Supplies a pager with one ImageFragment per image path, passing the path under the "image"
 * argument; the page count is the list size.
 */
package com.valrebex.facebookstyle.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrebex.facebookstyle.fragment.ImageFragment;

import java.util.ArrayList;

public class DiaryFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> list;

    public DiaryFragmentPagerAdapter(FragmentManager fm, ArrayList<String> imageNotes) {
        super(fm);
        this.list = imageNotes;
    }

    @Override
    public ImageFragment getItem(int position) {

        // FragmentPagerAdapter calls this only when it holds no fragment yet for the position.
        ImageFragment imageFragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("image", list.get(position));
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
