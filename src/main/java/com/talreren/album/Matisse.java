package com.talreren.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.talreren.album.engine.ImageEngine;
import com.talreren.album.filter.Filter;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.ui.MatisseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry of the media picker:
 * {@code Matisse.from(activity).choose(MimeType.of(...)).maxSelectable(n)...forResult(code)}
 * opens the in-app picker ({@link MatisseActivity}) over the device's MediaStore, and in
 * onActivityResult {@link #obtainResult(Intent)} / {@link #obtainPathResult(Intent)} read what
 * was picked. The builder's calls fill the shared {@link SelectionSpec}.
 */
public final class Matisse {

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
     * @param mediaTypeExclusive true: images and videos may not be mixed in one pick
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
     * Uris picked, read from the result intent of the picker (a photo taken from the picker gives
     * its own Uri). Null data gives an empty list.
     */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null
                : data.<Uri>getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    /**
     * File paths of the picked items, in the order they were picked. Null data gives an empty
     * list.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /**
     * Builder of one picking: the rules and how it looks, written into {@link SelectionSpec}.
     */
    public static final class SelectionCreator {
        private final Matisse mMatisse;
        private final SelectionSpec mSelectionSpec;

        SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
            mMatisse = matisse;
            mSelectionSpec = SelectionSpec.getCleanInstance();
            mSelectionSpec.mimeTypeSet = mimeTypes;
            mSelectionSpec.mediaTypeExclusive = mediaTypeExclusive;
        }

        public SelectionCreator theme(int themeId) {
            mSelectionSpec.themeId = themeId;
            return this;
        }

        /**
         * A "take a photo" cell leads the grid (needs {@link #captureStrategy(CaptureStrategy)}).
         */
        public SelectionCreator capture(boolean enable) {
            mSelectionSpec.capture = enable;
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
            mSelectionSpec.captureStrategy = captureStrategy;
            return this;
        }

        /**
         * Picked cells show their order number instead of a tick.
         */
        public SelectionCreator countable(boolean countable) {
            mSelectionSpec.countable = countable;
            return this;
        }

        /**
         * The grid lists only the chosen types in any case.
         */
        public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
            return this;
        }

        /**
         * This picker has no preview screen: a tap on a cell picks it.
         */
        public SelectionCreator supportPreview(boolean supportPreview) {
            return this;
        }

        /**
         * Most items that may be picked in all, at least 1 (default 1).
         */
        public SelectionCreator maxSelectable(int maxSelectable) {
            if (maxSelectable < 1) {
                throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
            }
            if (mSelectionSpec.maxImageSelectable > 0 || mSelectionSpec.maxVideoSelectable > 0) {
                throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
            }
            mSelectionSpec.maxSelectable = maxSelectable;
            return this;
        }

        /**
         * Most images and most videos that may be picked, for a pick that mixes both.
         */
        public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
            if (maxImageSelectable < 1 || maxVideoSelectable < 1) {
                throw new IllegalArgumentException("max selectable must be greater than or equal to one");
            }
            mSelectionSpec.maxSelectable = -1;
            mSelectionSpec.maxImageSelectable = maxImageSelectable;
            mSelectionSpec.maxVideoSelectable = maxVideoSelectable;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            if (filter == null) {
                throw new IllegalArgumentException("filter cannot be null");
            }
            mSelectionSpec.filters.add(filter);
            return this;
        }

        /**
         * Wished cell size in px; the column count follows from the screen width.
         */
        public SelectionCreator gridExpectedSize(int size) {
            mSelectionSpec.gridExpectedSize = size;
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            mSelectionSpec.orientation = orientation;
            return this;
        }

        /**
         * Thumbnails are loaded at this share of the cell size, in (0.0, 1.0].
         */
        public SelectionCreator thumbnailScale(float scale) {
            if (scale <= 0f || scale > 1f) {
                throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
            }
            mSelectionSpec.thumbnailScale = scale;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            mSelectionSpec.imageEngine = imageEngine;
            return this;
        }

        public SelectionCreator setOnSelectResultListener(OnSelectResultListener listener) {
            mSelectionSpec.onSelectResultListener = listener;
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
            Intent intent = new Intent(activity, MatisseActivity.class);
            Fragment fragment = mMatisse.getFragment();
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
