/*
 * Runs the settings screen's account requests (sending a phone code, changing the phone number,
 * logging out, logging off and loading the about-us protocol) through ZANetwork and the shared
 * MineService proxy. Each method builds a fresh MutableLiveData, starts its request and returns
 * that LiveData at once. The request's callback later sets it to exactly one Resource: success,
 * businessError with the server code and message, or error with the throwable. Callers must
 * observe the instance each call returns, since no LiveData is shared between calls. The callbacks
 * assign value directly, which LiveData only allows on the main thread.
 */
package com.talreren.meet.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talreren.business.mine.entity.AboutUsEntity
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.meet.mine.service.MineService
import com.talreren.network.ZANetwork

class SettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created once per ViewModel and reused by every request method below.
     */
    private val apiService = ZANetwork.getService(MineService::class.java)

    fun sendPhoneCode(phone: String): LiveData<Resource<String?>> {
        val data = MutableLiveData<Resource<String?>>()
        ZANetwork.with()
            .api(apiService.sendPhoneCode(phone))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                    // The success payload is the response's errorCode field, not its data. A null
                    // response gives success(null).
                    data.value = Resource.success(response?.errorCode)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String?) {
                    // The base handler runs before the result is published, so any shared error
                    // handling happens first.
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }

            })
        // Returned before the request finishes, so an observer sees no value until one of the
        // callbacks fires.
        return data
    }

    /**
     * 修改手机号
     */
    fun changePhone(phone: String, messageCode: String): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
            .api(apiService.changePhone(phone, messageCode))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                    // The response body is ignored: any business success maps to true.
                    data.value = Resource.success(true)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }

            })
        return data
    }

    /**
     * 退出登陆
     */
    fun logout(): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
            .api(apiService.logout())
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                    data.value = Resource.success(true)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }

            })
        return data
    }

    /**
     * 注销
     */
    fun logoff(): LiveData<Resource<Boolean>> {
        // Same flow as logout, but against the logoff endpoint.
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
            .api(apiService.logoff())
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                    data.value = Resource.success(true)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }

            })
        return data
    }

    /**
     * 业务协议
     */
    fun getProtocol(): LiveData<Resource<AboutUsEntity>> {
        // Loads the protocol from the getAboutUs endpoint.
        val data = MutableLiveData<Resource<AboutUsEntity>>()
        ZANetwork.with()
            .api(apiService.getAboutUs())
            .callback(object : ZANetworkCallback<ZAResponse<AboutUsEntity>>() {
                override fun onBusinessSuccess(response: ZAResponse<AboutUsEntity>?) {
                    // Publishes response?.data, which is null when the response itself is null.
                    data.value = Resource.success(response?.data)
                }

                override fun onBusinessError(errorCode: String, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }

            })
        return data
    }
}
