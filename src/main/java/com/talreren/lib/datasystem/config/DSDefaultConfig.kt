/*
 * Supplies a fixed default domain and business type, which subclasses may override.
 */
package com.talreren.lib.datasystem.config

open class DSDefaultConfig : IDSConfig {
    open override val domain: String
        get() = "cdnlog.example"

    open override val appType: String
        get() = "za"

}
