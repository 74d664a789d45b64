/*
 * Holds fixed lists of Android runtime permission names that are meant to be passed together to
 * ZAPermission.permission(); the private constructor stops instances.
 */
package com.talreren.permission.lib;

import android.Manifest;

/**
 * Runtime permissions asked for together.
 */
public final class PermissionGroup {

    private PermissionGroup() {
    }

    public static final String[] CAMERA = new String[]{
            Manifest.permission.CAMERA};

    public static final String[] LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] MICROPHONE = new String[]{
            Manifest.permission.RECORD_AUDIO};

    /**
     * ZAPermission.normalize drops WRITE_EXTERNAL_STORAGE from Android 11 and replaces
     * READ_EXTERNAL_STORAGE with the media permissions from Android 13.
     */
    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
