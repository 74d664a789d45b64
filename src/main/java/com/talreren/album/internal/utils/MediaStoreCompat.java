package com.talreren.album.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talreren.album.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the camera app to take one photo into a new JPEG file, shared with the camera through
 * the FileProvider of the {@link CaptureStrategy}. After dispatching, the file is at
 * {@link #getCurrentPhotoPath()} / {@link #getCurrentPhotoUri()} once the camera returns
 * RESULT_OK.
 */
public class MediaStoreCompat {

    private static final String TAG = "MediaStoreCompat";

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;
    private CaptureStrategy mCaptureStrategy;
    private boolean mCameraFront;
    private Uri mCurrentPhotoUri;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    /**
     * @param fragment when not null, the result goes to this fragment's onActivityResult
     */
    public MediaStoreCompat(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = fragment == null ? null : new WeakReference<>(fragment);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    /**
     * Asks the camera app to open on the front camera (honoured by most, not all, camera apps).
     */
    public void setCameraFront() {
        mCameraFront = true;
    }

    /**
     * Creates the photo file and starts the camera for requestCode. Does nothing (logs why) when
     * no strategy is set, the file cannot be shared or no camera app exists.
     */
    public void dispatchCaptureIntent(Context context, int requestCode) {
        Intent captureIntent = createCaptureIntent(context);
        if (captureIntent == null) {
            return;
        }
        try {
            Fragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment != null) {
                fragment.startActivityForResult(captureIntent, requestCode);
            } else {
                Activity activity = mContext.get();
                if (activity != null) {
                    activity.startActivityForResult(captureIntent, requestCode);
                } else if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(captureIntent, requestCode);
                } else {
                    Log.w(TAG, "no activity to start the camera from");
                }
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no camera app", e);
        }
    }

    /**
     * Creates a new photo file and returns the ACTION_IMAGE_CAPTURE intent writing to it, or null
     * if that is not possible. The new file becomes the current photo.
     */
    public Intent createCaptureIntent(Context context) {
        if (context == null) {
            context = mContext.get();
        }
        if (context == null || mCaptureStrategy == null) {
            Log.w(TAG, "capture needs a context and a CaptureStrategy");
            return null;
        }
        File photoFile = createImageFile(context);
        if (photoFile == null) {
            return null;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, mCaptureStrategy.authority, photoFile);
        } catch (IllegalArgumentException e) {
            // no FileProvider with this authority covers the file
            Log.w(TAG, "cannot share " + photoFile + " through " + mCaptureStrategy.authority, e);
            return null;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        mCurrentPhotoUri = uri;

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        captureIntent.setClipData(ClipData.newRawUri("", uri));
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mCameraFront) {
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return captureIntent;
    }

    public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * New (not yet existing) JPEG_yyyyMMdd_HHmmss.jpg in the strategy's directory: the public
     * Pictures directory when public and writable (before Android 10), otherwise the app's own
     * external Pictures directory, otherwise its cache.
     */
    private File createImageFile(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = String.format("JPEG_%s.jpg", timeStamp);
        File dir = null;
        if (mCaptureStrategy.isPublic && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = new File(context.getCacheDir(), "capture");
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create a directory for the photo");
                return null;
            }
        }
        File file = new File(dir, fileName);
        int index = 1;
        while (file.exists()) {
            file = new File(dir, String.format(Locale.US, "JPEG_%s_%d.jpg", timeStamp, index++));
        }
        return file;
    }
}
