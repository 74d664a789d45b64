/*
 * Backs a profile-editing screen: it loads, deletes and reorders the user's photos over the
 * network and saves profile fields. Each request builds its own LiveData, returns it at once and
 * fills it from the network callback, so callers must observe the returned value rather than a
 * shared stream. sortPhotos turns the server's photo list into a grid of exactly PHOTO_MAX_NUM
 * slots, mixing photos with add placeholders. calculatePhotoDiff runs that grouping on the main
 * thread, computes a DiffUtil diff on the IO dispatcher, and hands both results back on the main
 * thread.
 */
package com.talreren.meet.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.log.LogUtils
import com.talreren.meet.mine.entity.ImageAddEntity
import com.talreren.meet.mine.entity.MyPhotoEntity
import com.talreren.meet.mine.interf.PhotoDiffCallback
import com.talreren.meet.mine.service.MineService
import com.talreren.network.ZANetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.absoluteValue

class MyProfileViewModel(application: Application) : AndroidViewModel(application) {


    companion object {
        /**
         * Fixed grid size; sortPhotos pads with placeholders or trims so that its result always
         * has exactly this many entries.
         */
        const val PHOTO_MAX_NUM = 6
    }

    private val apiService = ZANetwork.getService(MineService::class.java)

    /**
     * The returned LiveData gets false about 800 ms after the call, on the main dispatcher; if the
     * ViewModel is cleared first, viewModelScope cancels the delay and no value is emitted.
     */
    fun resetDragPosition(): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()

