/*
 * ImageSpan that draws its drawable vertically centred on the line's text, halfway between ascent
 * and descent, instead of sitting on the baseline.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 相对文字垂直居中绘制的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final Bitmap b) {
        // Only the application context is handed to ImageSpan.
        super(context.getApplicationContext(), b);
    }

    public CenteredImageSpan(Context context, final int drawableRes) {
        super(context.getApplicationContext(), drawableRes);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // Takes the midpoint of the text's ascent and descent, then subtracts half the drawable's
        // height. Example: with y=100, ascent=-40 and descent=10, the midpoint is (110+60)/2=85. A
        // 20px drawable then gets 85-10=75 and spans 75 to 95.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
