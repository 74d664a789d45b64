/*
 * A launcher task that runs LoadedApkHuaWei.hookHuaWeiVerifier with the application instance, but
 * only when RomUtils reports an EMUI ROM; on other ROMs it does nothing.
 */
package com.talreren.android.application.tasks

import android.app.Application
import com.cheng.lib.launchertasklib.task.Task
import com.talreren.base.util.RomUtils
import com.talreren.common.application.BaseApplication
import com.talreren.meet.rom.LoadedApkHuaWei

class InitHuaweiVerify : Task() {

    override fun run() {
        val rom = RomUtils.getRom()
        if (rom.type == RomUtils.RomType.EMUI) {
            val application = BaseApplication.getInstance() as Application
            LoadedApkHuaWei.hookHuaWeiVerifier(application)
        }
    }

}
