/*
 * Bundles a canvas size and background with an optional byte payload for a live layout, built
 * through the nested builder. build copies the builder's canvas and payload references into the
 * new style.
 */
package com.talreren.live.live_base;

import com.talreren.common.R;

public class AgoraLiveLayStyle {
    public Canvas canvas = null;
    public byte[] extraData = null;

    public AgoraLiveLayStyle(Builder builder) {
        this.canvas = builder.canvas;
        this.extraData = builder.extraDataBytes;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public static class Builder {
        public Canvas canvas;
        public byte[] extraDataBytes;

        /**
         * Each call makes a new canvas, so a colour set earlier is lost. For example
         * setCanvas(720, 1280) gives a 720 by 1280 canvas with the default colour and picture.
         */
        public Builder setCanvas(int width, int height) {
            canvas = new Canvas();
            canvas.width = width;
            canvas.height = height;
            return this;
        }

        /**
         * Size is set first because that overload replaces the canvas; setting the colour before
         * it would be discarded.
         */
        public Builder setCanvas(int width, int height, int bgColor) {
            setCanvas(width, height);
            canvas.bgColor = bgColor;
            return this;
        }

        public AgoraLiveLayStyle build() {
            return new AgoraLiveLayStyle(this);
        }
    }

     public static class Canvas {
         public int width = 320;
         public int height = 640;
         public int bgColor = R.color.live_bg;
         public int bgPic = R.drawable.zalive_video_base_bg;

     }

}
