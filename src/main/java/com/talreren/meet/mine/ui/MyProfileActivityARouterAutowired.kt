/*
 * Injects route extras into MyProfileActivity through the ISyringe contract. It copies the integer
 * "source" extra into the activity's source field and keeps the field's current value when the
 * extra is absent.
 */
package com.talreren.meet.mine.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyProfileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is null or any other type, so this injector only suits
        // MyProfileActivity.
        val substitute: MyProfileActivity = target as MyProfileActivity
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }
}
