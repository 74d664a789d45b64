/*
 * Routes certification requests from the shared ICertificationProvider interface to
 * CertificationHelper, and is registered under an ARouter path so callers can reach it without a
 * compile-time dependency.
 */
package com.talreren.meet.certification.provider

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talreren.business.certification.CertificationCallback
import com.talreren.business.certification.ICertificationProvider
import com.talreren.meet.certification.views.CertificationHelper

@Route(path = "/module_certification/provider/CertificationProvider")
class CertificationProvider: ICertificationProvider {

    override fun init(context: Context?) {

    }

    /**
     * Both overloads pass their arguments unchanged to the matching
     * CertificationHelper.startCertificate overload.
     */
    override fun startCertification(fragmentActivity: FragmentActivity, callback: CertificationCallback) {
        CertificationHelper.startCertificate(fragmentActivity, callback)
    }

    override fun startCertification(fragment: Fragment, callback: CertificationCallback) {
        CertificationHelper.startCertificate(fragment, callback)
    }
}
