/*
 * Text input whose right side shows a code image that the user can tap to refresh. A tap notifies
 * the OnRefreshListener and shows a progress overlay. The caller is expected to fetch a new URL
 * and pass it to loadCodeImage, whose loader callbacks hide the overlay on success or on failure.
 * While the overlay is visible, further taps are ignored.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talreren.base.util.StringUtils;
import com.talreren.common.R;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;

/**
 * 带实时刷新验证码图片的输入框
 */

public class InputItemLayoutWithCodeImage extends InputItemLayout {
    /**
     * Set through setRefreshListener and may stay null, in which case a tap only shows the
     * overlay.
     */
    private OnRefreshListener refreshListener;
    private ImageView codeImageView;
    private View progressLayout;


    public InputItemLayoutWithCodeImage(Context context) {
        super(context);
        init();
    }

    public InputItemLayoutWithCodeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The local name shadows the field: this is the whole inflated item, which receives the
        // click, while the field holds the ImageView inside it. Inflating with a null root drops
        // the item's own root layout_ attributes.
        View codeImageView = LayoutInflater.from(getContext()).inflate(R.layout.code_image_item, null);
        this.replaceRightLayout(codeImageView);
        this.codeImageView = (ImageView) codeImageView.findViewById(R.id.code_image);
        this.progressLayout = codeImageView.findViewById(R.id.progress_layout);

        codeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible overlay doubles as the in-progress flag, so taps during a refresh do
                // nothing.
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (refreshListener != null) {
                    refreshListener.startRefresh();
                }
                startRefreshAnim();
            }
        });
    }

    private void startRefreshAnim() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void stopRefreshAnim() {
        progressLayout.setVisibility(View.GONE);
    }

    public void loadCodeImage(String imageUrl) {
        // An empty URL returns before touching the overlay, so an overlay already shown by a tap
        // stays up until stopRefreshAnim is called.
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }
        // Shown here as well, so loads started directly by the caller, not only those started by
        // taps, display progress.
        startRefreshAnim();
        ZAImageLoader.get().with(getContext())
                .load(imageUrl)
                .listener(new ImageLoaderListener() {
                    @Override
                    public void onLoadingSuccess() {
                        stopRefreshAnim();
                    }

                    @Override
                    public void onLoadingFailed(Exception e) {
                        stopRefreshAnim();
                    }
                }).into(codeImageView);
    }

    public interface OnRefreshListener {
        void startRefresh();
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
