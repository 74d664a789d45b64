package com.talreren.media.service;

/**
 * 初始化媒体库参数
 */

public class MediaInitParam {
    /** 腾讯云资源分配的唯一标识 */
    public String appid;
    /** bucket名称 */
    public String bucket;
    /** cos路径 */
    public String cosPath;

    /**
     * 上传文件签名
     */
    public String sign;

    /**
     * 上传单次签名
     */
   public  String singleSign;

    /** 是否覆盖 */
    public boolean isCover;
    /** 是否开启分片 */
    public boolean sliceFlag = true;
    /** 分片大小 */
    public int sliceSize = 1048576;

    /** 地区 */
    public String region;

    /** 唯一持久化key */
    public String persistenceId;

}
