/*
 * Gives an image view rounded corners by painting over its finished content. After drawing, it
 * fills four corner wedges with a DST_OUT paint. Each wedge is the corner square minus a quarter
 * circle of the given radius, and DST_OUT erases the pixels under it. A hardware layer is set so
 * the erasing applies to this view's own layer. A radius of 0 or less draws nothing, leaving
 * square corners.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talreren.common.R;
import com.talreren.common.utils.DensityUtils;

public class RoundImageView extends AppCompatImageView {

    /**
     * 默认圆角
     */
    private static final int DEFAULT_RADIUS = DensityUtils.dp2px(10);

    /**
     * 圆角属性
     */
    private float radius;

    /**
     * 画笔
     */
    private Paint roundPaint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attributes radius stays 0, so no corner is cut.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radius = typedArray.getDimension(R.styleable.RoundImageView_radius, DEFAULT_RADIUS);
            typedArray.recycle();
        }


        // 初始化画笔（PorterDuffXfermode是用来实现不同模式下图像的压合模式的）
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
        // white fill removes the image wherever a wedge covers it; the colour itself never shows.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Paint paint = new Paint();
        paint.setXfermode(null);
        // The view is drawn into its own layer, so DST_OUT clears pixels of that layer rather than
        // of whatever lies behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Corners are cut after the content is drawn; cutting first would leave nothing to erase.
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }

    private void drawTopLeft(Canvas canvas) {
        if (radius > 0) {
            float width = 0, height = 0;
            Path path = new Path();
            // With radius 10, the path runs from (0,10) to the corner (0,0) to (10,0). The arc on
            // oval (0,0,20,20) then starts at -90 degrees, the point (10,0), and sweeps -90
            // degrees back to (0,10). This encloses the area outside the quarter circle.
            path.moveTo(width, height + radius);
            path.lineTo(width, height);
            path.lineTo(width + radius, height);
            RectF oval = new RectF(width, height, width
                    + radius * 2, height + radius * 2);
            path.arcTo(oval, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (radius > 0) {
            int width = getWidth();
            float height = 0;
            Path path = new Path();
            // This mirrors the top-left wedge against the right edge. The arc starts at 0 degrees,
            // the oval's right point (width, radius), and sweeps back up to its top point.
            path.moveTo(width - radius, height);
            path.lineTo(width, height);
            path.lineTo(width, height + radius);
            RectF oval = new RectF(width - radius * 2, height, width, height + radius * 2);
            path.arcTo(oval, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (radius > 0) {
            float width = 0;
            int height = getHeight();

            Path path = new Path();
            // The wedge hugs the bottom edge. The arc runs from 90 degrees, the oval's bottom
            // point (radius, height), to 180, its left point.
            path.moveTo(width, height - radius);
            path.lineTo(width, height);
            path.lineTo(width + radius, height);
            RectF oval = new RectF(width, height - radius * 2, width + radius * 2, height);
            path.arcTo(oval, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (radius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            // The arc runs from 0 degrees, the right point (width, height - radius), clockwise 90
            // to the bottom point (width - radius, height).
            path.moveTo(width - radius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - radius);
            RectF oval = new RectF(width - radius * 2, height - radius * 2, width, height);
            path.arcTo(oval, 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
