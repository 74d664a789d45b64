/*
 * Copies text to and reads text from the system clipboard service, looking it up from the given
 * Context on every call and keeping no state between calls.
 */
package com.talreren.common.utils;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 操作剪贴板
 */
public class ClipboardUtil {

    /**
     * 将选择的文本复制到剪贴板
     *
     * @param cb 选中的文本
     */
    public static void clipboardCopyText(Context context, CharSequence cb) {
        // The service is cast to the legacy android.text ClipboardManager, and the null check
        // makes the copy do nothing when the service is unavailable.
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setText(cb);
        }
    }


    /**
     * 将选择的文本复制到剪贴板
     *
     * @param cb 选中的文本
     */
    public static void setClipboardText(Context context, String cb) {
        // This variant casts to android.content.ClipboardManager instead of the legacy type used
        // by the other methods.
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(cb);
    }

    /**
     * 获取剪贴板中文本的长度
     *
     * @return 剪贴板中文本的长度，没有文本时为 0
     */
    public static int clipboardTextLength(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // text stays null when there is no manager, and a null text yields length 0 just as an
        // empty clipboard does.
        CharSequence text = null;
        if (clipboardManager != null) {
            text = clipboardManager.getText();
        }
        return (text != null ? text.length() : 0);
    }


    /**
     * 获取剪贴板中的文本信息
     *
     * @return 剪贴板中的信息
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Any exception thrown while reading is swallowed, so the method falls through to the
            // empty string, which is also returned when the service or the text is null.
            try {
                CharSequence text = clipboardManager.getText();
                if (text != null) {
                    return text.toString();
                }
            } catch (Exception ex) {
                // 读取失败时返回空字符串
            }
        }
        return "";
    }
}
