/*
 * Implements the IM provider contract and is registered with ARouter under a path for lookup.
 * Being kicked away sends the current activity and the message to the login state error handling.
 * The member id is read from AccountManager on each access. Peer-to-peer messages are written
 * through a database helper that is created on first use.
 */
package com.talreren.meet.message.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.base.ActivityManager
import com.talreren.business.account.AccountManager
import com.talreren.business.account.AccountTool
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity
import com.talreren.common.framework.im.provider.IIMProvider
import com.talreren.meet.message.im.db.message.P2PDBTotalSessionMessageHelper

@Route(path = "/module_message/provider/IMProvider")
class MessageProvider : IIMProvider {

    /**
     * Stays null until the first saved message.
     */
    private var mP2PDBTotalSessionMessageHelper: P2PDBTotalSessionMessageHelper? = null

    /**
     * Left empty, so init does nothing here.
     */
    override fun init(context: Context?) {
    }

    override fun onShowNotification(entity: ChatMessageEntity?) {
    }

    override fun onBeKickedAway(errorMsg: String) {

        AccountTool.loginStateError(ActivityManager.getInstance().currentActivity, errorMsg);
    }

    override val memberId: Long
        get() = AccountManager.getInstance().memberID

    override fun saveP2PMessage2DB(uid:Long,message:ChatMessageEntity){

        // The helper is built lazily, and later saves reuse the same instance.
        if (mP2PDBTotalSessionMessageHelper == null)
            mP2PDBTotalSessionMessageHelper = P2PDBTotalSessionMessageHelper()

        mP2PDBTotalSessionMessageHelper?.saveP2PMessage(uid,message)
    }

}
