// Stand-in for com.tencent.cos.model.COSResult (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos.model;

/**
 * Outcome of a COS request: {@code code} 0 is success, anything else an error described by
 * {@code msg}.
 */
public class COSResult {
    public int code;
    public String msg;
}
