package com.talreren.base.widget.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter whose pages are plain views, like a list adapter: a page that leaves the pager is kept by its view
 * type and handed back to getView as convertView. With the cycle on, the pages repeat the banners without end.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    protected boolean isCycle;

    private final SparseArray<List<View>> scrapViews = new SparseArray<>();
    private final Map<View, Integer> pageTypes = new HashMap<>();

    /** The number of distinct banners (pages in one round). */
    public abstract int getBannerCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getItemViewType(int position) {
        return 0;
    }

    public boolean isScrollCycle() {
        return isCycle;
    }

    public void setScrollCycle(boolean cycle) {
        isCycle = cycle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int banners = getBannerCount();
        return isCycle && banners > 0 ? Integer.MAX_VALUE : banners;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int bannerPosition = isCycle ? position % getBannerCount() : position;
        int type = getItemViewType(bannerPosition);
        List<View> scrap = scrapViews.get(type);
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View view = getView(bannerPosition, convertView, container);
        pageTypes.put(view, type);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer type = pageTypes.remove(view);
        if (type != null) {
            List<View> scrap = scrapViews.get(type);
            if (scrap == null) {
                scrap = new ArrayList<>();
                scrapViews.put(type, scrap);
            }
            scrap.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
