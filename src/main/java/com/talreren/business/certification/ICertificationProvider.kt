package com.talreren.business.certification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 认证模块的IOC接口
 */
interface ICertificationProvider : IProvider {
    /**
     * 启动认证
     */
    fun startCertification(fragmentActivity: FragmentActivity, callback: CertificationCallback)

    /**
     * 启动认证
     */
    fun startCertification(fragment: Fragment, callback: CertificationCallback)
}
