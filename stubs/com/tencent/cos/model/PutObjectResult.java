// Stand-in for com.tencent.cos.model.PutObjectResult (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos.model;

/**
 * Outcome of an upload; the URLs and video id are set only on success.
 */
public class PutObjectResult extends COSResult {
    public String access_url;
    public String source_url;
    public String vid;
}
