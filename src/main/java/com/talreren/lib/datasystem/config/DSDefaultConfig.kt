package com.talreren.lib.datasystem.config

class DSDefaultConfig : IDSConfig {
    override val domain: String
        get() = "cdnlog.example"

    /**
     * Matches UploadParams.BUSINESS_TYPE_ZA; IDSConfig expects one of the BUSINESS_TYPE values.
     */
    override val appType: String
        get() = "za"

}
