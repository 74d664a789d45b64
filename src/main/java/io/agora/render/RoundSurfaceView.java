/*
 * Wraps the GL video view so that both draw and dispatchDraw run between a ViewClipper's before
 * and after calls, which erase the corners outside a rounded rectangle. Nothing is clipped until
 * setClipRadius is called. The clipper's depth counter makes the pairs nested by draw and
 * dispatchDraw clip only once.
 */
package io.agora.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import io.agora.rtc.video.ViEAndroidGLES20;

public class RoundSurfaceView extends ViEAndroidGLES20 {
    private float[] mClipRadius;
    private Path mPath;
    private RectF rect;

    public RoundSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private ViewClipper mViewClipper;


    /**
     * 设置圆角半径
     */
    public void setClipRadius(float[] clipRadius) {
        mClipRadius = clipRadius;
        // A fresh clipper has no path, so the next draw builds one from these radii and the view's
        // size at that moment. Its default constructor selects the saveLayer mode.
        mViewClipper = new ViewClipper();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipRadius != null && mViewClipper != null) {
            ViewClipper.prepareRoundClip(mViewClipper, 0, 0, getWidth(), getHeight(), mClipRadius);
            mViewClipper.doBeforeDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (mClipRadius != null && mViewClipper != null) {
            mViewClipper.doAfterDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null && mViewClipper != null) {
            ViewClipper.prepareRoundClip(mViewClipper, 0, 0, getWidth(), getHeight(), mClipRadius);
            mViewClipper.doBeforeDraw(canvas);
        }
        super.draw(canvas);
        if (mClipRadius != null && mViewClipper != null) {
            mViewClipper.doAfterDraw(canvas);
        }
    }
}
