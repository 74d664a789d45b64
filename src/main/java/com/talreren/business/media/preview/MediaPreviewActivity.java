/*
 * Shows a full-screen, swipeable preview of a user's photos. The static start overloads fill in
 * defaults, drop entries whose photoType is 3, remap the selected index and pack everything into
 * Intent extras. On launch, init reads those extras into a MediaPreviewModel and seeds a set of
 * photo ids. initViewData builds a pager adapter over the model's list. Each page selection stores
 * the position, refreshes the counter and, while a next page is reported, asks the presenter for
 * more. New pages return through onLoadMoreData, which appends only unseen ids; deletions return
 * through the adapter's updateData hook.
 */
package com.talreren.business.media.preview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.frame.view.ILoadingView;
import com.talreren.base.frame.view.IToastView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.business.R;
import com.talreren.business.media.preview.adapter.MediaFragmentPagerAdapter;
import com.talreren.business.media.preview.contract.IMediaPreviewContract;
import com.talreren.business.media.preview.contract.IPhotoPreviewContract;
import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.business.media.preview.entity.ViewConfig;
import com.talreren.business.media.preview.model.MediaPreviewModel;
import com.talreren.business.media.preview.presenter.PhotoPreviewPresenter;
import com.talreren.business.media.preview.widget.PhotoViewPager;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaPreviewActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, IPhotoPreviewContract.IView<MediaInfo>,
        ILoadingView, IToastView {

    /**
     * Page size passed to the presenter on every load-more request.
     */
    private static final int photoPageSize = 15;

    private View layoutRoot;
    private PhotoViewPager viewPager;
    private TextView tvCurrentPosition;

    private ArrayList<MediaInfo> dataList;
    private int photoCount;
    private int gender;
    private View mTitleBarLayout;
    /**
     * Starts true and is then overwritten from the "has_next" extra and from each onLoadMoreData
     * result; while true, every page selection triggers another load.
     */
    private boolean hasMore = true; // 相册分页加载数据时是否还有下一页
    /**
     * Ids of every item already in dataList, used to skip duplicates when later pages overlap
     * earlier ones.
     */
    private Set<Long> photoIds = new HashSet<>();
    private MediaFragmentPagerAdapter mediaFragmentPagerAdapter;
    private PhotoPreviewPresenter photoPreviewPresenter;
    private IMediaPreviewContract.IModel model;
    private String TAG = "MediaPreviewActivity";
    long userId = 0;

    @Override
    public void showLoading() {
        LoadingManager.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingManager.hideLoading(getActivity());
    }

    @Override
    public void showToast(String message) {
        ToastUtils.toast(getContext(), message);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_media_preview;
    }

    @Override
    public void init() {
        setTitleBarVisible(false);

        // All extras read here are written by the eleven-argument start method, so launching
        // through any start overload supplies them.
        dataList = (ArrayList<MediaInfo>) getIntent().getSerializableExtra("media_info_list");
        photoCount = getIntent().getIntExtra("photoCount", 0);
        gender = getIntent().getIntExtra("gender", 0);
        userId = getIntent().getLongExtra("user_id", 0);
        /**
         * 相册的数据是分页加载的。
         * 如果还有下一页，翻页时会继续加载更多的图片排列到后面
         */
        hasMore = getIntent().getBooleanExtra("has_next", true);

        // The model receives the list as read from the extra, before the null case below is
        // replaced by an empty list.
        model = new MediaPreviewModel(userId, gender, dataList, getIntent().getIntExtra("position", 0),
                (ViewConfig) getIntent().getSerializableExtra("EXTRAS_VIEW_CONFIG"));

        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                photoIds.add(dataList.get(i).photoID);
            }
        }

        photoPreviewPresenter = new PhotoPreviewPresenter<>(this, userId, false);
    }

    /**
     * Returns the last "/" segment, so "a/b/c.jpg" gives "c.jpg"; because split drops trailing
     * empty strings, "a/b/" gives "b" and "/" yields an empty array and so null.
     */
    private String getPhotoName(String path) {
        String[] strings = path.split("/");
        if (strings.length != 0) {
            return strings[strings.length - 1];
        }
        return null;
    }

    @Override
    public void findViews() {
        layoutRoot = find(R.id.root_layout);
        tvCurrentPosition = find(R.id.tv_current_position);
        viewPager = find(R.id.view_pager);
        mTitleBarLayout = find(R.id.layout_title);
    }

    @Override
    public void initViewData() {

        // When enabled, the title bar is sized to the title-bar height and padded at the top by
        // the status-bar height so the counter sits below the status bar.
        if (model.getViewConfig().showPhotoPositionInList) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            mTitleBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getTitlebarHeight(this)));
            mTitleBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        mediaFragmentPagerAdapter = new MediaFragmentPagerAdapter(getSupportFragmentManager(), model.getData()) {
            @Override
            protected void updateData(ArrayList<MediaInfo> list) {
                // The broadcast goes out before the empty check, so listeners hear of every
                // deletion, including one that removes the last item and closes the screen.
                BroadcastUtil.sendBroadcast(MediaPreviewActivity.this, "action_media_delete_success");
                if (list == null || list.isEmpty()) {
                    finish();
                } else {
                    model.setData(list);
                    // Reuses the page-selection path so the stored position, the counter and the
                    // load-more check all follow the list after it shrinks.
                    updateViewByPosition(viewPager.getCurrentItem());
                }
            }
        };
        viewPager.setAdapter(mediaFragmentPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(model.getCurrentPosition());

        // Called directly so the counter is filled even when the initial position raises no
        // page-selected callback.
        updateTitlePositionView();
    }

    @Override
    public void bindListener() {
        // Only the root layout gets a listener, so any click that reaches it closes the preview.
        ViewsUtil.preventRepeatedClicks(layoutRoot, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_layout) {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateViewByPosition(position);
    }

    /**
     * Shared by page selection and deletion; the position is stored in the model first because the
     * counter below reads it back from there.
     */
    private void updateViewByPosition(int position) {

        model.setCurrentPosition(position);

        updateTitlePositionView();

        if (hasMore) {
            photoPreviewPresenter.loadData(getActivity(), photoPageSize, false);
            LogUtils.i(TAG, "[updateViewByPosition] loadMore ");
        }
    }

    private void updateTitlePositionView() {
        if (model.getData() != null && model.getData().size() != 0) {
            tvCurrentPosition.setVisibility(View.VISIBLE);
            // The shown index is one-based while the total comes from the photoCount extra rather
            // than the list size, so position 0 with photoCount 20 passes 1 and 20 to the format.
            tvCurrentPosition.setText(getString(R.string.n_cut_line_n, (model.getCurrentPosition() + 1), photoCount));
        } else {
            tvCurrentPosition.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finish() {
        // Every close path, the root click and the empty-list case, ends here and calls the base
        // class's two-int finish with zeros.
        super.finish(0, 0);
    }

    @Override
    public void onLoadMoreData(List<MediaInfo> list, boolean hasMore) {
        // 设置好是否还有下一页
        this.hasMore = hasMore;
        int size = dataList.size();
        // With a photoCount of 0 or 1 the page is discarded, so the single-item start overloads
        // never grow the list.
        if (photoCount > 1) {
            // 过滤掉可能已经存在的数据
            if (size > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Set.add returns false for a known id; with ids {1,2,3} and a page of {3,4},
                    // only 4 is appended and size goes from 3 to 4.
                    if (photoIds.add(list.get(i).photoID)) {
                        dataList.add(list.get(i));
                    }
                }
            } else {
                // If the list started empty, the whole page is added without filtering; its ids are
                // recorded for the next pages.
                dataList.addAll(list);
                for (MediaInfo m : list) photoIds.add(m.photoID);
            }
            // 如果有新增数据,需要重新设置
            if (size != dataList.size()) {
                model.setData(dataList);
                // Because the adapter reports POSITION_NONE for every object, this notify rebuilds
                // all visible pages.
                mediaFragmentPagerAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLoadNoData(String errorMsg, int errorCode) {
        ToastUtils.toast(getContext(), errorMsg);
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is only created in initViewData, so it can still be null when the activity
        // is destroyed earlier.
        if (mediaFragmentPagerAdapter != null) {
            mediaFragmentPagerAdapter.recycle();
        }
    }

    /**
     * 传入单个图片对象的图片预览场景
     */
    public static void start(Context mContext, long userId, MediaInfo mediaInfo, ViewConfig viewConfig) {
        // Single-item entry point; it fixes photoCount to 1, and with that count onLoadMoreData
        // ignores every loaded page.
        start(mContext, userId, mediaInfo, viewConfig, 1);
    }

    public static void start(Context mContext, long userId, MediaInfo mediaInfo, ViewConfig viewConfig, int photoCount) {
        // Defaults hasNext to true and source to 0.
        start(mContext, userId, mediaInfo, viewConfig, photoCount, true, 0);
    }

    public static void start(Context mContext, long userId, MediaInfo mediaInfo, ViewConfig viewConfig, int photoCount, boolean hasNext) {
        start(mContext, userId, mediaInfo, viewConfig, photoCount, hasNext, 0);
    }

    public static void start(Context mContext, long userId, MediaInfo mediaInfo, ViewConfig viewConfig, int photoCount, boolean hasNext, int source) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
        mediaInfos.add(mediaInfo);
        // The single item is wrapped in a list at index 0 with no shared element, so every
        // single-item overload ends in the same list path.
        MediaPreviewActivity.start(mContext, userId, mediaInfos, 0, viewConfig, null, photoCount, hasNext, source);
    }

    /**
     * 多图片滑动预览场景
     *
     * @param mContext
     * @param data               图片列表
     * @param selectPosition     打开预览时优先显示的图
     * @param viewConfig
     */
    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig) {
        // Passes photoCount 0, which makes onLoadMoreData drop every page and the counter show a
        // total of 0.
        start(mContext, userId, data, selectPosition, viewConfig, null, 0);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, int photoCount) {
        start(mContext, userId, data, selectPosition, viewConfig, null, photoCount);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, View shareElement, int photoCount) {
        start(mContext, userId, data, selectPosition, viewConfig, shareElement, photoCount, true);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, View shareElement, int photoCount, boolean hasNext) {
        start(mContext, userId, data, selectPosition, viewConfig, shareElement, photoCount, hasNext, 0);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, View shareElement, int photoCount, boolean hasNext, int source) {
        start(mContext, userId, data, selectPosition, viewConfig, shareElement, photoCount, hasNext, source, 0, null);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, int photoCount, int gender, String nickname) {
        // The only overload that sets gender and nickname; it uses hasNext true, source 0 and no
        // shared element.
        start(mContext, userId, data, selectPosition, viewConfig, null, photoCount, true, 0, gender, nickname);
    }

    public static void start(Context mContext, long userId, ArrayList<MediaInfo> data, int selectPosition, ViewConfig viewConfig, View shareElement, int photoCount, boolean hasNext, int source, int gender, String nickname) {
        ArrayList<MediaInfo> dataList = new ArrayList<>();
        int pos = selectPosition;
        // 跳过 photoType 为 3 的条目，并换算选中位置
        for (int i = 0, size = data.size(); i < size; i++) {
            MediaInfo info = data.get(i);
            if (info.photoType != 3) {
                dataList.add(info);
                if (selectPosition == i) {
                    pos = (dataList.size() - 1);
                }
            }
        }
        Intent intent = new Intent(mContext, MediaPreviewActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("media_info_list", dataList);
        intent.putExtra("position", pos);
        intent.putExtra("photoCount", photoCount);
        intent.putExtra("user_id", userId);
        intent.putExtra("has_next", hasNext);
        intent.putExtra("gender", gender);
        // The nickname extra is written only when non-null, so readers see it as absent otherwise.
        if (nickname != null) {
            intent.putExtra("nickname", nickname);
        }

        // A null config is replaced by a ViewConfig built with false, so init always finds one
        // under this key.
        intent.putExtra("EXTRAS_VIEW_CONFIG", viewConfig == null ? new ViewConfig(false) : viewConfig);

        // BaseActivity callers get the slide-in-from-bottom entry animation; any other Context
        // uses the plain platform startActivity.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startActivity(intent, R.anim.slide_bottom_in, 0);
        } else {
            mContext.startActivity(intent);
        }
    }
}
