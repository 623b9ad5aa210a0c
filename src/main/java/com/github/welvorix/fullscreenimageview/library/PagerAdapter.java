/*
 * Backs a ViewPager with one ImageFragment per image. The constructor parses each string once into
 * a Uri, and getItem builds a fresh fragment for a position, which the state-saving base adapter
 * may drop and restore as pages leave the screen.
 */
package com.github.welvorix.fullscreenimageview.library;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter{

    private List<Uri> imagesUri = new ArrayList<>();

     PagerAdapter(FragmentManager fragmentManager, List<String> imagesUriString)
    {
        super(fragmentManager);
        for(String s : imagesUriString)
            imagesUri.add(Uri.parse(s));
    }

    @Override
    public Fragment getItem(int i) {
        return ImageFragment.newInstance(imagesUri.get(i));
    }

    @Override
    public int getCount() {
        return imagesUri.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title, so any tab strip shows no text.
        return "";
    }
}
