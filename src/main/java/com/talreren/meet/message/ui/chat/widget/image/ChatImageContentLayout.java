/*
 * Shows one chat image at a display size computed from the image's source dimensions, loaded from
 * either a downloaded file or a url. updateView is the entry point: it calls relayout, which turns
 * the entity's width and height into mWidth and mHeight through
 * ContentMediaLayoutShowUtils.getShowSize. Those same two values are then given to the image
 * loader as its override size. onMeasure forces the view to exactly that size, so the fields must
 * be set before layout, and the view is hidden when no usable size can be derived.
 */
package com.talreren.meet.message.ui.chat.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talreren.common.application.BaseApplication;
import com.talreren.common.utils.ContentMediaLayoutShowUtils;
import com.talreren.common.utils.DensityUtils;
import com.talreren.common.utils.ImageLoaderUtil;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.meet.message.R;

import java.io.File;

public class ChatImageContentLayout extends AppCompatImageView {

    /**
     * Display size in pixels. Both stay 0 until relayout succeeds, and a later failed relayout
     * leaves the previous values in place.
     */
    public int mWidth;
    public int mHeight;

    public ChatImageContentLayout(Context context) {
        this(context, null);
    }

    public ChatImageContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored; while mWidth and mHeight are still 0 the view measures
        // to zero by zero.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    private void relayout(int width, int height) {
        if (width > 0 && height > 0) {
            int[] showSize = ContentMediaLayoutShowUtils.getShowSize(this.getContext(), width, height);
            // The result is used only when it holds exactly two positive values, width first and
            // then height; any other result hides the view.
            if (showSize != null && showSize.length == 2 && showSize[0] > 0 && showSize[1] > 0) {
                setVisibility(VISIBLE);
                mWidth = showSize[0];
                mHeight = showSize[1];
                invalidate();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void updateView(ChatImageContentEntity entity, File downloadFile) {
        // Shown first so that a view hidden by an earlier call appears again when the new entity
        // is valid.
        setVisibility(VISIBLE);

        if (entity == null) {
            setVisibility(GONE);
        } else if (downloadFile != null) {
            relayout(entity.width, entity.height);
            // The file branch loads whenever an entity is given, sized by whatever mWidth and
            // mHeight relayout left.
            ZAImageLoader.get().with(getContext()).load(downloadFile).override(mWidth, mHeight)
                    .round(DensityUtils.dp2px(8.0F)).error(R.drawable.photo_load_fail).placeholder(R.drawable.bg_round_d9d9d9).centerCrop().into(this);
        } else {
            relayout(entity.width, entity.height);
            // For example, a first call with width 0 leaves both at 0, so the view is hidden and
            // no load starts.
            if (mWidth == 0 || mHeight == 0) {
                setVisibility(GONE);
                return;
            }
            if (ImageLoaderUtil.targetAvailable(this)) {
                String url = entity.url;
                // Only strings starting with http are rewritten through getMaxScreenUrlPath, using
                // the source width and height; any other string is loaded as it is.
                if (entity.url.startsWith("http")) {
                    url = ContentMediaLayoutShowUtils.getMaxScreenUrlPath(BaseApplication.getContext(), entity.width, entity.height, entity.url);
                }
                ZAImageLoader.get().with(getContext()).load(url).override(mWidth, mHeight).round(DensityUtils.dp2px(8.0F)).error(R.drawable.photo_load_fail).placeholder(R.drawable.bg_round_d9d9d9).centerCrop().into(this);
            }
        }
    }
}
