/*
 * Static helpers that derive image URLs. Most of them start from getDefaultPhotoUrlBuilder, which
 * adds auto-orient, webp and quality 85, and then append a crop or thumbnail size and a gravity.
 * The format and formatLimitWithCrop family crops to the centre, formatLimitNoCrop only scales,
 * and getShortVideoPhotoUrl crops from the top while keeping the query the URL already had. The
 * methods that call isGif pass URLs ending in gif through unchanged. Other helpers swap numeric
 * name suffixes, take the file name from a URL and build the image-code URL from the network
 * config.
 */
package com.talreren.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.talreren.base.util.StringUtils;
import com.talreren.network.ZANetwork;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class PhotoUrlUtils {
    /**
     * 有裁剪属性的时候，将采用先裁剪后缩放，如果没有裁剪属性，则仅仅进行缩放处理
     */
    private static final String CROP = "/crop/";
    private static final String SCROP = "/scrop/";// 人脸居中
    private static final String PHOTO_INTERFACE = "?imageMogr2";
    /**
     * Used in place of PHOTO_INTERFACE when the URL already contains ?, so the processing
     * parameter joins the existing query.
     */
    private static final String PHOTO_INTERFACE_TWO = "&imageMogr2";

    //自动旋转接口
    private static final String ROTATE_AUTO_ORIENTATION = "/rotate/auto-orient";
    // 质量调整接口
    private static final String QUALITY = "/quality/85";
    // 转换为 webp 格式的接口
    private static final String WEBP_FORMAT = "/format/webp";
    private static final String THUMBNAIL = "/thumbnail/";
    // 在有裁剪属性的时候，用来设定裁剪位置
    private static final String GRAVITY = "/gravity/";
    private static final String IMAGE_CODE =  "security/imageCode.do";
    /**
     * 用于表示裁剪位置的常量
     */
    public static final String LEFT = "west";
    public static final String RIGHT = "east";
    public static final String TOP = "north";
    public static final String BOTTOM = "south";
    public static final String CENTER = "center";

    /**
     * Name suffixes for format(String, String), inserted just before the file extension.
     */
    public static final String TYPE_78 = "_78";
    public static final String TYPE_208 = "_208";


    /**
     * Picks ? or & depending on whether url already has a query, then adds auto-orient, webp and
     * quality 85 in that fixed order; e.g. a.jpg?v=2 becomes
     * a.jpg?v=2&imageMogr2/rotate/auto-orient/format/webp/quality/85. Callers check for an empty
     * url first and append the size and gravity after this.
     */
    private static StringBuilder getDefaultPhotoUrlBuilder(final String url) {
        final StringBuilder stringBuilder = new StringBuilder(url);
        if (stringBuilder.toString().contains("?")) {
            stringBuilder.append(PHOTO_INTERFACE_TWO);
        } else {
            stringBuilder.append(PHOTO_INTERFACE);
        }

        stringBuilder.append(ROTATE_AUTO_ORIENTATION);

        stringBuilder.append(WEBP_FORMAT);
        stringBuilder.append(QUALITY);
        return stringBuilder;
    }

    /**
     * Returns the input unchanged when it is empty or a GIF; otherwise returns the default
     * processing URL with no size.
     */
    public static String getDefaultPhotoUrl(final String url) {
        if (StringUtils.isEmpty(url)) return url;
        //gif 不做处理，直接返回
        if (isGif(url)) return url;
        StringBuilder stringBuilder = getDefaultPhotoUrlBuilder(url);
        return stringBuilder != null ? stringBuilder.toString() : url;
    }

    /**
     * Both format overloads go through formatLimitWithCrop, so they crop to w x h with CENTER
     * gravity.
     */
    public static String format(final String url, int wAndH) {
        return format(url, wAndH, wAndH);
    }

    public static String format(final String url, int w, int h) {
        return formatLimitWithCrop(url, w, h);
    }

    /**
     * Returns null for an empty url so callers can fall back to the original; otherwise appends
     * the crop size, e.g. w=300, h=200 gives /crop/300x200.
     */
    private static StringBuilder formatLimitWithCropBuilder(final String url, int w, int h) {
        if (TextUtils.isEmpty(url)) return null;
        StringBuilder stringBuilder = getDefaultPhotoUrlBuilder(url);
        stringBuilder.append(CROP);
        stringBuilder.append(w).append("x").append(h);
        return stringBuilder;
    }

    /**
     * Same as the crop builder, but /thumbnail/ scales the image to fit within w x h instead of
     * cutting it.
     */
    private static StringBuilder formatLimitNoCropBuilder(final String url, int w, int h) {
        if (TextUtils.isEmpty(url)) return null;
        StringBuilder stringBuilder = getDefaultPhotoUrlBuilder(url);
        stringBuilder.append(THUMBNAIL);
        stringBuilder.append(w).append("x").append(h);
        return stringBuilder;
    }

    public static String formatLimitNoCrop(final String url, int wAndH) {
        return formatLimitNoCrop(url, wAndH, wAndH);
    }

    public static String formatLimitNoCrop(final String url, int w, int h) {
        //gif 不做处理，直接返回
        if (isGif(url)) return url;
        StringBuilder stringBuilder = formatLimitNoCropBuilder(url, w, h);
        //如果没加后缀，返回原始地址
        return stringBuilder == null ? url : stringBuilder.toString();
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TOP, CENTER, BOTTOM, LEFT, RIGHT})
    public @interface Gravity {
    }

    /**
     * 使用统一的裁剪方式获取url,CENTER裁剪
     *
     * @param url
     * @param w
     * @param h
     * @return
     */
    public static String formatLimitWithCrop(final String url, int w, int h) {
        // CENTER is the default gravity here, whereas getShortVideoPhotoUrl uses TOP.
        return formatLimitWithCrop(url, w, h, CENTER);
    }

    /***
     * 按指定方向裁剪，请使用TOP BOTTOM CENTER LEFT RIGHT
     * @param url
     * @param w
     * @param h
     * @param gravity
     * @return
     */
    public static String formatLimitWithCrop(final String url, int w, int h, @Gravity String gravity) {
        //gif 不做处理，直接返回
        if (isGif(url)) return url;
        StringBuilder stringBuilder = formatLimitWithCropBuilder(url, w, h);
        // A null builder means url was empty, so the empty or null input is returned as it came
        // in.
        if (stringBuilder == null) return url;
        StringBuilder builder = stringBuilder.append(GRAVITY);
        // A null gravity also falls back to CENTER.
        if (gravity == null) builder.append(CENTER);
        else builder.append(gravity);
        return builder.toString();
    }


    public static String getImgCodeUrl(String sid) {
        // Appends the current time in milliseconds as the time parameter, so calls made at
        // different moments give different URLs.
        return "https://" + ZANetwork.getConfig().getServerAddress() + "/" + IMAGE_CODE + "?sid=" + sid + "&time=" + System.currentTimeMillis();
    }

    /**
     * 通过后缀判断是否 GIF 动图
     *
     * @param url
     * @return
     */
    private static boolean isGif(final String url) {
        // Case-sensitive suffix test on the whole string, so x.GIF, or a gif path followed by a
        // query string, is not treated as a GIF.
        return url != null && url.endsWith("gif");
    }

    /**
     * 获取视频渲染时候使用的 photourl
     *
     * @param photoUrl
     * @param wAndH
     * @return
     */
    public static String getShortVideoPhotoUrl(String photoUrl, int wAndH) {
        return getShortVideoPhotoUrl(photoUrl, wAndH, wAndH);
    }

    public static String getShortVideoPhotoUrl(String photoUrl, int w, int h) {
        if (StringUtils.isEmpty(photoUrl)) return photoUrl;
        //gif 不做处理，直接返回
        if (isGif(photoUrl)) return photoUrl;
        String format = null;
        try {
            // Splits off any existing query so the processing parameters go right after the path;
            // only the text between the first and second ? is kept. E.g. a.jpg?x=1 with w=h=100
            // gives
            // a.jpg?imageMogr2/rotate/auto-orient/format/webp/quality/85/crop/100x100/gravity/north&x=1.
            String[] split = photoUrl.split("\\?");
            photoUrl = split[0];
            if (split.length > 1) format = split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = formatLimitWithCropBuilder(photoUrl, w, h);
        // photoUrl now holds only the part before ?, so an input that starts with ? comes back as
        // an empty string.
        if (stringBuilder == null) return photoUrl;
        stringBuilder.append(GRAVITY);
        stringBuilder.append(TOP);
        if (!StringUtils.isEmpty(format)) stringBuilder.append("&").append(format);
        return stringBuilder.toString();
    }

    /**
     * 通过拼接后缀，获取对应规格的图片
     *
     * @param srcPath 原始图片地址
     * @param subfix  后缀 _78  _208
     * @return
     */
    public static String format(final String srcPath, final String subfix) {

        if (TextUtils.isEmpty(srcPath)) return "";

        int index = srcPath.lastIndexOf(".");

        if (index == -1) return srcPath;//获取失败，返回原地址

        //判断之前是否已经贴有 "_数字" 形式的后缀，有则先去掉
        if (Pattern.matches(".*_\\d{1}\\.{1}\\w+", srcPath)) {
            StringBuilder builder = new StringBuilder(srcPath);
            // The digit at index-1 is deleted first so that index-2 still points at the
            // underscore; the other order would shift the positions.
            builder.deleteCharAt(index - 1);//删除 长度为1的数字
            builder.deleteCharAt(index - 2);//删除 下划线 (_)
            String url = builder.toString();
            // The dot has moved two places left after the deletions, so its index is looked up
            // again.
            index = url.lastIndexOf(".");
            return new StringBuilder(url).insert(index, subfix).toString();
        } else {
            return new StringBuilder(srcPath).insert(index, subfix).toString();
        }

    }


    @Nullable
    public static String getNameByUrl(String realUrl) {
        if (TextUtils.isEmpty(realUrl)) return null;
        String[] pics = realUrl.split("/");
        if (pics[pics.length - 1].contains(".")) {
            return pics[pics.length - 1];
        }
        return null;
    }


    /**
     * Scales by width only, because the size segment has no height: maxWidth 300 gives
     * /thumbnail/300x. GIF URLs are not passed through here.
     */
    public static String formatFixWidth(String src, int maxWidth) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder stringBuilder = getDefaultPhotoUrlBuilder(src);
        stringBuilder.append(THUMBNAIL);
        stringBuilder.append(maxWidth).append("x");
        return stringBuilder.toString();
    }

    /**
     * 人脸居中裁剪
     *
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String formatCropFace(String url, int width, int height) {
        // Does not use getDefaultPhotoUrlBuilder. It appends ?imageMogr2 and the /scrop/ size with
        // no auto-orient, format or quality, e.g. 200 by 300 gives url?imageMogr2/scrop/200x300.
        if (TextUtils.isEmpty(url)) return url;
        StringBuilder stringBuilder = new StringBuilder(url);
        StringBuilder builder = stringBuilder.append(PHOTO_INTERFACE)
                .append(SCROP).append(width).append("x").append(height);
        return builder.toString();
    }
}
