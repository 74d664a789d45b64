/*
 * Declares the model contract for the media preview screen: a list of media items, an index into
 * that list for the item being shown, the viewed user's ID and gender, and view options, plus
 * lookups that resolve an item by index, by photo ID, or at the current index.
 */
package com.talreren.business.media.preview.contract;

import com.talreren.business.media.preview.entity.MediaInfo;
import com.talreren.business.media.preview.entity.ViewConfig;

import java.util.ArrayList;

/**
 * <pre>
 *     desc  : IMediaPreviewContract
 * </pre>
 */
public interface IMediaPreviewContract {

    /**
     * MODEL 层接口
     */
    interface IModel {
        int getGender();

        void setGender(int gender);

        ArrayList<MediaInfo> getData();

        void setData(ArrayList<MediaInfo> data);

        int getCurrentPosition();

        void setCurrentPosition(int currentPosition);

        long getObjectID();

        void setObjectID(long objectID);

        ViewConfig getViewConfig();

        /**
         * 根据给定位置下标获取图片信息
         *
         * @param position 位置下标
         */
        MediaInfo getMediaInfoByPosition(int position);

        /**
         * 根据给定照片ID获取图片信息
         *
         * @param photoID 图片ID
         */
        MediaInfo getMediaInfoByID(long photoID);

        /**
         * 获取当前显示图片的信息
         */
        MediaInfo getCurrentMediaInfo();
    }
}
