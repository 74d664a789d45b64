/*
 * Adds empty anchor-side hooks for combine, publishing, stopping and returning to the room to the
 * base listener, so subclasses override only what they need.
 */
package com.talreren.live.live_base;

public class AnchorVideoViewListener extends BaseVideoViewListener {
    // 连麦合流成功
    public void onCombineSuccess(String s, int i) {
    }

    // 推流成功
    public void onAnchorPublishSuccess() {
    }

    // 接受连麦前的准备
    public void beforeAcceptCombine() {
    }

    // stopCombine成功后
    public void afterStopCombine() {

    }

    //主播回到房间(切换前后应用后台)
    public void onComeBack(String s, int i) {
    }

    //收到推流消息
    public void onAnchorStream() {
    }
}
