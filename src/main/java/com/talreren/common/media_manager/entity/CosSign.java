/*
 * Response data that holds the storage region, bucket, directory, domain, app ID, batch and single
 * signatures and a name list, plus compressed file paths linked to this object.
 */
package com.talreren.common.media_manager.entity;

import com.talreren.common.framework.network.ZAResponse;

import java.util.ArrayList;
import java.util.List;

public class CosSign extends ZAResponse.Data {
    public String region;//设置存储桶的地域
    public String bucket;//存储桶名称
    public String directory;//文件夹名
    public String domain;
    public String appID;
    public String sign;//批量签名
    public String singleSign;//单次签名
    public ArrayList<String> nameList;

    public List<String> __compressFilePathList;//当前对象所对应的压缩文件列表
}
