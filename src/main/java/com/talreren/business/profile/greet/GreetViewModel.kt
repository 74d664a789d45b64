/*
 * Sends a greeting through GreetService and turns the outcome into a LiveData of Resource that the
 * caller observes. Each call builds its own LiveData, so callers must observe the returned object
 * rather than a shared field.
 */
package com.talreren.business.profile.greet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.network.ZANetwork

class GreetViewModel : ViewModel() {

    private val apiService: GreetService = ZANetwork.getService(GreetService::class.java)

    fun greet(
        objectId: Long,
        content: String,
        mailType: Int,
        reportSource: Int
    ): MutableLiveData<Resource<Boolean?>> {
        val data = MutableLiveData<Resource<Boolean?>>()
        // Greetings sent from a message conversation skip the loading state, so their observers
        // see only the final success or error.
        if (reportSource != GREET_FROM_MESSAGE) {
            data.value = Resource.loading()
        }
        ZANetwork.with().api(apiService.greet(objectId, content, mailType, reportSource))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>?>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data?>?) {
                    // Success carries only true; the response body is not passed on.
                    data.value = Resource.success(true)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }
            })
        return data
    }
}
