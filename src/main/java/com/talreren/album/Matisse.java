package com.talreren.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.talreren.album.engine.ImageEngine;
import com.talreren.album.filter.Filter;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.album.internal.entity.IncapableCause;
import com.talreren.album.internal.entity.Item;
import com.talreren.album.internal.utils.MediaStoreCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Entry of the media picker:
 * {@code Matisse.from(activity).choose(MimeType.of(...)).maxSelectable(n)...forResult(code)}
 * opens the system picker (ACTION_GET_CONTENT, with the camera offered beside it when capture is
 * on), and in onActivityResult {@link #obtainResult(Intent)} / {@link #obtainPathResult(Intent)}
 * read what was picked.
 * <p>
 * The system picker cannot enforce the selection rules itself, so they are applied to the result:
 * items of a type not chosen are dropped, items a filter rejects are dropped (its cause is shown),
 * and the list is cut to the maximum count. The rules of the last forResult call are used.
 */
public final class Matisse {

    private static final String TAG = "Matisse";

    /** Rules and capture file of the last picker started. */
    private static volatile SelectionCreator sLastSelection;

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * The result comes back to activity's onActivityResult.
     */
    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /**
     * The result comes back to fragment's onActivityResult.
     */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * Types that may be picked.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    /**
     * @param mediaTypeExclusive true: images and videos may not be mixed in one pick (the first
     *                           picked item decides which kind is kept)
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mContext.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    /**
     * Uris picked, read from the result intent of a picker started by forResult. A camera
     * capture started from the picker gives its photo's Uri. Null data gives an empty list.
     */
    public static List<Uri> obtainResult(Intent data) {
        SelectionCreator selection = sLastSelection;
        List<Uri> uris = readUris(data);
        if (uris.isEmpty()) {
            if (selection != null && selection.hasCapturedPhoto()) {
                uris.add(selection.mCaptureUri);
            }
            return uris;
        }
        Context context = selection != null ? selection.mAppContext : currentApplication();
        if (selection == null || context == null) {
            return uris;
        }
        return selection.apply(context, uris);
    }

    /**
     * File paths of the picked items. Content that is not a readable file of its own is copied
     * into the app's cache and that copy's path is given. Null data gives an empty list.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = obtainResult(data);
        List<String> paths = new ArrayList<>();
        if (uris.isEmpty()) {
            return paths;
        }
        SelectionCreator selection = sLastSelection;
        Context context = selection != null && selection.mAppContext != null
                ? selection.mAppContext : currentApplication();
        for (Uri uri : uris) {
            String path;
            if (selection != null && uri.equals(selection.mCaptureUri)) {
                path = selection.mCapturePath;
            } else {
                path = getPath(context, uri);
            }
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static List<Uri> readUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        Uri single = data.getData();
        if (single != null && !uris.contains(single)) {
            uris.add(single);
        }
        return uris;
    }

    private static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String dataPath = queryString(resolver, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(dataPath)) {
            File file = new File(dataPath);
            if (file.isFile() && file.canRead()) {
                return dataPath;
            }
        }
        return copyToCache(context, uri);
    }

    private static String queryString(ContentResolver resolver, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignore) {
            // providers other than MediaStore may not know the column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = queryString(resolver, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = "picked";
        }
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (name.indexOf('.') < 0) {
            String ext = null;
            try {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            } catch (Exception ignore) {
            }
            if (!TextUtils.isEmpty(ext)) {
                name = name + "." + ext;
            }
        }
        File dir = new File(context.getCacheDir(), "album_picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot copy " + uri, e);
            target.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The Application, for a result read after the process was restarted (no forResult call in
     * this process).
     */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builder of one picking: the rules and how it looks. Settings that only an in-app grid would
     * use (theme, countable, grid size, thumbnail scale, image engine, preview) are kept with the
     * rest but the system picker ignores them.
     */
    public static final class SelectionCreator {
        private final Matisse mMatisse;
        private final Set<MimeType> mMimeTypes;
        private final boolean mMediaTypeExclusive;
        private final List<Filter> mFilters = new ArrayList<>();
        private int mThemeId;
        private boolean mCapture;
        private CaptureStrategy mCaptureStrategy;
        private boolean mCountable;
        private boolean mShowSingleMediaType;
        private boolean mSupportPreview = true;
        private int mMaxSelectable = 1;
        private int mMaxImageSelectable = -1;
        private int mMaxVideoSelectable = -1;
        private int mGridExpectedSize;
        private int mOrientation = -1;
        private float mThumbnailScale = 0.5f;
        private ImageEngine mImageEngine;
        private OnSelectResultListener mOnSelectResultListener;

        private Context mAppContext;
        private String mCapturePath;
        private Uri mCaptureUri;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
            mMatisse = matisse;
            mMimeTypes = mimeTypes == null ? Collections.<MimeType>emptySet() : mimeTypes;
            mMediaTypeExclusive = mediaTypeExclusive;
        }

        public SelectionCreator theme(int themeId) {
            mThemeId = themeId;
            return this;
        }

        /**
         * Offer the camera beside the picker (needs {@link #captureStrategy(CaptureStrategy)}).
         */
        public SelectionCreator capture(boolean enable) {
            mCapture = enable;
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            mCaptureStrategy = captureStrategy;
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            mCountable = countable;
            return this;
        }

        public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
            mShowSingleMediaType = showSingleMediaType;
            return this;
        }

        public SelectionCreator supportPreview(boolean supportPreview) {
            mSupportPreview = supportPreview;
            return this;
        }

        /**
         * Most items that may be picked in all, at least 1 (default 1).
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            if (maxSelectable < 1) {
                throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
            }
            if (mMaxImageSelectable > 0 || mMaxVideoSelectable > 0) {
                throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
            }
            mMaxSelectable = maxSelectable;
            return this;
        }

        /**
         * Most images and most videos that may be picked, for a pick that mixes both.
         */
        public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
            if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
                throw new IllegalArgumentException("max selectable must be greater than or equal to one");
            }
            mMaxSelectable = -1;
            mMaxImageSelectable = maxImageSelectable;
            mMaxVideoSelectable = maxVideoSelectable;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            if (filter == null) {
                throw new IllegalArgumentException("filter cannot be null");
            }
            mFilters.add(filter);
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            mGridExpectedSize = size;
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            if (scale <= 0f || scale > 1f) {
                throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
            }
            mThumbnailScale = scale;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            mImageEngine = imageEngine;
            return this;
        }

        public SelectionCreator setOnSelectResultListener(OnSelectResultListener listener) {
            mOnSelectResultListener = listener;
            return this;
        }

        /**
         * Opens the picker; the result comes to onActivityResult with requestCode.
         */
        public void forResult(int requestCode) {
            Activity activity = mMatisse.getActivity();
            if (activity == null) {
                return;
            }
            Fragment fragment = mMatisse.getFragment();
            mAppContext = activity.getApplicationContext();
            mCapturePath = null;
            mCaptureUri = null;

            Intent pickIntent = buildPickIntent();
            Intent launch = pickIntent;
            if (mCapture && mCaptureStrategy != null && offersImages()) {
                MediaStoreCompat compat = new MediaStoreCompat(activity, fragment);
                compat.setCaptureStrategy(mCaptureStrategy);
                Intent captureIntent = compat.createCaptureIntent(activity);
                if (captureIntent != null) {
                    mCapturePath = compat.getCurrentPhotoPath();
                    mCaptureUri = compat.getCurrentPhotoUri();
                    launch = Intent.createChooser(pickIntent, null);
                    launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
                }
            }
            sLastSelection = this;
            if (start(activity, fragment, launch, requestCode)) {
                return;
            }
            // no document picker: fall back to the gallery
            Intent gallery = new Intent(Intent.ACTION_PICK, offersImages() && !offersVideos()
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : !offersImages() && offersVideos()
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external"));
            gallery.setType(pickIntent.getType());
            if (!start(activity, fragment, gallery, requestCode)) {
                Log.w(TAG, "no app can pick media");
            }
        }

        private static boolean start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        private Intent buildPickIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] names = new String[mMimeTypes.size()];
            int i = 0;
            for (MimeType type : mMimeTypes) {
                names[i++] = type.toString();
            }
            if (names.length == 1) {
                intent.setType(names[0]);
            } else {
                if (offersImages() && !offersVideos()) {
                    intent.setType("image/*");
                } else if (!offersImages() && offersVideos()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("*/*");
                }
                if (names.length > 1) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, names);
                }
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxTotal() > 1);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            return intent;
        }

        private boolean offersImages() {
            for (MimeType type : mMimeTypes) {
                if (MimeType.isImage(type.toString())) {
                    return true;
                }
            }
            return false;
        }

        private boolean offersVideos() {
            for (MimeType type : mMimeTypes) {
                if (MimeType.isVideo(type.toString())) {
                    return true;
                }
            }
            return false;
        }

        private int maxTotal() {
            if (mMaxSelectable > 0) {
                return mMaxSelectable;
            }
            return Math.max(mMaxImageSelectable, 0) + Math.max(mMaxVideoSelectable, 0);
        }

        boolean hasCapturedPhoto() {
            return mCapturePath != null && mCaptureUri != null && new File(mCapturePath).length() > 0;
        }

        /**
         * Keeps the uris of a chosen type that pass every filter, up to the maximum counts. The
         * first rejection is shown to the user.
         */
        List<Uri> apply(Context context, List<Uri> uris) {
            ContentResolver resolver = context.getContentResolver();
            List<Uri> accepted = new ArrayList<>();
            IncapableCause firstCause = null;
            int images = 0;
            int videos = 0;
            Boolean keepImages = null;
            for (Uri uri : uris) {
                Item item = Item.valueOf(context, uri);
                if (!isChosenType(resolver, uri, item)) {
                    if (firstCause == null) {
                        firstCause = new IncapableCause(IncapableCause.TOAST,
                                context.getString(R.string.album_error_file_type));
                    }
                    continue;
                }
                IncapableCause cause = null;
                for (Filter filter : mFilters) {
                    cause = filter.filter(context, item);
                    if (cause != null) {
                        break;
                    }
                }
                if (cause != null) {
                    if (firstCause == null) {
                        firstCause = cause;
                    }
                    continue;
                }
                boolean isVideo = item.isVideo();
                if (mMediaTypeExclusive && (item.isImage() || isVideo)) {
                    if (keepImages == null) {
                        keepImages = !isVideo;
                    } else if (keepImages == isVideo) {
                        continue;
                    }
                }
                if (mMaxSelectable > 0) {
                    if (accepted.size() >= mMaxSelectable) {
                        break;
                    }
                } else if (isVideo) {
                    if (videos >= mMaxVideoSelectable) {
                        continue;
                    }
                    videos++;
                } else {
                    if (images >= mMaxImageSelectable) {
                        continue;
                    }
                    images++;
                }
                accepted.add(uri);
            }
            IncapableCause.handleCause(context, firstCause);
            return accepted;
        }

        private boolean isChosenType(ContentResolver resolver, Uri uri, Item item) {
            if (mMimeTypes.isEmpty()) {
                return true;
            }
            for (MimeType type : mMimeTypes) {
                if (type.checkType(resolver, uri)) {
                    return true;
                }
            }
            // type unknown to the provider and no extension in the uri: let it through
            return TextUtils.isEmpty(item.mimeType) && uri.getLastPathSegment() != null
                    && uri.getLastPathSegment().indexOf('.') < 0;
        }
    }
}
