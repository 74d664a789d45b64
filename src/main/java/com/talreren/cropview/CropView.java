package com.talreren.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. The user drags the frame with
 * one finger and scales it with two; it keeps its aspect ratio and stays on the picture.
 * {@link #getOutput()} cuts the framed part out of the picture at the picture's own resolution.
 * <p>
 * {@code cropView.of(uri).setCallback(callback).asSquare().initialize(context)}
 */
public class CropView extends View {

    private static final String TAG = "CropView";
    /** longest side the picture is decoded at */
    private static final int MAX_SIDE = 2048;
    private static final int MASK_COLOR = 0x99000000;

    /**
     * Told when the picture cannot be read.
     */
    public interface CropCallback {
        void error();
    }

    private final float mDensity;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /** where the picture shows, in view coordinates */
    private final RectF mImageRect = new RectF();
    /** the crop frame, in view coordinates */
    private final RectF mFrame = new RectF();
    private final ScaleGestureDetector mScaleDetector;

    private Uri mSource;
    private CropCallback mCallback;
    private Bitmap mBitmap;
    /** frame aspect ratio; 0 keeps the picture's own */
    private int mAspectX;
    private int mAspectY;
    private float mLastX;
    private float mLastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(MASK_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(2 * mDensity);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** The picture to crop; read by {@link #initialize(Context)}. */
    public CropView of(Uri source) {
        mSource = source;
        return this;
    }

    public CropView setCallback(CropCallback callback) {
        mCallback = callback;
        return this;
    }

    public CropView asSquare() {
        return withAspect(1, 1);
    }

    /** The frame keeps the ratio x:y (the frame starts afresh). */
    public CropView withAspect(int x, int y) {
        mAspectX = x;
        mAspectY = y;
        resetFrame();
        invalidate();
        return this;
    }

    /**
     * Reads the picture in the background and shows it; the callback hears (on the main thread) of
     * a picture that cannot be read.
     */
    public void initialize(Context context) {
        final Context appContext = context.getApplicationContext();
        final Uri source = mSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = CropUtil.decode(appContext, source, MAX_SIDE);
                } catch (Exception e) {
                    Log.w(TAG, "cannot read " + source, e);
                }
                final Bitmap decoded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (decoded != null) {
                            setBitmap(decoded);
                        } else if (mCallback != null) {
                            mCallback.error();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /** Turns the picture a quarter clockwise (the frame starts afresh). */
    public void rotate() {
        if (mBitmap != null) {
            setBitmap(CropUtil.rotate(mBitmap, 90));
        }
    }

    /**
     * The framed part of the picture: data is the Bitmap on success.
     */
    public CropUtil.ResultEntity getOutput() {
        CropUtil.ResultEntity result = new CropUtil.ResultEntity();
        if (mBitmap == null || mFrame.isEmpty()) {
            result.errorMsg = mBitmap == null ? "no picture" : "no frame (view not laid out)";
            return result;
        }
        float scale = mImageRect.width() / mBitmap.getWidth();
        int x = clamp(Math.round((mFrame.left - mImageRect.left) / scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mFrame.top - mImageRect.top) / scale), 0, mBitmap.getHeight() - 1);
        int w = clamp(Math.round(mFrame.width() / scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mFrame.height() / scale), 1, mBitmap.getHeight() - y);
        try {
            result.data = Bitmap.createBitmap(mBitmap, x, y, w, h);
            result.isSuccess = true;
        } catch (RuntimeException | OutOfMemoryError e) {
            result.errorMsg = e.toString();
        }
        return result;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture into the view, a margin left around it, and starts the frame afresh. */
    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 16 * mDensity;
        float scale = Math.min((getWidth() - 2 * margin) / mBitmap.getWidth(),
                (getHeight() - 2 * margin) / mBitmap.getHeight());
        float dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(dx, dy);
        mImageRect.set(dx, dy, dx + mBitmap.getWidth() * scale, dy + mBitmap.getHeight() * scale);
        resetFrame();
    }

    /** The largest frame of the aspect ratio on the picture, centred. */
    private void resetFrame() {
        if (mImageRect.isEmpty()) {
            return;
        }
        float width = mImageRect.width();
        float height = mImageRect.height();
        if (mAspectX > 0 && mAspectY > 0) {
            height = width * mAspectY / mAspectX;
            if (height > mImageRect.height()) {
                height = mImageRect.height();
                width = height * mAspectX / mAspectY;
            }
        }
        float left = mImageRect.centerX() - width / 2;
        float top = mImageRect.centerY() - height / 2;
        mFrame.set(left, top, left + width, top + height);
    }

    /** Scales the frame about its centre, no smaller than 48dp and no larger than the picture. */
    private void scaleFrame(float factor) {
        float fit = Math.min(mImageRect.width() / mFrame.width(), mImageRect.height() / mFrame.height());
        float least = 48 * mDensity / Math.min(mFrame.width(), mFrame.height());
        factor = Math.max(Math.min(factor, fit), Math.min(least, fit));
        float halfW = mFrame.width() * factor / 2;
        float halfH = mFrame.height() * factor / 2;
        mFrame.set(mFrame.centerX() - halfW, mFrame.centerY() - halfH,
                mFrame.centerX() + halfW, mFrame.centerY() + halfH);
        moveFrame(0, 0);
    }

    /** Moves the frame by dx, dy, kept on the picture. */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mFrame.isEmpty()) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    moveFrame(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (mFrame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
