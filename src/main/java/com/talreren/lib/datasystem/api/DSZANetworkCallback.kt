/*
 * Base network callback that sends a response either to business success or to business error, and
 * writes business errors to the file log under module "framework" at priority 6. A null response
 * goes to onError. Any exception thrown while handling a response, including one from
 * onBusinessSuccess, also goes to onError and is logged.
 */
package com.talreren.lib.datasystem.api

import com.talreren.lib.datasystem.DataSystem
import com.talreren.network.Callback
import com.talreren.zaloggo.utils.SystemUtils

abstract class DSZANetworkCallback<T : DSZAResponse<*>> : Callback<T>() {
    override fun onNext(response: T?) {
        if (response != null) {
            try {
                if (!response.isError) {
                    onBusinessSuccess(response)
                } else {
                    onBusinessError(response.errorCode, response.errorMessage)
                    DataSystem.code("framework").priority(6)
                            .toFile("errorCode:${response.errorCode} errorMessage:${response.errorMessage}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e)
                DataSystem.code("framework").priority(6)
                        .toFile(SystemUtils.getThrowableInfo(e))
            }
        } else {
            onError(Throwable("response is null"))
        }
    }

    /**
     * Lets subclasses that override onError still reach the parent Callback's version.
     */
    protected fun onSuperError(e: Throwable) {
        super.onError(e)
    }

    abstract fun onBusinessSuccess(response: T)

    open fun onBusinessError(errorCode: String?, errorMessage: String?) {
    }
}
