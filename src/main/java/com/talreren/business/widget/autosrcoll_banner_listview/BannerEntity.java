package com.talreren.business.widget.autosrcoll_banner_listview;

import com.talreren.network.entity.BaseEntity;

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
        // String.valueOf on an int[] gives the array's type and identity hash, not its elements.
        return new String[]{String.valueOf(sources)};
    }

}
