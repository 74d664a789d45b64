/*
 * Renders an AgoraSurfaceView clipped to a rounded rectangle. setClipRadius stores the radii, and
 * each draw builds a rounded path from the current size and clips the canvas to it before the
 * parent draws.
 */
package io.agora.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import io.agora.rtc.mediaio.AgoraSurfaceView;

public class RoundAgoraSurfaceView extends AgoraSurfaceView {
    private float[] mClipRadius;
    private Path mPath;
    private RectF rect;

    public RoundAgoraSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInitialize() {
        try {
            // Any exception from the parent's initialization is swallowed and reported as false.
            return super.onInitialize();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置圆角半径
     */
    public void setClipRadius(float[] clipRadius) {
        mClipRadius = clipRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null) {
            if (mPath == null) mPath = new Path();
            else mPath.reset();

            // The path is rebuilt from getWidth and getHeight on every draw, so the clip follows
            // size changes.
            rect = new RectF(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(rect, mClipRadius, Path.Direction.CCW);

            // From Android O, the one-argument clipPath intersects with the current clip. Older
            // versions replace the clip with the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipPath(mPath);
            } else {
                canvas.clipPath(mPath, Region.Op.REPLACE);
            }
        }
        super.draw(canvas);
    }
}
