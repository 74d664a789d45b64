package com.talreren.media;

/**
 * 请求结果
 */

public class Reponse {

    /** 访问地址 */
    public String access_url;

    /** 源地址 */
    public String source_url;

    /** 上传文件id */
    public String vid;
}
