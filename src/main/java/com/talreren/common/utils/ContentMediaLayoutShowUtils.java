/*
 * Computes the pixel size at which a media thumbnail is laid out in a list by clamping the source
 * width and height between minimum and maximum bounds, keeping the aspect ratio where the bounds
 * allow. The seven-argument getShowSize does all the sizing. The three-argument overload uses
 * fixed 50 to 176 dp bounds, while getMaxScreenSize uses the screen pixel size from
 * DeviceInfoManager as the upper bound. getMaxScreenUrlPath feeds getMaxScreenSize into
 * PhotoUrlUtils.formatLimitNoCrop to build a sized image URL.
 */
package com.talreren.common.utils;

import android.content.Context;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.common.framework.device.DeviceInfoManager;
import com.talreren.log.LogUtils;

/**
 * 动态中各种多媒体在列表中的展示布局工具类
 */
public class ContentMediaLayoutShowUtils {

    private final static String TAG = ContentMediaLayoutShowUtils.class.getSimpleName();

    /** 最小显示尺寸 50dp */
    private final static int MIN_HEIGHT = 50;
    /**
     * Bounds are in dp and are converted with dp2px before they are compared with the pixel sizes
     * passed in.
     */
    private final static int MIN_WIDTH = 50;

    /** 容器允许最大内容显示是176x176 */
    private final static int MAX_HEIGHT = 176;
    private final static int MAX_WIDTH = 176;

    /** 默认屏幕宽高（dp） */
    private final static int MAX_SCREEN_DEFAULT_WIDTH = 360;
    /**
     * These fallbacks are used only when DeviceInfoManager reports a screen dimension of 0.
     */
    private final static int MAX_SCREEN_DEFAULT_HEIGHT = 640;


    private ContentMediaLayoutShowUtils() {
        /** no instance */
    }

    public static int getMaxWidth(Context context) {
        // This conversion uses DensityUtils from the base package, a different helper from the
        // DensityUtil used by the sizing methods.
        return DensityUtils.dp2px(context, MAX_WIDTH);
    }

    /**
     * 获取最大显示尺寸
     */
    public static int[] getMaxScreenSize(Context context, int width, int height) {
        int[] result;
        // A value of 0 is treated as unknown, so the 360 dp default is substituted.
        int maxWidth = DeviceInfoManager.getInstance().getScreenWidthPixels();
        if (maxWidth == 0) {
            maxWidth = DensityUtil.dp2px(context, MAX_SCREEN_DEFAULT_WIDTH);
        }

        int minWidth = DensityUtil.dp2px(context, MIN_WIDTH);

        int maxHeight = DeviceInfoManager.getInstance().getScreenHeightPixels();
        if (maxHeight == 0) {
            maxHeight = DensityUtil.dp2px(context, MAX_SCREEN_DEFAULT_HEIGHT);
        }
        int minHeight = DensityUtil.dp2px(context, MIN_HEIGHT);

        // The upper bounds here are the whole screen while the lower bounds stay at 50 dp; for
        // example, 2000x1000 on a 1080x1920 screen scales to 1080x540.
        result = getShowSize(context, width, height, maxWidth, minWidth, maxHeight, minHeight);
        return result;
    }

    /**
     * 按设计定义最大尺寸和最小尺寸获取显示的缩略图尺寸大小
     */
    public static int[] getShowSize(Context context, int width, int height) {
        return getShowSize(context, width, height, DensityUtil.dp2px(context, MAX_WIDTH),
                DensityUtil.dp2px(context, MIN_WIDTH), DensityUtil.dp2px(context, MAX_HEIGHT),
                DensityUtil.dp2px(context, MIN_HEIGHT));
    }

