/*
 * Keeps the state of a media preview screen in memory: the item list, the index being shown, the
 * viewed user's ID and gender, and view options. The index and ID lookups return null instead of
 * throwing when the list is null or empty or the key is missing. The current item is resolved
 * through the index lookup, so a stale position yields null rather than an exception.
 */
package com.talreren.business.media.preview.model;

import com.talreren.business.media.preview.contract.IMediaPreviewContract;
import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.business.media.preview.entity.ViewConfig;

import java.util.ArrayList;

/**
 * <pre>
 *     desc  : MediaPreviewModel
 * </pre>
 */
public class MediaPreviewModel implements IMediaPreviewContract.IModel {
    private ArrayList<MediaInfo> mediaInfoList;
    /**
     * Stored unchecked by the constructor and the setter; an out-of-range value only shows up as
     * null from getCurrentMediaInfo.
     */
    private int currentPosition = 0;
    private long objectID;
    private int gender;
    private ViewConfig viewConfig;

    /**
     * 构造方法
     *  @param objectID        使用人ID ｜ 操作人usrID
     * @param mediaInfoList   图片信息列表
     * @param currentPosition 当前图片下标
     * @param viewConfig      视图配置实体
     */
    public MediaPreviewModel(long objectID, int gender, ArrayList<MediaInfo> mediaInfoList, int currentPosition, ViewConfig viewConfig) {
        this.objectID = objectID;
        this.gender = gender;
        // The list is kept by reference, so later changes made by the caller to that list are seen
        // here.
        this.mediaInfoList = mediaInfoList;
        this.currentPosition = currentPosition;
        this.viewConfig = viewConfig;
    }

    @Override
    public void setData(ArrayList<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    @Override
    public ArrayList<MediaInfo> getData() {
        return mediaInfoList;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public long getObjectID() {
        return objectID;
    }

    @Override
    public void setObjectID(long objectID) {
        this.objectID = objectID;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public ViewConfig getViewConfig() {
        // Created lazily with position display off, so callers never receive null from this
        // getter.
        if (viewConfig == null) {
            viewConfig = new ViewConfig(false);
        }
        return this.viewConfig;
    }

    @Override
    public MediaInfo getMediaInfoByPosition(int position) {
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return null;
        }
        int listSize = mediaInfoList.size();
        // For example, with three items positions 0 to 2 return an item, while 3 or -1 give null.
        if (position < 0 || position >= listSize) {
            return null;
        }
        return mediaInfoList.get(position);
    }

    @Override
    public MediaInfo getMediaInfoByID(long photoID) {
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return null;
        }
        // Linear scan that returns the first match; null entries are skipped, and duplicate IDs
        // resolve to the earliest one.
        for (MediaInfo mediaInfo : mediaInfoList) {
            if (mediaInfo == null) {
                continue;
            }
            if (photoID == mediaInfo.photoID) {
                return mediaInfo;
            }
        }
        return null;
    }

    @Override
    public MediaInfo getCurrentMediaInfo() {
        return getMediaInfoByPosition(currentPosition);
    }
}
