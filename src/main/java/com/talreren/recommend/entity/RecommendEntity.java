/*
 * Holds one recommended user's profile, with public fields for display data, photos, labels, basic
 * information and points. Two private flags are kept beside them: whether the current user
 * super-liked this entry and whether the action came from a button. getStatisticsString serializes
 * the whole object to JSON through JSONUtils.
 */
package com.talreren.recommend.entity;

import com.talreren.common.utils.JSONUtils;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 推荐用户
 */

public class RecommendEntity extends BaseEntity {
    /**
     * Starts at 0 rather than null, so it stays non-null until something assigns null.
     */
    public Long          objectId = 0L;
    public String        cseeId;
    public String        visualPhoto;// 视觉化照片
    public String        nickName;// 昵称
    public String        employmentSituation;// 就业状况
    public String        ages;// 年龄
    public String        distance;// 距离
    public String        aboutMe;// 自我介绍
    public List<String>  photoList;//照片列表
    public boolean       superLike;
    /**
     * 个性标签
     */
    public List<ProfileLabelEntity> labels;
    /**
     * 基本资料
     */
    public List<ProfileInfoEntity> myInformation;
    /**
     * 他的优点
     */
    public List<ProfilePointEntity> myPoint;

    /**
     * 是否是我超级喜欢了该条推荐
     */
    private boolean isMySuperLike;

    /**
     * 是否从操作按钮过来
     */
    private boolean operaIsFromButton;

    public void setIsMySuperLike(boolean mySuperLike) {
        isMySuperLike = mySuperLike;
    }

    public boolean isMySuperLike() {
        return isMySuperLike;
    }

    public boolean operaIsFromButton() {
        return operaIsFromButton;
    }

    public void setOperaIsFromButton(boolean operaIsFromButton) {
        this.operaIsFromButton = operaIsFromButton;
    }
    public String getStatisticsString() {
        return JSONUtils.toJson(this);
    }
    @Override
    public String[] uniqueKey() {
        return new String[0];
    }
}