    /**
     * 公式总结
     * 1.方形：宽高相同情况下，在最大尺寸和最小尺寸之间，直接显示展示图片尺寸大小；
     * 2.方形：宽高相等，小于最小尺寸，展示最小尺寸
     * 3.方形：宽高相等，大于最大尺寸，展示最大尺寸
     * 4.长方形：宽大于最大宽，按比例把宽缩小到最大宽；缩小后的高超过最大高，则高取最大高，宽按比例计算
     * 5.长方形：宽高中存在一个小于最小尺寸
     * 1)宽小于最小宽，按照长宽比放大宽到最小宽，放大后的高，没有超过最大高，则直接显示  eg：25px*100px - 50px*200px
     * 2)宽小于最小宽，放大后的高超过最大高，则高取最大高，宽取最小宽
     * 3)高小于最小高，按照长宽比放大高到最小高，放大后的宽，没有超过最大宽，则直接显示  eg：100px*25px  200px*50px
     * 4)高小于最小高，放大后的宽超过最大宽，则宽取最大宽，高取最小高
     * 6.长方形：宽高都在最小和最大尺寸之间，则直接显示
     *
     * @param context 上下文
     * @param width 图片的宽
     * @param height 图片的高
     * @param maxWidth 显示图片的最大宽（不是屏幕的宽）
     * @param minWidth 显示图片的最小宽
     * @param maxHeight 显示图片的最大高
     * @param minHeight 显示图片的最小高
     * @return 显示的宽高，参数无效时为 null
     */
    public static int[] getShowSize(Context context, final int width, final int height,
                                    int maxWidth, int minWidth, int maxHeight, int minHeight) {
        // Null is returned for a null context or a non-positive dimension, so callers must check
        // the result.
        if (context == null || width <= 0 || height <= 0) {
            return null;
        }
        int resultWidth = width;
        int resultHeight = height;
        // For a square source, the max or min case returns maxWidth x maxHeight or minWidth x
        // minHeight, which is square only when those bounds are equal.
        if (width == height) {
            if (width >= minWidth) {
                if (width <= maxWidth) {
                    resultWidth = width;
                    resultHeight = height;
                } else {
                    // 大于最大尺寸，展示最大尺寸
                    resultWidth = maxWidth;
                    resultHeight = maxHeight;
                }
            } else {
                // 小于最小尺寸，展示最小尺寸
                resultWidth = minWidth;
                resultHeight = minHeight;
            }
        } else {
            // radio is width divided by height; the branches are tried in the order width too
            // small, width too large, height too small, height in range and height too large, and
            // the first match wins.
            double radio = width / (double) height;
            // 宽高不同才有意义计算
            if (width < minWidth) {
                // 宽小于最小宽，按照长宽比放大宽到最小宽
                int newHeight = (int) (minWidth / radio);
                // 放大后的高，没有超过最大高，则直接显示  eg：25px*100px  50px*200px
                if (newHeight <= maxHeight) {
                    // With bounds 50 to 176, a 40x10 source gives radio 4 and newHeight 12, which
                    // is below 50, so the result is 50x50 and the ratio is not kept.
                    if (newHeight >= minHeight) {
                        resultWidth = minWidth;
                        resultHeight = newHeight;
                    } else {
                        // 放大后的高仍小于最小高，展示最小尺寸
                        resultWidth = minWidth;
                        resultHeight = minHeight;
                    }
                } else {
                    // 放大后的高超过最大高，高取最大值，宽按比例计算
                    resultHeight = maxHeight;
                    // Example with bounds 50 to 176: 25x100 gives radio 0.25 and newHeight 200,
                    // which is over 176, so height is 176 and width is (int)(44.0), raised to 50.
                    resultWidth = (int) (maxHeight * radio);
                    if (resultWidth < minWidth) {
                        // 宽度不能小于最小值
                        resultWidth = minWidth;
                    }
                }
            } else if (width > maxWidth) {
                // 宽大于最大宽，按照长宽比缩小宽到最大宽
                int newHeight = (int) (maxWidth / radio);
                // 缩小后的高没有超过最大高
                if (newHeight <= maxHeight) {
                    // Example: 400x100 with max 176 gives radio 4 and newHeight 44, which is below
                    // 50, so the result is 176x50.
                    if (newHeight >= minHeight) {
                        resultWidth = maxWidth;
                        resultHeight = newHeight;
                    } else {
                        // 缩小后的高小于最小高，宽取最大宽，高取最小高
                        resultWidth = maxWidth;
                        resultHeight = minHeight;
                    }
                } else {
                    // 缩小后的高仍超过最大高，高取最大值，宽按比例计算
                    resultHeight = maxHeight;
                    // Example: 400x1000 with max 176 gives newHeight 440, so height becomes 176
                    // and width becomes (int)(176 × 0.4) = 70.
                    resultWidth = (int) (maxHeight * radio);
                    if (resultWidth < minWidth) {
                        // 宽度不能小于最小值
                        resultWidth = minWidth;
                    }
                }
            } else if (height < minHeight) {
                // 高小于最小高，按照长宽比放大高到最小高
                int newWidth = (int) (minHeight * radio);
                // Width is already within its bounds here; 60x40 with min 50 gives radio 1.5 and
                // newWidth 75, so the result is 75x50, while 100x25 gives 200, which is capped to
                // 176x50.
                if (newWidth <= maxWidth) {
                    resultWidth = newWidth;
                    resultHeight = minHeight;
                } else {
                    resultWidth = maxWidth;
                    resultHeight = minHeight;
                }
            } else if (height <= maxHeight) {
                // 宽高都在最小和最大尺寸之间，直接显示
                resultWidth = width;
                resultHeight = height;
            } else {
                // 高超过最大高，高取最大值，宽按比例计算
                resultHeight = maxHeight;
                // Example: 100x400 with max 176 gives width (int)(176 × 0.25) = 44, raised to the
                // minimum of 50.
                resultWidth = (int) (maxHeight * radio);
                if (resultWidth < minWidth) {
                    // 宽度不能小于最小值
                    resultWidth = minWidth;
                }
            }
        }
        // The log prints the fixed dp bounds rather than the arguments, so for getMaxScreenSize
        // the logged bounds differ from those actually applied.
        LogUtils.i(TAG, "getShowSize(width:" + width + ", height:" + height + ")\n" +
                "max width:" + DensityUtil.dp2px(context, MAX_WIDTH) + " height:"
                + DensityUtil.dp2px(context, MAX_HEIGHT) + "\n" +
                "min width:" + DensityUtil.dp2px(context, MIN_WIDTH) + " height:" +
                DensityUtil.dp2px(context, MIN_HEIGHT) + "\n" +
                "result width:" + resultWidth + " height:" + resultHeight);
        // The result has width at index 0 and height at index 1.
        return new int[] {resultWidth, resultHeight};
    }

    /**
     * 获取最大宽高尺寸url
     *
     * @param context 上下文
     * @param width 宽
     * @param height 高
     * @param defaultUrl 实际图片url
     * @return 转换后的url
     */
    public static String getMaxScreenUrlPath(Context context, int width, int height, String defaultUrl) {
        String showUrl = defaultUrl;

        // A zero size or null input keeps the original url; negative sizes pass this check but
        // make getShowSize return null, which the next check catches.
        if (width == 0 || height == 0 || context == null || defaultUrl == null) {
            return showUrl;
        }

        int[] dynamicSize = getMaxScreenSize(context, width, height);
        if (dynamicSize == null || dynamicSize.length != 2) {
            return showUrl;
        }
        int afterW = dynamicSize[0];

        int afterH = dynamicSize[1];

        // The url is reformatted only when both computed sides are positive, otherwise defaultUrl
        // is returned unchanged.
        if (afterH > 0 && afterW > 0) {
            showUrl = PhotoUrlUtils.formatLimitNoCrop(defaultUrl, afterW, afterH);
        }
        return showUrl;
    }
}
