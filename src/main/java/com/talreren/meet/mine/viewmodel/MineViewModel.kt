/*
 * Loads two profile views from the server and stores each successful result in the shared
 * MyProfileCacheData singleton, the same cache that EditProfileViewModel reads when it is
 * constructed. Each getter starts a new request and returns its own LiveData, set once with a
 * success, business-error or error Resource.
 */
package com.talreren.meet.mine.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.meet.mine.entity.MainProfilesEntity
import com.talreren.meet.mine.entity.MyProfileEntity
import com.talreren.meet.mine.service.MineService
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.network.ZANetwork

class MineViewModel(application: Application) : AndroidViewModel(application){

    private val apiService = ZANetwork.getService(MineService::class.java)

    fun getMainProfile():LiveData<Resource<MainProfilesEntity>>{
        val data_holder = MutableLiveData<Resource<MainProfilesEntity>>()
        ZANetwork.with()
            .api(apiService.getMainProfile())
            .callback(object : ZANetworkCallback<ZAResponse<MainProfilesEntity?>?>(){
                override fun onBusinessSuccess(entity: ZAResponse<MainProfilesEntity?>?) {
                    val entity = entity?.data
                    // The cache is written before the LiveData, so an observer reacting to success
                    // already sees the new value there. A response with no data replaces any
                    // cached entity with null.
                    MyProfileCacheData.getInstance().mainProfilesEntity = entity
                    with(data_holder){
                        data_holder.value = Resource.success(entity)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Failures leave the cache untouched, so the previously cached entity stays in
                    // place.
                    data_holder.value = Resource.error(e)
                }

                override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data_holder.value = Resource.businessError(errorCode, errorMessage)
                }
            })
        return data_holder
    }

    /**
     * Fetches through getEditProfile and caches the result as myProfileEntity, in the same order
     * as getMainProfile: cache first, then the LiveData.
     */
    fun getMyProfile():LiveData<Resource<MyProfileEntity>>{
        val data_holder = MutableLiveData<Resource<MyProfileEntity>>()
        ZANetwork.with()
                .api(apiService.getEditProfile())
                .callback(object : ZANetworkCallback<ZAResponse<MyProfileEntity?>?>(){
                    override fun onBusinessSuccess(entity: ZAResponse<MyProfileEntity?>?) {
                        val entity = entity?.data
                        MyProfileCacheData.getInstance().myProfileEntity = entity
                        with(data_holder){
                            data_holder.value = Resource.success(entity)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        data_holder.value = Resource.error(e)
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        super.onBusinessError(errorCode, errorMessage)
                        data_holder.value = Resource.businessError(errorCode, errorMessage)
                    }
                })
        return data_holder
    }
}
