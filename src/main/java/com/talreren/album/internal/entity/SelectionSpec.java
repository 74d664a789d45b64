package com.talreren.album.internal.entity;

import android.content.pm.ActivityInfo;

import com.talreren.album.MimeType;
import com.talreren.album.OnSelectResultListener;
import com.talreren.album.engine.ImageEngine;
import com.talreren.album.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The rules and looks of the current picking, shared by the picker screen and the in-chat album.
 * {@code Matisse.from(..).choose(..)} starts it afresh; the builder's calls fill it in.
 */
public final class SelectionSpec {

    public Set<MimeType> mimeTypeSet;
    /** images and videos may not be picked together */
    public boolean mediaTypeExclusive;
    public int themeId;
    public int orientation;
    /** selected cells show their order number instead of a tick */
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    /** a "take a photo" cell leads the grid */
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    /** wished cell size in px; when above 0 it decides the column count instead of spanCount */
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public OnSelectResultListener onSelectResultListener;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec selectionSpec = getInstance();
        selectionSpec.reset();
        return selectionSpec;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        themeId = 0;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = new ArrayList<>();
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = null;
        onSelectResultListener = null;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
