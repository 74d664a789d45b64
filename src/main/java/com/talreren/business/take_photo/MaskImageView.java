/*
 * Draws a dashed rule-of-thirds grid over the crop area, or a supplied bitmap in its place. The
 * height comes from the measured width and the ratio set through setWidthAndHeight. Each measure
 * pass rebuilds the grid path for the new size. Setting the ratio does not request a layout, so it
 * takes effect at the next measure pass.
 */
package com.talreren.business.take_photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.base.util.DensityUtils;

/**
 * 裁剪网格遮罩视图
 */
public class MaskImageView extends View {
    private Path mPath;
    private DashPathEffect mDashPathEffect;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Field initializers run after the View constructor, so getContext() is already valid here and
     * dashWidth is set before init() reads it.
     */
    private int dashWidth = DensityUtils.dp2px(getContext(), 6);

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Dashes are dashWidth long with gaps of half that length (integer division), offset by a
        // phase of 1 pixel.
        mDashPathEffect = new DashPathEffect(new float[]{dashWidth, dashWidth / 2}, 1);
    }

    private int width;
    private int height;
    private float radio = 1;

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按宽高比例计算高度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the width divided by radio and reuses the width's mode; for example, width
        // 900 with radio 1.5 gives height 600.
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec((int)(widthSize / radio), widthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec2);
        createPath();
    }

    public void setWidthAndHeight(float radio) {
        this.radio = radio;
    }

    private void createMaskPaint() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        // Alpha is set after the color because setColor replaces the alpha; 153 of 255 is 60%
        // opacity.
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(153);
        mPaint.setPathEffect(mDashPathEffect);
    }

    /**
     * 根据控件尺寸生成三等分网格的path
     */
    private void createPath() {
        Path p = new Path();
        // Integer division places the lines; for 900 by 600 they fall at y 200 and 400 and at x
        // 300 and 600.
        p.moveTo(0, height / 3);
        p.lineTo(width, height / 3);
        Path p1 = new Path();
        p1.moveTo(0, height * 2 / 3);
        p1.lineTo(width, height * 2 / 3);
        Path p2 = new Path();
        p2.moveTo(width / 3, 0);
        p2.lineTo(width / 3, height);
        Path p3 = new Path();
        p3.moveTo(width * 2 / 3, 0);
        p3.lineTo(width * 2 / 3, height);

        mPath = new Path();
        mPath.addPath(p);
        mPath.addPath(p1);
        mPath.addPath(p2);
        mPath.addPath(p3);
    }

    /**
     * 传递Bitmap进来绘制，重绘网格
     */
    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is reset first so the grid's dash and stroke settings do not apply to the
        // bitmap; while a bitmap is set, the grid is not drawn.
        if (mBitmap != null) {
            mPaint.reset();
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        } else {
            createMaskPaint();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
