/*
 * Fills EditProfileActivity's fields from its launching intent during ARouter injection: editType
 * keeps its current value when the extra is absent, while args is read as a Parcelable Bundle and
 * becomes null when none was passed.
 */
package com.talreren.meet.mine.ui

import android.os.Bundle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EditProfileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EditProfileActivity
        substitute.editType = substitute.intent.getIntExtra("editType", substitute.editType)
        substitute.args = substitute.intent.getParcelableExtra<Bundle>("edit_args")
    }
}
