/*
 * Abstract pager adapter that holds the banner list while subclasses build each page view in
 * getConvertView. getView wraps every view in a click handler that reports its position.
 * getItemPosition makes the pager rebuild pages after a data change, using counters recorded in
 * setData and notifyDataSetChanged.
 */
package com.talreren.business.widget.autosrcoll_banner_listview;

import android.view.View;
import android.view.ViewGroup;

import com.talreren.base.util.ViewsUtil;
import com.talreren.base.widget.viewpager.RecyclingPagerAdapter;

import java.util.List;

public abstract class BannerAdapter<T> extends RecyclingPagerAdapter {

    protected List<T> banners;
    protected AutoScrollBanner.OnItemClickListener itemClickListener;
    /**
     * Banner count just before the last setData call, or -1 before the first.
     */
    private int preDataLength = -1;
    /**
     * Page count captured at each notify, then counted down as pages return POSITION_NONE.
     */
    private int changedChildCount ;
    private boolean hasShow;

    public void setData(List<T> banners) {
        preDataLength = getBannerCount();
        this.banners = banners;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.banners;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    @Override
    public final int getBannerCount() {
        return banners == null ? 0 : banners.size();
    }

    public void setItemClickListener(AutoScrollBanner.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        convertView = getConvertView(position, convertView, parent);
        if (null != convertView && needAddOnClickListener()) {
            ViewsUtil.preventRepeatedClicks(convertView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position that getView received.
                    if (null != itemClickListener) itemClickListener.onItemClick(position);
                }
            });
        }
        return convertView;
    }

    public abstract View getConvertView(int position, View convertView, ViewGroup parent);

    protected boolean needAddOnClickListener() {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        changedChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // In cycle mode only the first call keeps its page; every later call returns
        // POSITION_NONE, until setHasShow(false) resets the flag.
        if (isCycle) {
            if (!hasShow) {
                hasShow = true;
                return super.getItemPosition(object);
            }
            return POSITION_NONE;
        }

        // When the list grew or kept its size, the first changedChildCount calls return
        // POSITION_NONE.
        if (changedChildCount >= preDataLength) {
            if (changedChildCount > 0) {
                changedChildCount--;
                return POSITION_NONE;
            }
        } else if (preDataLength > -1) {
            changedChildCount--;
            preDataLength--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
