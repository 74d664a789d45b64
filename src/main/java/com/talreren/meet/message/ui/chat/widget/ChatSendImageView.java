/*
 * Draws its drawable as a bitmap inside a fixed 150dp-by-150dp rounded shape whose bottom-right
 * corner is square, with a 1dp band of flat fill around it. onDraw turns the drawable into a
 * bitmap, and clipit scales that bitmap through a BitmapShader so it covers the view. It then
 * paints the outer shape with paintBorder and the inset shape with the shader paint on top. The
 * shape's size comes from dp constants, not from the view's measured size.
 */
package com.talreren.meet.message.ui.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talreren.base.util.DensityUtils;
import com.talreren.log.LogUtils;

public class ChatSendImageView extends AppCompatImageView {

    private BitmapShader mBitmapShader;
    private Paint paint;
    private Paint paintBorder;
    private Matrix mMatrix;
    /**
     * 150dp in pixels; used as the bitmap size when a drawable reports no positive intrinsic width
     * or height.
     */
    private int defaultWidth = DensityUtils.dp2px(getContext(), 150);
    private int defaultHeight = DensityUtils.dp2px(getContext(), 150);

    public ChatSendImageView(Context context) {
        this(context, null);
    }

    public ChatSendImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSendImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#F2F2F2"));
        mMatrix = new Matrix();

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.FILL);
        paintBorder.setColor(Color.parseColor("#F2F2F2"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        clipit(canvas, bitmap);
    }

    private void clipit(Canvas canvas, Bitmap bitmap) {
        if (null == bitmap){
            return;
        }
        //因为我们的view重写了ondraw方法，所以在这不能使用drawable了，必须通过bitmap去生成相应的BitmapShader
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        //缩放到正好占满view的状态
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {        // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            // Example: a 300x200 bitmap in a 150x150 view gives max(0.5, 0.75) = 0.75, so the
            // bitmap becomes 225x150. The shader has no translation, so the extra 75 pixels fall
            // past the right edge.
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }
        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);
        paint.setShader(mBitmapShader);
        {
            // Outer shape: a 30dp radius on each side plus a 90dp span gives a 150dp square
            // starting at the origin.
            int radius = DensityUtils.dp2px(getContext(),30);
            int target = DensityUtils.dp2px(getContext(),90);
            Path p = new Path();
            //Android中是以左上角为原点的（而不是我们通常所用的XY轴坐标系），X轴向右Y轴向下增加；所以此坐标以Android的为准；
            RectF bb = new RectF(0,0,radius*2+target,radius*2+target);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left; the
            // zero pair leaves the bottom-right corner square.
            float[] cornerRadius = {Float.parseFloat(String.valueOf(radius)),Float.parseFloat(String.valueOf(radius)),Float.parseFloat(String.valueOf(radius)),Float.parseFloat(String.valueOf(radius)),0,0,Float.parseFloat(String.valueOf(radius)),Float.parseFloat(String.valueOf(radius))};
            p.addRoundRect(bb, cornerRadius, Path.Direction.CW);
            Path path2 = new Path();
            int radius2 = DensityUtils.dp2px(getContext(),29);
            // The inner shape uses a 29dp radius and a 148dp square offset by 1dp, so it ends at
            // 149dp and a 1dp band of the outer fill stays visible around it.
            int target2 = DensityUtils.dp2px(getContext(),90)+radius2*2;
            RectF bb2 = new RectF(DensityUtils.dp2px(getContext(),1),DensityUtils.dp2px(getContext(),1),target2+DensityUtils.dp2px(getContext(),1),target2+DensityUtils.dp2px(getContext(),1));
            float[] cornerRadius2 = {Float.parseFloat(String.valueOf(radius2)),Float.parseFloat(String.valueOf(radius2)),Float.parseFloat(String.valueOf(radius2)),Float.parseFloat(String.valueOf(radius2)),0,0,Float.parseFloat(String.valueOf(radius2)),Float.parseFloat(String.valueOf(radius2))};
            path2.addRoundRect(bb2, cornerRadius2, Path.Direction.CW);
            // The outer fill must be drawn first so the bitmap path paints over it.
            canvas.drawPath(p, paintBorder);
            canvas.drawPath(path2, paint);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        // A drawable that is not a BitmapDrawable is rendered into a new ARGB_8888 bitmap at its
        // intrinsic size. Any dimension that is zero or negative falls back to the 150dp default.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0){
            w = getDefaultWidth();
        }
        if (h <= 0){
            h = getDefaultHeight();
        }
        LogUtils.e("ChatSendImageView,w,h",w + "---" + h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }
}
