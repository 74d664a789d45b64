/*
 * Serializable holder for a chat image's address plus its source width and height.
 */
package com.talreren.meet.message.ui.chat.widget.image;

import java.io.Serializable;

public class ChatImageContentEntity implements Serializable {
    /**
     * 图片地址
     */
    public String url;
    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;
}
