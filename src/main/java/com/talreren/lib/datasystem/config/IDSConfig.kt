/*
 * Contract through which the data system reads its public domain and business type code.
 */
package com.talreren.lib.datasystem.config

interface IDSConfig {
    /**
     * 对外开放的域名
     */
    val domain: String

    /**
     * 业务代码
     * 这里的类型详见：com.talreren.lib.datasystem.constant.UploadParams#BUSINESS_TYPE_ZA等
     */
    val appType: String
}
