/*
 * Produces a smaller, upright JPEG copy of an image file. compressImage reads only the bounds and
 * works out a target size that keeps the aspect ratio inside the requested box without upscaling.
 * It then decodes with a sample size, scales to the exact target, rotates by the EXIF orientation,
 * writes the bytes under a "compress" directory and returns that path. getRotateImage does the
 * rotation and write at full size. starCompress and starCompressWithDefault run compressImage on
 * an AsyncTask that packs the outcome into CompressResult.
 */
package com.talreren.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.base.util.FilePathUtils;
import com.talreren.common.application.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具，按目标宽高缩放、修正旋转并压缩为JPEG
 */
public class LGImgCompressor {
    /**
     * 默认高清图宽度
     */
    private static final int DEFAULT_OUTWIDTH = 720;
    /**
     * 默认高清图高度
     */
    private static final int DEFAULT_OUTHEIGHT = 1080;
    /**
     * 压缩目标大小
     */
    private static final int DEFAULT_MAXFILESIZE = 1024;

    /**
     * Lazily created under the class lock in getInstance; the instance has no fields of its own,
     * so sharing it shares no state.
     */
    private static LGImgCompressor instance;

    public static synchronized LGImgCompressor getInstance() {
        if (instance == null) {
            instance = new LGImgCompressor();
        }
        return instance;
    }

    /**
     * 直接压缩照片，不传完成回调
     *
     * @param filePath     图片路径
     * @param outWidth     期望的目标宽度,只作为参考
     * @param outHeight    期望的目标高度，只作为参考
     * @param maxFileSize  压缩到的最大大小
     */
    public String compressImage(String filePath, int outWidth, int outHeight, int maxFileSize) {
        // Passes fixRatio false, so the box changes only when the image exceeds it.
        return compressImage(filePath, outWidth, outHeight, maxFileSize, false);
    }

    /**
     * @param filePath     图片路径
     * @param outWidth     期望的目标宽度,只作为参考
     * @param outHeight    期望的目标高度，只作为参考
     * @param maxFileSize  压缩到的最大大小
     * @param fixRatio     是否固定宽高比
     */
    public String compressImage(String filePath, int outWidth, int outHeight, int maxFileSize, boolean fixRatio) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so the bitmap returned here is null.
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

        float bitmapW = opts.outWidth;
        float bitmapH = opts.outHeight;
        float targetW = outWidth;
        float targetH = outHeight;
        float bitmapRatio = bitmapW / bitmapH;
        float targetRatio = targetW / targetH;

        //固定宽高比,根据较窄的边求较宽的边
        if (fixRatio) {
            // The narrower side of the box is kept and the other is derived from the image ratio,
            // so one box side can grow: with box 720x1080 a 4000x3000 image gives 1440x1080, while
            // a 3000x4000 one gives 720x960.
            if (bitmapW < bitmapH) {
                targetH = targetW / bitmapRatio;
            } else {
                targetW = targetH * bitmapRatio;
            }
        }
        // Fits the image inside the box keeping its ratio, comparing against the caller's original
        // box ratio: a 3000x4000 image in 720x1080 has ratio 0.75, above 0.667, so width stays 720
        // and height becomes 960. Equal ratios keep the box as it is. Images already within the
        // box keep their own size, so nothing is enlarged.
        if (bitmapW > targetW || bitmapH > targetH) {
            if (bitmapRatio < targetRatio) {
                targetW = targetH * bitmapRatio;
            } else if (bitmapRatio > targetRatio) {
                targetH = targetW / bitmapRatio;
            }
        } else {
            targetW = bitmapW;
            targetH = bitmapH;
        }

        // For 3000x4000 to 720x960 both ratios round to 4, so decoding reads a reduced image
        // before the exact scale below.
        opts.inSampleSize = computSampleSize(opts, targetW, targetH);
        opts.inJustDecodeBounds = false;

        try {
            // OutOfMemoryError is caught so an oversized image makes the method return null
            // instead of crashing.
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            bitmap = null;
        }