        viewModelScope.launch {
            delay(800)
            data.value = false
        }
        return data
    }

    /**
     * Emits the request's photos on success and an error resource on a business or transport
     * error. A success with null data emits nothing, so observers see no value at all.
     */
    private fun photoCallback(photoLiveData: MutableLiveData<Resource<MyPhotoEntity>>) =
        object : ZANetworkCallback<ZAResponse<MyPhotoEntity>>() {
            override fun onBusinessSuccess(response: ZAResponse<MyPhotoEntity>?) {
                response?.data?.let { photoLiveData.value = Resource.success(it) }
            }

            override fun onBusinessError(code: String?, msg: String?) {
                super.onBusinessError(code, msg)
                photoLiveData.value = Resource.businessError(code, msg)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                photoLiveData.value = Resource.error(e)
            }
        }

    fun getPhotos(): LiveData<Resource<MyPhotoEntity>> {
        // The LiveData stays empty until the network callback sets it.
        val photoLiveData = MutableLiveData<Resource<MyPhotoEntity>>()
        ZANetwork.with()
            .api(ZANetwork.getService(MineService::class.java).photos)
            .callback(photoCallback(photoLiveData))
        return photoLiveData
    }

    /**
     * 删除照片
     * */
    fun deletePhoto(photoId: String): LiveData<Resource<MyPhotoEntity>> {
        val photoLiveData = MutableLiveData<Resource<MyPhotoEntity>>()
        // Uses photoCallback as getPhotos does, so observers handle the response in the same way.
        ZANetwork.with()
            .api(ZANetwork.getService(MineService::class.java).deletePhoto(photoId))
            .callback(photoCallback(photoLiveData))
        return photoLiveData
    }

    /**
     * 修改照片位置
     */
    fun switchPhoto(photoIds: String, photoOrders: String): LiveData<Resource<MyPhotoEntity>> {
        val photoLiveData = MutableLiveData<Resource<MyPhotoEntity>>()
        ZANetwork.with()
            .api(ZANetwork.getService(MineService::class.java).switchPhoto(photoIds, photoOrders))
            .callback(object : ZANetworkCallback<ZAResponse<MyPhotoEntity>>() {
                override fun onBusinessSuccess(response: ZAResponse<MyPhotoEntity>?) {
                    LogUtils.d("SwitchPhoto ZANetworkCallback:$response")
                    response?.data?.let { photoLiveData.value = Resource.success(it) }
                }

                override fun onBusinessError(code: String?, msg: String?) {
                    super.onBusinessError(code, msg)
                    LogUtils.d("SwitchPhoto ZANetworkCallback:$msg")
                    photoLiveData.value = Resource.businessError(msg)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    LogUtils.d("SwitchPhoto ZANetworkCallback:$e")
                    photoLiveData.value = Resource.error(e)
                }
            })
        return photoLiveData
    }

    /**
     * 照片拖拽数据分组
     */
    fun sortPhotos(myPhotoEntity: MyPhotoEntity?): List<Any> {
        // An example with photos indexed 3, 1 and 2, none of them 0: they sort to 1, 2, 3 and an
        // add entry is put first, giving [add, 1, 2, 3]; two more placeholders then bring the size
        // to 6. A null entity or null photos gives six placeholders.
        val photosList = mutableListOf<Any>()
        myPhotoEntity?.photos?.let {
            // sortBy reorders the entity's own mutable list in place, so the caller's
            // MyPhotoEntity is changed too.
            if (it.size > 1) {
                //排序
                it.sortBy { item ->
                    item.index
                }
            }
            //添加新增item
            if (it.find { item -> item.index == 0 } == null) {
                photosList.add(0, ImageAddEntity())
            }
            photosList.addAll(it)
        }
        // 判断尺寸是否超过6，要填满6个余量
        if (photosList.size in 0..PHOTO_MAX_NUM) {
            val addCount: Int by lazy { (PHOTO_MAX_NUM - photosList.size).absoluteValue }
            for (i in 1..addCount) {
                photosList.add(ImageAddEntity())
            }
        } else {
            // 注意：0-包左不包右
            photosList.subList(PHOTO_MAX_NUM, photosList.size).clear()//清除原数组中超出的部分
        }

        LogUtils.d("sortPhotos:$photosList")
        return photosList
    }

    /**
     * 计算数据变动
     */
    fun calculatePhotoDiff(
        oldDataSet: List<Any>,
        myPhotoEntity: MyPhotoEntity?,
        diffResult: MyProfileViewModel.(List<Any>, DiffUtil.DiffResult?) -> Unit
    ) {
        // sortPhotos runs here on the main thread, so its in-place sort finishes before the diff
        // reads the lists on IO; if the scope is cancelled, the callback never runs.
        viewModelScope.launch(Dispatchers.Main) {
            var diffUtilResult: DiffUtil.DiffResult? = null
            //数据圈内分组
            val photosList = sortPhotos(myPhotoEntity)

            //在IO线程计算diff，结果回到主线程
            withContext(Dispatchers.IO){
                LogUtils.d("calculatePhotoDiff withContext ${Thread.currentThread().name}")
                // With a null entity no diff is computed, and the callback gets six placeholders
                // together with a null DiffResult.
                myPhotoEntity?.let {
                    diffUtilResult = DiffUtil.calculateDiff(
                        PhotoDiffCallback(
                            oldDataSet,
                            photosList
                        )
                    )
                }
            }

            LogUtils.d("calculatePhotoDiff launch ${Thread.currentThread().name}")
            // The ViewModel is the receiver, and the new list and the diff are delivered together
            // so that the caller can swap in the data and apply the updates as one step.
            diffResult(this@MyProfileViewModel, photosList, diffUtilResult)
        }
    }

    /**
     * Every field defaults to null and is passed to updateProfile as given.
     */
    fun submit(
        nickName: String? = null, height: Int? = null,
        education: Int? = null, occupation: String? = null, company: String? = null,
        finishSchool: String? = null, currLocation: Int? = null, introduce: String? = null,
        sport: Int? = null, animal: Int? = null, drink: Int? = null, smoke: Int? = null,
        hometown: Int? = null
    ): LiveData<Resource<Boolean>> {

        val liveData = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
            .api(
                apiService.updateProfile(
                    nickName, height, education, occupation, company,
                    finishSchool, currLocation, introduce, sport, animal, drink, smoke, hometown
                )
            )
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                    response?.data?.let {
                    }
                    // Success is reported as true whatever the response data holds, null included.
                    liveData.value = Resource.success(true)
                }

                override fun onBusinessError(code: String?, msg: String?) {
                    super.onBusinessError(code, msg)
                    liveData.value = Resource.businessError(code, msg)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    liveData.value = Resource.error(e)
                }
            })
        return liveData
    }
}
