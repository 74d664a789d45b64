package com.talreren.business.widget.longpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talreren.business.R;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.target.BitmapTarget;

/**
 * Zoomable photo of any length. The picture is shown in a SubsamplingScaleImageView
 * (R.id.longPicView, pinch and double-tap zoom, panning): a photo taller than the view fills its
 * width from the top so it can be scrolled, any other is shown whole.
 */
public class LongPhotoView extends FrameLayout {
    private final SubsamplingScaleImageView longPicView;

    public LongPhotoView(Context context) {
        this(context, null);
    }

    public LongPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        longPicView = new SubsamplingScaleImageView(context);
        longPicView.setId(R.id.longPicView);
        addView(longPicView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Loads the photo through the app's image loader: the default drawable (if any) at once, the
     * low-resolution picture (if any) while the full one loads, then the full one; the default
     * drawable again if the full one fails.
     */
    public void setImage(Uri lowUri, Uri uri, int defaultDrawableRes) {
        if (defaultDrawableRes != 0) {
            longPicView.setImage(ImageSource.resource(defaultDrawableRes));
        }
        IImageLoader loader = ZAImageLoader.get().with(getContext()).load(uri);
        if (lowUri != null) {
            loader.lowQualityImageLoad(lowUri);
        }
        loader.into(new BitmapTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e) {
                if (defaultDrawableRes != 0) {
                    longPicView.setImage(ImageSource.resource(defaultDrawableRes));
                }
            }
        });
    }

    private void showBitmap(Bitmap bitmap) {
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        boolean isLong = (long) bitmap.getHeight() * viewWidth > (long) bitmap.getWidth() * viewHeight;
        longPicView.setMinimumScaleType(isLong ? SubsamplingScaleImageView.SCALE_TYPE_START
                : SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        // The loader keeps the bitmap, so the view must not recycle it.
        longPicView.setImage(ImageSource.cachedBitmap(bitmap));
    }
}
