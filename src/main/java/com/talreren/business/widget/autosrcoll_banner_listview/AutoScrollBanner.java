/*
 * A FrameLayout that inflates a layout holding an auto-scrolling pager and a row of indicator
 * dots, sets its own height from its width, and keeps the dots in step with the selected page.
 * Callers set a BannerAdapter and then pass data through setBannerData. Both calls end in
 * refreshBanner, which rebuilds the dots, picks the starting page and starts or stops auto-scroll.
 * In cycle mode a pager position is reduced modulo the banner count to find its dot. The click
 * listener stored here reaches the adapter only when data or an adapter is set, so set it before
 * those calls.
 */
package com.talreren.business.widget.autosrcoll_banner_listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.viewpager.AutoScrollViewPager;
import com.talreren.business.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AutoScrollBanner<T> extends FrameLayout {

    /**
     * Default height-to-width ratio, used whenever no positive ratio has been set. A 900px content
     * width gives a 300px height.
     */
    private static final float RADIO = 1f / 3;
    protected AutoScrollViewPager autoScrollViewPager;
    private LinearLayout indicatorLay;
    protected BannerAdapter<T> bannerAdapter;
    private boolean autoScroll = true;
    /**
     * Pushed into the pager on every refreshBanner call, so it replaces the 2500 set in initView.
     * Only setInterval(long) changes it.
     */
    private long interval = 3000;
    private float radio = 0.0f;
    private boolean isUseRadio = true;
    /**
     * -1 means no position was requested. refreshBanner reads it once and then resets it to -1.
     */
    private int tempNeedCurrentItem = -1;

    private int indicatorSelected;
    public static final int INDICATOR_GRAVITY_CENTER_HORIZONTAL = 1;
    public static final int INDICATOR_GRAVITY_LEFT = 0;
    public static final int INDICATOR_GRAVITY_RIGHT = 2;
    private int indicatorGravity;

    private int indicatorUnSelected;
    private int indicatorSpace;

    private int indicatorLayMargin;
    private int indicatorBottomMargin;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValue(attrs);
        initView();
    }

    private void initValue(AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used, and every lookup below then
        // falls back to its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollBanner);

        indicatorSelected = typedArray.getResourceId(R.styleable.AutoScrollBanner_indicatorSelected, R.drawable.indicator_banner_selected);
        indicatorUnSelected = typedArray.getResourceId(R.styleable.AutoScrollBanner_indicatorUnSelected, R.drawable.indicator_banner_unselected);
        // These defaults are raw pixels (5px), not dp.
        indicatorSpace = typedArray.getDimensionPixelSize(R.styleable.AutoScrollBanner_indicatorSpace, 5);
        indicatorLayMargin = typedArray.getDimensionPixelSize(R.styleable.AutoScrollBanner_indicatorLayMargin, 5);
        indicatorBottomMargin = typedArray.getDimensionPixelSize(R.styleable.AutoScrollBanner_indicatorBottomMargin,0);
        indicatorGravity = typedArray.getInt(R.styleable.AutoScrollBanner_indicatorGravity, INDICATOR_GRAVITY_CENTER_HORIZONTAL);

        typedArray.recycle();
    }

    private void initView() {
        // Inflated without a parent, so the layout_* params on the XML root are dropped and
        // addView gives the view default FrameLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_srcoll_banner, null);
        addView(view);
        autoScrollViewPager = view.findViewById(R.id.bannerPager);
        indicatorLay = view.findViewById(R.id.bannerIndicatorLay);
        // This interval lasts only until the first refreshBanner call, which applies the interval
        // field instead.
        autoScrollViewPager.setInterval(2500);
        autoScrollViewPager.setAutoScrollDurationFactor(5);
    }


    public void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        autoScrollViewPager.setPageTransformer(true, pageTransformer);
    }

    public AutoScrollViewPager getViewPager(){
        return autoScrollViewPager;
    }

    public void hideIndicators() {
        indicatorLay.setVisibility(GONE);
    }

    public void enableUseRadio(boolean isUseRadio) {
        this.isUseRadio = isUseRadio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With ratio mode off, the parent's height spec is used unchanged.
        if (!isUseRadio) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (radio <= 0) {
            radio = RADIO;
        }

        // Height comes from the width minus horizontal padding. A width of 1080 with no padding
        // and ratio 1/3 gives 360.5, truncated to 360. Vertical padding sits inside that exact
        // height.
        int size = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (size * radio + 0.5f), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only ratios in (0, 1] are accepted. Any other value is ignored and the previous ratio stays.
     */
    public void setRadio(float radio) {
        if (radio > 1) {
            return;
        }
        if (radio <= 0) {
            return;
        }
        this.radio = radio;
        invalidate();
    }

    public void setBannerData(List<T> bannerData) {
        if (null == bannerData || bannerData.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // Without an adapter the data is dropped. An empty or null list hides the view but is
        // still passed to the adapter; a non-empty list shows the view again.
        if (null != bannerAdapter) {
            bannerAdapter.setItemClickListener(listener);
            bannerAdapter.setData(bannerData);
            refreshBanner();
        }
    }

    /**
     * Same as the one-argument form, but also stores a page for refreshBanner to show. If no
     * adapter is set yet, the stored page waits until the next refresh.
     */
    public void setBannerData(List<T> bannerData,int needtempCurrentItem) {
        if (null == bannerData || bannerData.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        this.tempNeedCurrentItem = needtempCurrentItem;
        if (null != bannerAdapter) {
            bannerAdapter.setItemClickListener(listener);
            bannerAdapter.setData(bannerData);
            refreshBanner();
        }
    }

    private void refreshBanner() {
        autoScrollViewPager.setInterval(interval);
        // The listener is created and registered only once, so repeated refreshes never stack
        // duplicate callbacks.
        if (null == pageChangeListener) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    BannerAdapter adapter = (BannerAdapter) autoScrollViewPager.getAdapter();
                    if (adapter != null && adapter.getBannerCount() != 0) {
                        // In cycle mode, position 17 with 5 banners selects dot 2.
                        int index = (adapter.isScrollCycle()) ?
                                position % adapter.getBannerCount() : position;
                        setBannerIndicator(index);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            autoScrollViewPager.addOnPageChangeListener(pageChangeListener);
        }
        // Adapter page count. It is used for the range check below and to decide whether
        // auto-scroll runs.
        int count = bannerAdapter.getCount();

        //为指示器布局添加几个小圆点
        addBannerIndicator(indicatorLay);

        //设置广播当前要显示的position
        int currentItem = autoScrollViewPager.getCurrentItem();
        //是否指定了要显示的位置
        if (tempNeedCurrentItem != -1){
            // 循环滚动时假定已滑过5圈
            currentItem = bannerAdapter.isScrollCycle() ? tempNeedCurrentItem + bannerAdapter.getBannerCount() * 5 : tempNeedCurrentItem;
        }
        // Page 0, or a page past the end, resets to the start; in cycle mode that is five rounds
        // in, so 4 banners give page 20 and dot 0. A requested item 2 with 4 banners in cycle mode
        // becomes 22 and takes the else branch if 22 is below count.
        if (currentItem == 0 || currentItem >= count) {
            // 重置指针，循环滚动时假定已滑过5圈
            autoScrollViewPager.setCurrentItem(bannerAdapter.isScrollCycle() ? bannerAdapter.getBannerCount() * 5 : 0);
            //设置第一个小圆点被选中
            setBannerIndicator(0);
        } else {
            // Only a requested position moves the pager. Otherwise the current page is kept and
            // just the dots are synced.
            if (tempNeedCurrentItem != -1){
                autoScrollViewPager.setCurrentItem(currentItem);
            }
            int index = (bannerAdapter.isScrollCycle()) ?
                    currentItem % bannerAdapter.getBannerCount() : currentItem;
            setBannerIndicator(index);
        }

        //启动或关闭自动滚动
        if (count <= 1) {
            autoScrollViewPager.stopAutoScroll();
        } else {
            if (autoScroll) {
                autoScrollViewPager.startAutoScroll();
            } else {
                autoScrollViewPager.stopAutoScroll();
            }
        }
        tempNeedCurrentItem = -1;
    }

    /**
     * Must be called before setBannerData, because data set with no adapter is dropped. If no
     * ratio was set yet, it is fixed at 1/3 here.
     */
    public void setBannerAdapter(BannerAdapter<T> bannerAdapter) {
        if (radio <= 0) {
            setRadio(RADIO);
        }
        this.bannerAdapter = bannerAdapter;
        autoScrollViewPager.setAdapter(this.bannerAdapter);
        this.bannerAdapter.notifyDataSetChanged();
        this.bannerAdapter.setItemClickListener(listener);
        refreshBanner();
    }

    /**
     * Does not refresh, so the current page and dots are not recomputed until the next
     * refreshBanner.
     */
    public void setScrollCycle(boolean cycle) {
        if (null != bannerAdapter) {
            bannerAdapter.setScrollCycle(cycle);
        }
    }

    /**
     * Stored only; it takes effect at the next refreshBanner.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public BannerAdapter<T> getBannerAdapter() {
        return bannerAdapter;
    }

    public ViewPager getBannerViewPager(){
        return autoScrollViewPager;
    }

    /**
     * 给指示器布局添加几个小圆点
     */
    private void addBannerIndicator(LinearLayout indicatorLay) {
        // Rebuilt from scratch on every refresh. Gravity is read here too, so setIndicatorGravity
        // shows only after the next refresh.
        indicatorLay.removeAllViews();
        if (INDICATOR_GRAVITY_CENTER_HORIZONTAL == indicatorGravity) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, 0, 0, indicatorBottomMargin);
            indicatorLay.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = (indicatorGravity == INDICATOR_GRAVITY_LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM;
            // Left gravity puts the margin on the left; any other value puts it on the right. The
            // bottom offset is a fixed 17dp, while centred dots use indicatorBottomMargin instead.
            layoutParams.setMargins(INDICATOR_GRAVITY_LEFT == indicatorGravity ? indicatorLayMargin : 0, 0,
                    INDICATOR_GRAVITY_LEFT != indicatorGravity ? indicatorLayMargin : 0, DensityUtils.dp2px(getContext(),17));
            indicatorLay.setLayoutParams(layoutParams);
        }
        int count = bannerAdapter.getBannerCount();
        // A single banner gets no dots; zero banners also get none, because the loop adds nothing.
        if (count == 1) {
            return;
        }
        // Dots are added without images, which setBannerIndicator then assigns. The last dot has
        // no trailing space.
        for (int index = 0; index < count; index++) {
            ImageView dotImage = new ImageView(indicatorLay.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            if (index != count - 1) {
                lp.setMargins(0, 0, indicatorSpace, 0);
            }
            indicatorLay.addView(dotImage, lp);
        }
    }

    /**
     * 设置广播所需要显示的图片的Position，Position与指示器的小圆点一一对应
     */
    private void setBannerIndicator(int index) {
        int count = indicatorLay.getChildCount();
        // An index with no matching dot, including when there are no dots, is skipped entirely, so
        // the changed-listener is not called either.
        if (count <= index) {
            return;
        }

        for (int i = 0; i < count; i++) {
            ImageView dotImage = (ImageView) indicatorLay.getChildAt(i);
            if (i == index) {
                dotImage.setImageResource(indicatorSelected);
            } else {
                dotImage.setImageResource(indicatorUnSelected);
            }
        }
        if (null != bannerChangedListener) {
            bannerChangedListener.onSelected(index);
        }
    }

    public void startAutoScrollBanner() {
        autoScroll = true;
        // Unlike refreshBanner, this checks the banner count rather than the page count.
        if (bannerAdapter.getBannerCount() > 1) {
            autoScrollViewPager.startAutoScroll();
        } else {
            autoScrollViewPager.stopAutoScroll();
        }
    }

    public void stopAutoScrollBanner() {
        autoScroll = false;
        autoScrollViewPager.stopAutoScroll();
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    /**
     * Under Java overload rules an int argument picks this form, which sets the pager directly and
     * leaves the interval field alone. The next refresh therefore overwrites it.
     */
    public void setInterval(int interval) {
        autoScrollViewPager.setInterval(interval);
    }

    public void setCurrentItem(int position){
        BannerAdapter adapter = (BannerAdapter) autoScrollViewPager.getAdapter();
        // The position is checked only against the page count, not the banner count.
        if(adapter != null && adapter.getCount() > position){
            autoScrollViewPager.setCurrentItem(position);
        }
    }

    public int getCurrentItem(){
        BannerAdapter adapter = (BannerAdapter) autoScrollViewPager.getAdapter();
        // Returns the raw pager position, not reduced to a dot index, or -1 when there is no
        // adapter or no banners.
        if(adapter != null && adapter.getBannerCount() != 0){
            return autoScrollViewPager.getCurrentItem();
        }
        return -1;
    }

    private OnBannerChangedListener bannerChangedListener;

    public interface OnBannerChangedListener {
        void onSelected(int position);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndicatorGravity {

    }

    public void setBannerChangedListener(OnBannerChangedListener bannerChangedListener) {
        this.bannerChangedListener = bannerChangedListener;
    }


    /**
     * Handed to the adapter only in setBannerData and setBannerAdapter, so a listener set later
     * stays unused until one of those runs again.
     */
    protected OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
