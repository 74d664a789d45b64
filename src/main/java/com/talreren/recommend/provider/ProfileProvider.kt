/*
 * Opens a profile dialog for a user when reached through the ARouter path. openProfile builds a
 * ProfileDialog from the context and source, attaches the listener and shows it. Only after that
 * does it hand over the user id, relation id and restart value.
 */
package com.talreren.recommend.provider

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.business.ProviderManager
import com.talreren.business.profile.IProfileProvider
import com.talreren.recommend.dialog.ProfileDialog

@Route(path = "/module_recommend/provider/ProfileProvider")
class ProfileProvider : IProfileProvider {

    override fun init(context: Context) {

    }

    override fun openProfile(
        context: Context?,
        source: Int,
        userId: Long,
        relationId: Long,
        restart: Int,
        listener: ProviderManager.OnProfileDialogListener?
    ) {
        val dialog = ProfileDialog(context, source)
        dialog.setListener(listener)
        dialog.show()
        dialog.setObjectId(userId, relationId, restart)
    }
}
