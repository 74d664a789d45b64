/*
 * Glide bitmap transformation that crops or fits a decoded image into the requested output size
 * according to an integer crop type. transform() takes an ARGB_8888 bitmap from the Glide pool
 * captured in the constructor and dispatches on cropType. The crop modes scale to cover the target
 * and align one side or the centre, and fit-XY stretches the image. The four corner modes scale it
 * to fit inside and pin it to a corner through a scale pivot computed by fitEdgePivot. cropType is
 * part of equals, hashCode and the disk cache key, so transforms with different types are cached
 * apart.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CropTransform extends BitmapTransformation {

    private BitmapPool bitmapPool;
    private int cropType;

    /**
     * Identifier hashed into cache keys; changing it makes earlier cached results unreachable.
     */
    private static final String ID = "com.talreren.lib.image.loader.integration.glide.CropTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // cropType follows as 4 big-endian bytes, ByteBuffer's default order, so type 5 adds 00 00
        // 00 05 after the ID.
        messageDigest.update(ByteBuffer.allocate(4).putInt(cropType).array());
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on cropType, consistent with hashCode and the disk key, so Glide
        // treats two transforms of the same type as the same cache entry.
        return o instanceof CropTransform && ((CropTransform) o).cropType == cropType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + cropType;
    }

    /**
     * Defaults to type 5, centre crop; the pool of the app-wide Glide instance is kept and used by
     * every transform call.
     */
    public CropTransform(Context context){
        this.bitmapPool = Glide.get(context).getBitmapPool();
        // default type: crop center
        this.cropType = 5;
    }

    public CropTransform(Context context, @CropType int cropType) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cropType = cropType;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //从 bitmap 池中得到一张 bitmap，避免频繁的创建和销毁
        Bitmap bitmap = bitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Types 1 to 7 ignore the return value because they always draw into bitmap, while 8 to 11
        // reassign it since the fit helpers may return the source unchanged. Any other value, such
        // as 6, skips drawing and returns the pooled bitmap as taken.
        switch (cropType) {
            case 1:
                getCropLeft(toTransform,bitmap,outWidth,outHeight);
                break;
            case 2:
                getCropTop(toTransform,bitmap,outWidth,outHeight);
                break;
            case 3:
                getCropRight(toTransform,bitmap,outWidth,outHeight);
                break;
            case 4:
                getCropBottom(toTransform,bitmap,outWidth,outHeight);
                break;
            case 5:
                getCropCenter(toTransform,bitmap,outWidth,outHeight);
                break;
            case 7:
                getFitXY(toTransform,bitmap,outWidth,outHeight);
                break;
            case 8:
                bitmap = getFitLeftTop(toTransform,bitmap,outWidth,outHeight);
                break;
            case 9:
                bitmap = getFitRightTop(toTransform,bitmap,outWidth,outHeight);
                break;
            case 10:
                bitmap = getFitLeftBottom(toTransform,bitmap,outWidth,outHeight);
                break;
            case 11:
                bitmap = getFitRightBottom(toTransform,bitmap,outWidth,outHeight);
                break;
        }
        return bitmap;
    }

    /**
     * SOURCE retention: the compiler drops this marker, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropType {
    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept: a 200x100 source into 100x100
     * gets sx 0.5 and sy 1 and is squashed horizontally. setAlpha copies the source's alpha flag
     * to result before drawing.
     */
    private Bitmap getFitXY(Bitmap source, Bitmap result, int width,
                              int height) {
        float sx = width / (float)source.getWidth();

        float sy = height / (float)source.getHeight();

        Matrix m = new Matrix();
        m.setScale(sx, sy);

        TransformationUtils.setAlpha(source,result);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(source, m, paint);

        canvas.setBitmap(null);
        return result;
    }

    /**
     * Scales by the larger ratio so the image covers the target, centres it, and lets the canvas
     * clip the overflow. Example: 200x100 into 100x100 gives scale max(0.5, 1) = 1 and rect (-50,
     * 0, 150, 100), so the middle 100 columns show.
     */
    private Bitmap getCropCenter(Bitmap source, Bitmap result, int width,
                                   int height) {
        float scaleX = ((float)width / (float)source.getWidth());
        float scaleY = (height / (float)source.getHeight());
        float scale = Math.max(scaleX, scaleY);
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2f;
        float top = (height - scaledHeight) / 2f;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        canvas.drawBitmap(source, null, targetRect, null);
        // Detaching leaves the canvas holding no reference to result.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Only portrait or square sources are top-aligned; a wider-than-tall source goes to centre
     * crop. Example: 100x300 into 100x100 gives scale 1 and rect (0, 0, 100, 300), so rows 0 to
     * 100 show.
     */
    private Bitmap getCropTop(Bitmap source, Bitmap result, int width,
                                int height) {
        if (source.getWidth() > source.getHeight()) {
            return getCropCenter(source, result, width, height);
        }
        float scaleX = ((float)width / (float)source.getWidth());
        float scaleY = (height / (float)source.getHeight());
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = 0F;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(source, null, targetRect, paint);
        canvas.setBitmap(null);
        return result;
    }

    private Bitmap getCropBottom(Bitmap source, Bitmap result, int width,
                                   int height) {
        if (source.getWidth() > source.getHeight()) {
            return getCropCenter(source, result, width, height);
        }
        float scaleX = ((float)width / (float)source.getWidth());
        float scaleY = (height / (float)source.getHeight());
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        // Moves the image up so its bottom meets the target's bottom: 100x300 into 100x100 gives
        // top -200, showing rows 200 to 300.
        float top = height - scaledHeight;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(source, null, targetRect, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Only landscape or square sources are left-aligned; taller-than-wide ones go to centre crop.
     * Example: 300x100 into 100x100 gives rect (0, 0, 300, 100), showing columns 0 to 100.
     */
    private Bitmap getCropLeft(Bitmap source, Bitmap result, int width,
                               int height) {
        if (source.getWidth()< source.getHeight()) {
            return getCropCenter(source, result, width, height);
        }
        float scaleX = ((float)width / (float)source.getWidth());
        float scaleY = (height / (float)source.getHeight());
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = 0F;
        float top = (height - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(source, null, targetRect, null);
        canvas.setBitmap(null);
        return result;
    }

    private Bitmap getCropRight(Bitmap source, Bitmap result, int width,
                               int height) {
        if (source.getWidth()< source.getHeight()) {
            return getCropCenter(source, result, width, height);
        }
        float scaleX = ((float)width / (float)source.getWidth());
        float scaleY = (height / (float)source.getHeight());
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        // Right-aligned: 300x100 into 100x100 gives left -200, showing columns 200 to 300.
        float left = width - scaledWidth;
        float top = (height - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(source, null, targetRect, null);
        canvas.setBitmap(null);
        return result;
    }

    private Bitmap getFitLeftTop(Bitmap source, Bitmap result, int width,
                                 int height) {
        // Pivot (0, 0) keeps the top-left corner fixed, so the shrunken image sits top-left and
        // the rest of result keeps whatever the pooled bitmap held.
        return getFitWithScalePoint(source, result, width, height, 0L, 0L);
    }

    private Bitmap getFitRightTop(Bitmap source, Bitmap result, int width,
                                 int height) {
        // The pivot is chosen so that the scaled right edge lands on the target's right edge.
        float x = fitEdgePivot(source, width, height, true);
        // Example: 100x200 into 100x100 gives scale 0.5 and x pivot (100 - 50) / 0.5 = 100, so
        // columns 0..100 land on 50..100.
        return getFitWithScalePoint(source, result, width, height, x, 0L);
    }

    private Bitmap getFitLeftBottom(Bitmap source, Bitmap result, int width,
                                  int height) {
        // Example: 200x100 into 100x100 gives scale 0.5 and y pivot (100 - 50) / 0.5 = 100, so
        // rows 0..100 land on 50..100, flush with the bottom.
        float heightScalePoint = fitEdgePivot(source, width, height, false);
        return getFitWithScalePoint(source, result, width, height, 0L, heightScalePoint);
    }

    private Bitmap getFitRightBottom(Bitmap source, Bitmap result, int width,
                                   int height) {
        // On the axis the scaled image already fills, the pivot works out to 0. For example, width
        // for a 200x100 source into 100x100 gives (100 - 100) / 0.5 = 0, so only the vertical
        // position moves.
        float widthScalePoint = fitEdgePivot(source, width, height, true);
        float heightScalePoint = fitEdgePivot(source, width, height, false);
        return getFitWithScalePoint(source, result, width, height, widthScalePoint, heightScalePoint);
    }

    /**
     * Fits the whole source inside the target with one uniform scale, the smaller of the two
     * ratios, and keeps the pivot fixed: each x maps to px + scale * (x - px), and likewise for y.
     */
    private Bitmap getFitWithScalePoint(Bitmap source, Bitmap result, int width,
                                        int height, float widthScalePoint,
                                        float heightScalePoint) {
        // Already the target size: the source is returned and result is left undrawn.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }

        final float scale;
        final float scaleX = width / (float) source.getWidth();
        final float scaleY = height / (float) source.getHeight();

        scale = Math.min(scaleX, scaleY);

        // The rounded sizes only decide whether scaling would change anything. If both round back
        // to the source size, as with scale 1 when one side matches and the other already fits,
        // the source is returned.
        final int scaledWidth = Math.round(source.getWidth() * scale);
        final int scaledHeight = Math.round(source.getHeight() * scale);

        Bitmap result2;
        if (source.getWidth() == scaledWidth && source.getHeight() == scaledHeight) {
            result2 = source;
        }
        else {
            result2 = result;
            TransformationUtils.setAlpha(source,result2);
            Matrix m = new Matrix();
            m.setScale(scale, scale,widthScalePoint,heightScalePoint);
            applyMatrix(source, result2, m);
        }
        return result2;
    }

    /**
     * Float division, so when scale is 1 this yields infinity or NaN instead of throwing, and
     * getFitWithScalePoint then returns the source without using the pivot. Upscaling works too:
     * 50x25 into 100x100 gives scale 2 and y pivot (100 - 50) / (1 - 2) = -50, which maps row 25
     * to 100.
     */
    private static float fitEdgePivot(Bitmap source, int width, int height, boolean horizontal) {
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        int size = horizontal ? source.getWidth() : source.getHeight();
        int target = horizontal ? width : height;
        // Source point left in place by the scaling, so that the far edge maps onto the target edge.
        return (target - scale * size) / (1 - scale);
    }

    /**
     * Filtering smooths the scaled pixels and dithering reduces banding; the canvas is detached
     * afterwards so it keeps no reference to target.
     */
    private static void applyMatrix(Bitmap bitmap, Bitmap target, Matrix matrix) {
        final Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.setBitmap(null);
    }
}
