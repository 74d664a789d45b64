/*
 * Fills MoreQuestionActivity's args from the intent's edit_args Parcelable extra during ARouter
 * injection; the !! makes a launch without that extra throw a NullPointerException instead of
 * leaving args null.
 */
package com.talreren.meet.mine.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MoreQuestionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MoreQuestionActivity
        substitute.args = substitute.intent.getParcelableExtra("edit_args")!!
    }
}
