/*
 * Data holder for one banner: an image address, a caption, an int array, a position and a picture
 * type id, plus the banner type constants.
 */
package com.talreren.business.widget.autosrcoll_banner_listview;

import com.talreren.network.entity.BaseEntity;

import java.util.Arrays;

public class BannerEntity extends BaseEntity {

    public static final int BANNER_TYPE_DEFAULT = 0;
    public static final int BANNER_TYPE_NORMAL = 1;
    public static final int BANNER_TYPE_ICON = 2;
    public static final int BANNER_TYPE_AD = 3;
    public static final int BANNER_TYPE_SVGA = 4;

    public String bannerPic;//图片地址
    public String bannerTitle;//说明
    public int[] sources;
    public int position = 0;
    public int picTypeId = 0;


    @Override
    public String[] uniqueKey() {
        // Arrays.toString renders the array's elements, so equal contents give equal keys.
        return new String[]{Arrays.toString(sources)};
    }

}
