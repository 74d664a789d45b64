package com.talreren.live.base.entity;

/**
 * State the live engine and the beauty module share: the camera in use (1 front, 0 back) and whether beauty is on.
 */
public class Constant {
    public static int cameraType = 1;
    public static boolean isOpenBeauty;
}
