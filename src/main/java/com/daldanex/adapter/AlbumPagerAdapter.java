/*
 * Provides the pages of an album view pager. Page 0 holds local photos, page 1 local videos (with
 * the add-music flag passed on), and page 2 a VideoFragment. Any other index falls back to the
 * photo page.
 */
package com.daldanex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daldanex.fragment.LocationPhotoFragment;
import com.daldanex.fragment.LocationVideoFragment;
import com.daldanex.fragment.VideoFragment;

public  class AlbumPagerAdapter extends FragmentPagerAdapter {

    private String[] mFragments;
    boolean isOpenAddMusic = true;
    FragmentManager fragmentManager = null;


    public AlbumPagerAdapter(FragmentManager fm, String[] mFragments, boolean isOpenAddMusic) {
        super(fm);
        this.mFragments=mFragments;
        this.isOpenAddMusic =isOpenAddMusic;
        this.fragmentManager=fm;

    }

    @Override
    public Fragment getItem(int i) {
    	 Fragment fragment = null;
         switch (i) {
             case 0:
                 fragment = LocationPhotoFragment.newInstance();
                 break;
             case 1:
                 fragment = LocationVideoFragment.newInstance(isOpenAddMusic);
                 break;
             case 2:
                 fragment = VideoFragment.newInstance();
                 break;
             default:
                 fragment = LocationPhotoFragment.newInstance();
                 break;
         }
        return fragment;
    }


    @Override
    public int getCount() {
        // The page count is the array length. For example, five titles give pages 3 and 4 as extra
        // photo pages through the default case.
        return mFragments.length;
    }

}
