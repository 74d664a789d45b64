/*
 * Fixed IQMSConfig defaults: one TCP test URL and a network monitor sampling rate of 100.
 */
package com.talreren.lib.qms.common.config

class DefaultQMSConfig : IQMSConfig {
    override val TCPTestUrl: String
        get() = "https://api.sample-app.example/hb.html"

    override val networkMonitorSamplingRate: Int
        get() = 100
}
