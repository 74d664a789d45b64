/*
 * Clips a view's drawing to a rounded rectangle by removing its corners. prepareRoundClip builds a
 * path covering only the corner areas and stores it. A caller then brackets its drawing with
 * doBeforeDraw and doAfterDraw on the same canvas. In clipPath mode, the corners are cut out of
 * the clip before drawing. In the default saveLayer mode, drawing goes to an offscreen layer, and
 * the corners are cleared afterwards before the layer is restored.
 */
package io.agora.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class ViewClipper {

    /**
     * Holds the value returned by save or saveLayer in the outermost doBeforeDraw. The matching
     * doAfterDraw restores to it.
     */
    private int mCanvasSaveCount;
    /**
     * Open doBeforeDraw calls. A view that clips in both draw and dispatchDraw nests its pairs;
     * only the outermost pair clips, so the inner one neither clips twice nor overwrites the save
     * count.
     */
    private int mDrawDepth;
    private Paint mPaint;
    /**
     * 裁剪的路径
     */
    private Path mClipPath;
    /**
     * 是否使用了 canvas 的 clipPath 方式来裁剪
     * <p>
     * true 代表使用 clipPath 方式，false 代表使用 saveLayer 方式
     */
    private boolean mUseClipPath;

    public ViewClipper() {
        this(false);
    }

    public ViewClipper(boolean useClipPath) {
        mUseClipPath = useClipPath;
    }

    /**
     * 准备圆角裁剪路径（尚未设置路径时）
     */
    public static void prepareRoundClip(ViewClipper viewClipper, int left, int top,
                                        int right, int bottom, float borderRadius) {
        prepareRoundClip(viewClipper, left, top, right, bottom,
                new float[]{borderRadius, borderRadius, borderRadius, borderRadius,
                        borderRadius, borderRadius, borderRadius, borderRadius});
    }

    /**
     * 准备圆角裁剪路径（尚未设置路径时）
     */
    public static void prepareRoundClip(ViewClipper viewClipper, int left, int top,
                                        int right, int bottom, float[] borderRadius) {
        // A path that is already set is kept, so later calls with other bounds or radii change
        // nothing until the path is cleared.
        if (viewClipper != null && viewClipper.getClipPath() == null) {
            RectF rectF = new RectF(left, top, right, bottom);
            Path path = new Path();
            path.addRect(rectF, Path.Direction.CW);
            // Four radii become eight x/y values in Android's top-left, top-right, bottom-right,
            // bottom-left order, for example {10, 20, 30, 40} becomes {10, 10, 20, 20, 30, 30, 40,
            // 40}.
            if (borderRadius.length >= 4 && borderRadius.length < 8) {
                //四个圆角半径扩展为八个
                float[] radii = new float[8];
                radii[0] = borderRadius[0];
                radii[1] = borderRadius[0];
                radii[2] = borderRadius[1];
                radii[3] = borderRadius[1];
                radii[4] = borderRadius[2];
                radii[5] = borderRadius[2];
                radii[6] = borderRadius[3];
                radii[7] = borderRadius[3];

                borderRadius = radii;
            }
            path.addRoundRect(rectF, borderRadius, Path.Direction.CW);
            // With even-odd filling, the overlap of the rectangle and the rounded rectangle counts
            // as outside, so only the four corner pieces remain inside the path.
            path.setFillType(Path.FillType.EVEN_ODD);
            viewClipper.setClipPath(path);
        }
    }

    /**
     * 获取需要裁剪的 path
     */
    public Path getClipPath() {
        return mClipPath;
    }

    public void setClipPath(Path clipPath) {
        mClipPath = clipPath;
    }

    /**
     * 设置是否使用 canvas 的 clipPath 方法来裁剪
     */
    public void setUseClipPath(boolean useClipPath) {
        mUseClipPath = useClipPath;
    }

    /**
     * 在绘制内容之前调用
     */
    public void doBeforeDraw(Canvas canvas) {
        // The depth is raised even when no path is set, which keeps it balanced with doAfterDraw.
        if (mDrawDepth++ > 0 || mClipPath == null) {
            return;
        }
        if (mUseClipPath) {
            mCanvasSaveCount = canvas.save();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mClipPath);
            } else {
                canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
            }
        } else {
            mCanvasSaveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                    null, Canvas.ALL_SAVE_FLAG);
        }
    }

    /**
     * 在绘制内容之后调用
     */
    public void doAfterDraw(Canvas canvas) {
        if (--mDrawDepth > 0 || mClipPath == null) {
            return;
        }
        preparePaint();
        if (!mUseClipPath) {
            // CLEAR erases the corner pixels in the layer, and restoring then composites the
            // rounded result onto the canvas. In clipPath mode, restoring just drops the clip.
            canvas.drawPath(mClipPath, mPaint);
        }
        canvas.restoreToCount(mCanvasSaveCount);
    }

    /**
     * 释放
     */
    public void destroy() {
        // With the path null, draw calls stop clipping, and the next prepareRoundClip builds a new
        // path.
        mPaint = null;
        mClipPath = null;
    }


    /**
     * 准备 Paint
     */
    private void preparePaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(0x00000000);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

}
