/*
 * Click callback base class whose methods are all empty no-ops, so a caller subclasses it and
 * overrides only the events it handles; events carry a user uid, a seat or index, and flags such
 * as sex or mute state.
 */
package com.talreren.live.live_base;

public class OnInfoClickedListener {
    public void onInfoViewClick(){}

    public void onInfoClick(int uid){}

    public void onAddFriendClick(int uid, boolean isFriend){}

    public void onGiftClick(int uid, int sex){}

    public void onNicknameClick(int uid){}

    public void onFlowerClick(int uid){}

    public void onSuperLoveClick(int uid){}

    public void onEmptySeatClick(int seat, int sex){}

    public void onZhenxinValueClick(int uid){}

    public void onHnMatchInfoClick(int uid){}

    public void muteMicClick(int index, boolean isMute){}

    public void onGiftTopInfo(int uid){}

}
