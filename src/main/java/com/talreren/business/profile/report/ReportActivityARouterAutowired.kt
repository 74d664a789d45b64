/*
 * Copies the launching intent's extras into a ReportActivity's @Autowired fields under the same
 * keys the annotations name. Each field keeps its current value when its extra is absent.
 */
package com.talreren.business.profile.report

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReportActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException here.
        target as ReportActivity

        target.run {
            // These keys must match the ones ReportListDialogFragment passes when it navigates.
            objectId = intent.getLongExtra("user_id", objectId)
            sourceFrom = intent.getIntExtra("source", sourceFrom)
            reportContentId = intent.getIntExtra("report_content_id", reportContentId)
            shouldAutoSwipeLeft = intent.getBooleanExtra("should_auto_swipe_left", shouldAutoSwipeLeft)
        }
    }
}
