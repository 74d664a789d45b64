/*
 * Serializable display options for the preview screen, holding only whether the photo's position
 * in the list is shown.
 */
package com.talreren.business.media.preview.entity;

import java.io.Serializable;

/**
 * <pre>
 *     desc  : 视图配置实体
 * </pre>
 */
public class ViewConfig implements Serializable {
    public boolean showPhotoPositionInList;

    public ViewConfig(boolean showPhotoPositionInList) {
        this.showPhotoPositionInList = showPhotoPositionInList;
    }
}
