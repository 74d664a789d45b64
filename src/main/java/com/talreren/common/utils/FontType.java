package com.talreren.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom fonts from the assets, loaded once per process. A font missing from the assets falls
 * back to the default typeface.
 */
public class FontType {

    /** Display font of ages and numbers on the cards. */
    public static final String HGZB_FONT_PATH = "fonts/HGZB.ttf";
    /** Text font of answers and self introductions (also carries the icon glyphs). */
    public static final String ICON_FONT_PATH = "fonts/iconfont.ttf";

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontType() {
    }

    public static Typeface getHGZBFont(Context context) {
        return get(context, HGZB_FONT_PATH);
    }

    public static Typeface getIconFont(Context context) {
        return get(context, ICON_FONT_PATH);
    }

    /**
     * The typeface of the asset at {@code path}, or {@link Typeface#DEFAULT} when it can't be
     * loaded.
     */
    public static Typeface get(Context context, String path) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(path);
            if (typeface != null) {
                return typeface;
            }
            if (context == null) {
                return Typeface.DEFAULT;
            }
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            } catch (RuntimeException e) {
                typeface = null;
            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(path, typeface);
            return typeface;
        }
    }
}
