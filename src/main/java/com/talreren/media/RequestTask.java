/*
 * Carries the COS request fields that are reported back to upload listeners.
 */
package com.talreren.media;

public class  RequestTask {

    public String appid;

    /**cos上bucket名称*/
    public String bucket;

    /**文件在cos上路径*/
    public String cosPath;

    /**请求id*/
    public int requestId;

}
