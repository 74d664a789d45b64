/*
 * Shows a list of BannerEntity items in the inherited auto-scrolling banner, drawing each page
 * either as a loaded image or as an SVGA animation decoded from the entity's URL. Both
 * setBannerData overloads, and setBannerDataByFlag through them, size a per-position view list
 * before handing the data to the parent, and the adapter's getConvertView stores each page it
 * builds in that list. A page-change listener registered in init reads the list to replay the SVGA
 * animation on the page that becomes current. Detaching from the window drops the list, the pager
 * and the adapter.
 */
package com.talreren.business.widget.autosrcoll_banner_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talreren.business.R;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.lib.datasystem.DataSystem;
import com.talreren.lib.qms.api.ZAQMSFormat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ZAAutoScrollBanner extends AutoScrollBanner<BannerEntity> {

    /**
     * View-type codes returned by getItemViewType; TYPE_IMAGE is the fallback for every picTypeId
     * other than 4.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_SVGA = 2;
    /**
     * Holds the last view built for each banner position, indexed like the banner list;
     * initConvertViews fills it with nulls and detaching sets it to null, so each reader checks
     * for null first.
     */
    protected List<View> convertViews;

    public ZAAutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end in init, so every instance has the page-change listener and an
        // adapter before any data arrives.
        init();
    }

    public ZAAutoScrollBanner(Context context) {
        super(context);
        init();
    }

    private BannerAdapter newAdapter() {
        return new BannerAdapter<BannerEntity>() {

            @Override
            public int getItemViewType(int position) {

                int container_type;
                // picTypeId 4 is an SVGA banner, everything else is shown as an image
                switch (banners.get(position).picTypeId) {
                    case 4:
                        container_type = TYPE_SVGA;
                        break;
                    default:
                        container_type = TYPE_IMAGE;
                        break;
                }
                return container_type;
            }

            @Override
            public View getConvertView(int position, View convertView, ViewGroup container) {

                BannerEntity bannerEntity = banners.get(position);
                // The type decides which holder is filled in the first switch; the other holder
                // stays null, and the second switch only touches the one that was filled.
                int type = getItemViewType(position);

                ImageViewHolder holder = null;
                SvgaViewHolder svgaViewHolder = null;
                switch (type) {
                    case TYPE_IMAGE:
                        // A recycled view is reused only when its tag is the matching holder
                        // class; no view, or a view built for the other type, causes a fresh
                        // inflate.
                        if (convertView == null || !(convertView.getTag() instanceof ImageViewHolder)) {
                            convertView = LayoutInflater.from(ZAAutoScrollBanner.this.getContext()).inflate(R.layout.recommend_banner_item, null);
                            holder = new ImageViewHolder();
                            holder.bannerImg = convertView.findViewById(R.id.image);
                            convertView.setTag(holder);
                        } else {
                            holder = (ImageViewHolder) convertView.getTag();
                        }

                        break;
                    case TYPE_SVGA:
                        if (convertView == null || !(convertView.getTag() instanceof SvgaViewHolder)) {
                            convertView = LayoutInflater.from(ZAAutoScrollBanner.this.getContext()).inflate(R.layout.recommend_svga_banner, null);
                            svgaViewHolder = new SvgaViewHolder();
                            svgaViewHolder.bannerSVGA = convertView.findViewById(R.id.image);
                            convertView.setTag(svgaViewHolder);
                        } else {
                            svgaViewHolder = (SvgaViewHolder) convertView.getTag();
                        }
                        break;
                    default:
                        break;
                }

                switch (type) {
                    case TYPE_IMAGE:
                        ImageLoaderUtil.loadBanner(holder.bannerImg, bannerEntity.bannerPic);
                        // The listener is set again on every bind, so the captured position always
                        // matches the page this view now shows.
                        holder.bannerImg.setOnClickListener(v -> {
                            if (ZAAutoScrollBanner.this.listener != null) {
                                ZAAutoScrollBanner.this.listener.onItemClick(position);
                            }
                        });
                        break;
                    case TYPE_SVGA:
                        try {
                            // svgaViewHolder is assigned more than once, so it is not effectively
                            // final; the anonymous callback needs this final copy.
                            final SvgaViewHolder finalSvgaViewHolder = svgaViewHolder;
                            new SVGAParser(ZAAutoScrollBanner.this.getContext()).decodeFromURL(new URL(bannerEntity.bannerPic), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity videoItem) {
                                    SVGADrawable drawable = new SVGADrawable(videoItem);
                                    finalSvgaViewHolder.bannerSVGA.setImageDrawable(drawable);
                                    // One loop, no clearing after stop and forward fill mode keep
                                    // the last frame on screen once the animation ends.
                                    finalSvgaViewHolder.bannerSVGA.setLoops(1);
                                    finalSvgaViewHolder.bannerSVGA.setClearsAfterStop(false);
                                    finalSvgaViewHolder.bannerSVGA.setFillMode(SVGAImageView.FillMode.Forward);
                                    finalSvgaViewHolder.bannerSVGA.startAnimation();
                                }

                                @Override
                                public void onError() {
                                    //Nothing to do for error.
                                }
                            });
                        } catch (MalformedURLException e) {
                            // A malformed URL is only logged to the server; the page keeps its
                            // view without an animation and still gets the click listener below.
                            DataSystem.toServer(ZAQMSFormat.getExceptionLog(e, 0));
                        }
                        svgaViewHolder.bannerSVGA.setOnClickListener(v -> {
                            if (ZAAutoScrollBanner.this.listener != null) {
                                ZAAutoScrollBanner.this.listener.onItemClick(position);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // List.set throws when position is not below the list size, so the list must
                // already be sized to the current banner list.
                if (null != ZAAutoScrollBanner.this.convertViews) {
                    ZAAutoScrollBanner.this.convertViews.set(position, convertView);
                }

                return convertView;
            }
        };
    }


    private void init() {
        // On a page change to a picTypeId 4 banner, the stored view is stopped and started again,
        // so the one-shot animation replays from the start. This only happens when the stored view
        // is itself an SVGAImageView.
        setBannerChangedListener(position -> {
            if (bannerAdapter.banners.get(position).picTypeId == 4) {
                if (null != convertViews && position < convertViews.size() && convertViews.get(position) instanceof SVGAImageView) {
                    SVGAImageView imageView = (SVGAImageView) convertViews.get(position);
                    imageView.stopAnimation();
                    imageView.setLoops(1);
                    imageView.setClearsAfterStop(false);
                    imageView.setFillMode(SVGAImageView.FillMode.Forward);
                    imageView.startAnimation();

                }
            }
        });
        // The adapter is created after the listener; calling init again, as setBannerData(list,
        // pos) does, replaces both of them.
        bannerAdapter = newAdapter();
        setBannerAdapter(bannerAdapter);
    }

    @Override
    public void setBannerData(List<BannerEntity> banners) {
        if (banners != null) {
            // The list is sized before the parent receives the data, so any page built from it
            // finds a slot.
            initConvertViews(banners.size());
        }
        super.setBannerData(banners);
        if (banners == null) {
            return;
        }
        List<String> tem = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            tem.add(banners.get(i).bannerTitle);
        }
    }

    @Override
    public void setBannerData(List<BannerEntity> banners, int pos) {
        if (banners == null) {
            super.setBannerData(banners);
            return;
        }
        // A cycling adapter is rebuilt by init, and the cycling flag is then set on the fresh
        // adapter so it carries over.
        if (null != bannerAdapter && bannerAdapter.isScrollCycle()) {
            init();
            bannerAdapter.setScrollCycle(true);
        }
        initConvertViews(banners.size());
        super.setBannerData(banners, pos);

        List<String> tem = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            tem.add(banners.get(i).bannerTitle);
        }

    }

    /**
     * 根据客户端类型获取位置
     *
     * @param banners
     * @param clientType
     */
    public void setBannerDataByFlag(List<BannerEntity> banners, int clientType) {
        // The position defaults to 0 when no banner matches. The outer loop never stops early, so
        // the last match wins: sources [1], [2,3], [3] with clientType 3 give pos 2. Null entries
        // and empty sources are skipped.
        int pos = 0;
        for (int i = 0; banners != null && i < banners.size(); i++) {
            if (banners.get(i) != null) {
                if (banners.get(i).sources == null || banners.get(i).sources.length == 0) {
                    continue;
                }
                for (int j = 0; banners.get(i).sources.length > j; ++j) {
                    if (clientType == banners.get(i).sources[j]) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        this.setBannerData(banners, pos);
    }

    private void initConvertViews(int size) {
        // A new list replaces the old one, so views stored for earlier data are dropped; size 3
        // gives [null, null, null].
        this.convertViews = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            convertViews.add(i, null);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != convertViews) {
            convertViews.clear();
            convertViews = null;
        }
        autoScrollViewPager = null;
        bannerAdapter = null;
    }

    private static class ImageViewHolder {
        public ImageView bannerImg;
    }

    private static class SvgaViewHolder {
        public SVGAImageView bannerSVGA;
    }

}
