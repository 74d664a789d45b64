// Stand-in for com.tencent.cos.COSConfig (legacy Tencent COS upload SDK, not served by any registry).
package com.tencent.cos;

/**
 * Client settings; only the region end point is used by the app.
 */
public class COSConfig {
    private String endPoint;

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }
}
