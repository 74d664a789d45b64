/*
 * Builds an image URL with an image-processing query from a set of options. Builder setters
 * collect the URL, target size, crop flag, gravity and radii, and create() copies them into a new
 * PhotoUrlFormat. getFormatUrl() then turns that snapshot into a query that asks for webp at
 * quality 85, followed by an optional crop or thumbnail size, a gravity, and optional corner and
 * circle radii.
 */
package com.talreren.common.utils;

import androidx.annotation.StringDef;

import com.talreren.base.util.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PhotoUrlFormat {

    /**
     * 用于表示裁剪位置的常量
     */
    public static final String LEFT = "west";
    public static final String RIGHT = "east";
    public static final String TOP = "north";
    public static final String BOTTOM = "south";
    public static final String CENTER = "center";

    /**
     * 有裁剪属性的时候，将采用先裁剪后缩放，如果没有裁剪属性，则仅仅进行缩放处理
     */
    private static final String CROP = "/crop/";
    /**
     * 仅仅进行缩放处理，不会剪裁
     */
    private static final String THUMBNAIL = "/thumbnail/";
    // 接口名称
    private static final String PHOTO_INTERFACE = "?imageMogr2";
    // 质量调整接口
    private static final String QUALITY = "/quality/85";
    // 转换为 webp 格式的接口
    private static final String WEBP_FORMAT = "/format/webp";
    // 在有裁剪属性的时候，用来设定裁剪位置
    private static final String GRAVITY = "/gravity/";
    // 圆角接口
    private static final String RADIUS = "/rradius/";
    // 圆形接口
    private static final String CIRCLE = "/iradius/";

    /**
     * Snapshot of the Builder values; 0 for a size or radius means not set, and a null gravity
     * falls back to TOP in getFormatUrl.
     */
    private int maxHeight;
    private int maxWidth;
    private boolean isCrop;
    private String url;
    private String gravity;
    private int cornerRadius;
    private int circleRadius;

    /**
     * Fields start at 0, false and null, so any setter that is not called leaves that option off.
     */
    public static class Builder {

        private int maxHeight;
        private int maxWidth;
        private boolean isCrop;
        private String url;
        // 裁剪位置
        private String gravity;
        // 圆角半径
        private int cornerRadius;
        // 圆形半径
        private int circleRadius;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setGravity(@Gravity String gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setIsCrop(boolean isCrop) {
            this.isCrop = isCrop;
            return this;
        }

        public Builder setCircleRadius(int circleRadius) {
            this.circleRadius = circleRadius;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Each call returns a new instance, so the builder can be reused and later setter calls do
         * not change objects already created.
         */
        public PhotoUrlFormat create() {
            PhotoUrlFormat photoUrlFormat = new PhotoUrlFormat();
            photoUrlFormat.maxHeight = maxHeight;
            photoUrlFormat.maxWidth = maxWidth;
            photoUrlFormat.url = url;
            photoUrlFormat.gravity = gravity;
            photoUrlFormat.isCrop = isCrop;
            photoUrlFormat.circleRadius = circleRadius;
            photoUrlFormat.cornerRadius = cornerRadius;
            return photoUrlFormat;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TOP, CENTER, BOTTOM, LEFT, RIGHT})
    public @interface Gravity {
    }

    /**
     * Returns an empty string, not null, when StringUtils.isEmpty reports url empty. Example: url
     * u with maxHeight 200, maxWidth 0 and no crop gives
     * u?imageMogr2/format/webp/quality/85/thumbnail/200x200/gravity/north.
     */
    public String getFormatUrl() {
        if (StringUtils.isEmpty(url)) return "";
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append(PHOTO_INTERFACE);
        stringBuilder.append(WEBP_FORMAT);
        stringBuilder.append(QUALITY);
        // 缩放的时候有1边缺失的解决方案
        if (maxWidth == 0 && maxHeight > 0) maxWidth = maxHeight;
        if (maxHeight == 0 && maxWidth > 0) maxHeight = maxWidth;
        // 由于缩放的时候，必须要为数值才有效
        if (maxHeight > 0 && maxWidth > 0) {
            if (isCrop) {
                stringBuilder.append(CROP).append(maxWidth).append("x").append(maxHeight);
            } else {
                stringBuilder.append(THUMBNAIL).append(maxWidth).append("x").append(maxHeight);
            }
        }
        // Gravity is written whether or not a crop was requested.
        stringBuilder.append(GRAVITY);
        if (gravity == null) stringBuilder.append(TOP);
        else stringBuilder.append(gravity);
        // Corner radius comes before circle radius, and each is skipped when 0 or negative.
        if (cornerRadius > 0) stringBuilder.append(RADIUS).append(cornerRadius);
        if (circleRadius > 0) stringBuilder.append(CIRCLE).append(circleRadius);
        return stringBuilder.toString();
    }
}
