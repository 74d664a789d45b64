/*
 * Request path constants; the three mmtalk paths have no leading slash while the four videoDating
 * paths begin with one.
 */
package com.talreren.live.p2p_video;

public interface LiveUrl {
    String MATCH_MAKER_CHECK =
        "mmtalk/check.do";
    String MATCH_MAKER_HANG_UP =
        "mmtalk/hangUp.do";
    String MATCH_MAKER_CANCEL =
        "mmtalk/cancel.do";
    String DATING_READY =
        "/videoDating/ready";
    String DATING_START =
        "/videoDating/start";
    String DATING_LEAVE =
        "/videoDating/leave";
    String DATING_END =
        "/videoDating/end";
}