        if (bitmap == null) {
            return null;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) targetW, (int) targetH, true);
        // createScaledBitmap can hand back the same object when the size already matches;
        // recycling only a distinct source keeps the bitmap still in use alive.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        bitmap = scaledBitmap;

        //修复图片旋转问题
        try {
            // Orientation is read from the source file because decoding does not apply it; if the
            // EXIF data cannot be read the method returns null.
            ExifInterface exif = new ExifInterface(filePath);

            int imgOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();

            // Only orientations 6, 3 and 8 rotate, by 90, 180 and 270 degrees; a missing tag reads
            // as 0 and, like any other value, leaves the matrix as identity.
            if (imgOrientation == 6) {
                matrix.postRotate(90);
            } else if (imgOrientation == 3) {
                matrix.postRotate(180);
            } else if (imgOrientation == 8) {
                matrix.postRotate(270);
            }

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] bytes = outputStream.toByteArray();
        int dataLength = bytes.length;
        int compressCount = 0;
        // 超过最大大小时以质量90重新压缩，最多3次
        while (dataLength / 1024 > maxFileSize) {
            // Reset drops the earlier encoding so the stream holds only the latest one, which is
            // the data written to the file below.
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            byte[] outputArray = outputStream.toByteArray();
            dataLength = outputArray.length;
            if (++compressCount >= 3) {
                break;
            }
        }
        bitmap.recycle();

        // The output keeps only the source file name. Sources with the same name in different
        // folders, or a later getRotateImage call on the same name, therefore write to the same
        // path.
        String outfile = getOutputFileName(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outfile);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(fos);
                byte[] dataBytes = outputStream.toByteArray();
                bos.write(dataBytes);
                // Flush pushes the buffered bytes into fos, since only fos is closed in the outer
                // finally.
                bos.flush();
            } catch (FileNotFoundException e) {
                // A write failure returns the source path rather than null, so the caller gets the
                // uncompressed original; null means a decode or EXIF failure.
                return filePath;
            } catch (IOException e) {
                return filePath;
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            return filePath;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outfile;
    }

    public String getRotateImage(String filePath) {
        // Decodes at full size with no sampling or scaling; an undecodable file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        if (bitmap == null) {
            return null;
        }

        // A zero-sized bitmap returns the output path without writing anything there.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return getOutputFileName(filePath);
        }

        //修复图片旋转问题
        try {
            ExifInterface exif = new ExifInterface(filePath);

            int imgOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();

            if (imgOrientation == 6) {
                matrix.postRotate(90);
            } else if (imgOrientation == 3) {
                matrix.postRotate(180);
            } else if (imgOrientation == 8) {
                matrix.postRotate(270);
            }

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        String outfile = getOutputFileName(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outfile);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(fos);
                byte[] dataBytes = outputStream.toByteArray();
                bos.write(dataBytes);
                bos.flush();
            } catch (FileNotFoundException e) {
                return filePath;
            } catch (IOException e) {
                return filePath;
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            return filePath;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outfile;
    }

    /**
     * Rounds each source-to-target ratio and takes the smaller, so the less-reduced side decides.
     * Math.round rounds halves up, so 1000 over 400 gives 3, not 2. Returns 1 when the image
     * already fits the target.
     */
    private int computSampleSize(BitmapFactory.Options opts, float targetW, float targetH) {
        int sampleSize = 1;
        float bitmapW = opts.outWidth;
        float bitmapH = opts.outHeight;
        if (bitmapW > targetW || bitmapH > targetH) {
            sampleSize = Math.min(Math.round(bitmapW / targetW), Math.round(bitmapH / targetH));
        }
        return sampleSize;
    }

    /**
     * 获取图片压缩后的本地输出路径
     *
     * @param filePath 原图片路径
     * @return 输出文件路径
     */
    public String getOutputFileName(String filePath) {
        // The directory is the FilePathUtils path for type 1 plus "compress", created on first
        // use.
        File file = new File(filePath);

        File sdCardDir = new File(
            FilePathUtils.getDefaultFilePathByType(BaseApplication.getContext(), 1), "compress");
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        return sdCardDir.getAbsolutePath() + File.separator + file.getName();
    }

    public void starCompress(String filePath, int outWidth, int outHeight, int maxFileSize) {
        // Sizes travel as strings and are parsed back in doInBackground; the call returns at once
        // and hands no result to the caller.
        new CompressTask().execute(new String[]{filePath, outWidth + "", outHeight + "", maxFileSize + ""});
    }

    /**
     * 默认高清压缩标准
     * @param filePath
     */
    public void starCompressWithDefault(String filePath) {
        new CompressTask().execute(new String[]{filePath, DEFAULT_OUTWIDTH + "", DEFAULT_OUTHEIGHT + "", DEFAULT_MAXFILESIZE + ""});
    }


    /**
     * Runs compressImage off the main thread via AsyncTask; params are path, width, height and max
     * size in that order.
     */
    private class CompressTask extends AsyncTask<String, Void, CompressResult> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CompressResult doInBackground(String... params) {
            String filePath = params[0];
            int outWidth = Integer.parseInt(params[1]);
            int outHeight = Integer.parseInt(params[2]);
            int maxFileSize = Integer.parseInt(params[3]);

            String outpath = null;
            CompressResult result = new CompressResult();

            try {
                // Any exception is swallowed, leaving outpath null and the status ERROR. A write
                // failure that returns the source path still counts as OK.
                outpath = compressImage(filePath, outWidth, outHeight, maxFileSize);
            } catch (Exception ignored) {
            }
            result.setSrcPath(filePath);
            result.setOutPath(outpath);
            if (outpath == null) result.setStatus(CompressResult.RESULT_ERROR);

            return result;
        }

        @Override
        protected void onPostExecute(CompressResult result) {
        }
    }

    /**
     * Parcelable holder for one compression outcome; status starts as RESULT_OK and changes only
     * through setStatus.
     */
    public static class CompressResult implements Parcelable {

        public static final int RESULT_OK = 0;
        public static final int RESULT_ERROR = 1;

        private int status = RESULT_OK;
        private String srcPath;
        private String outPath;

        public CompressResult() {
        }

        protected CompressResult(Parcel in) {
            // Read order must match writeToParcel: status, then srcPath, then outPath.
            status = in.readInt();
            srcPath = in.readString();
            outPath = in.readString();
        }

        public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
            @Override
            public CompressResult createFromParcel(Parcel in) {
                return new CompressResult(in);
            }

            @Override
            public CompressResult[] newArray(int size) {
                return new CompressResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(status);
            parcel.writeString(srcPath);
            parcel.writeString(outPath);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSrcPath() {
            return srcPath;
        }

        public void setSrcPath(String srcPath) {
            this.srcPath = srcPath;
        }

        public String getOutPath() {
            return outPath;
        }

        public void setOutPath(String outPath) {
            this.outPath = outPath;
        }
    }

}
