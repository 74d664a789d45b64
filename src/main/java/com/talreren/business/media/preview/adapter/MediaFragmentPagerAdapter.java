/*
 * Pages through a list of MediaInfo, building one PhotoPreviewFragment per position with the item
 * under "media_info", and keeps the created fragments in a map keyed by photoID. deleteItem
 * removes an entry, drops its fragment, hands the shrunken list to the overridable updateData hook
 * and then notifies. Because getItemPosition always reports POSITION_NONE, every notify makes the
 * pager rebuild its pages from the current list.
 */
package com.talreren.business.media.preview.adapter;

import android.os.Bundle;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.business.media.preview.fragment.PhotoPreviewFragment;
import com.talreren.common.base.FragmentDelegate;

import java.util.ArrayList;

public class MediaFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<MediaInfo> mediaInfoList;
    private LongSparseArray<Fragment> fragments;

    public MediaFragmentPagerAdapter(FragmentManager fm, ArrayList<MediaInfo> mediaInfoList) {
        super(fm);
        this.mediaInfoList = mediaInfoList;
        this.fragments = new LongSparseArray<>();
    }

    public void deleteItem(int position) {
        // Out-of-range positions and a null list are ignored, so nothing is removed and no hook or
        // notify runs.
        if (position < 0 || mediaInfoList == null || position >= mediaInfoList.size()) {
            return;
        }

        MediaInfo info = mediaInfoList.get(position);
        mediaInfoList.remove(info);

        fragments.remove(info.photoID);

        // The hook runs before the notify; an override may finish the screen when the list is now
        // empty.
        updateData(mediaInfoList);

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for an invalid position instead of throwing.
        if (mediaInfoList == null || position < 0 || position >= mediaInfoList.size()) {
            return null;
        }

        MediaInfo info = mediaInfoList.get(position);
        Bundle b = new Bundle();
        b.putSerializable("media_info", info);
        Fragment fragment = FragmentDelegate.newInstance(PhotoPreviewFragment.class, b);

        // Each call replaces the map entry for this photoID with a fresh fragment, so the map
        // holds the latest one created per id.
        fragments.put(info.photoID, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mediaInfoList == null ? 0 : mediaInfoList.size();
    }

    /**
     * Called only from deleteItem with the adapter's own list after removal; the base version does
     * nothing.
     */
    protected void updateData(ArrayList<MediaInfo> data) {

    }

    public void recycle() {
        fragments.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
