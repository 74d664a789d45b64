/*
 * Drives a step-by-step profile editor and its network calls. At construction it builds an ordered
 * list of ten profile items, each pairing a type key with whether the cached profile already has
 * that field, plus a router path to the fragment that edits it. indexProfileItemByType jumps to
 * one item, and findProfileWithoutEdit walks forward to the next unfilled one. Both report the
 * list position through a callback run with this view model as receiver, then build the fragment.
 * The submit, question and college methods each start one request and return a fresh LiveData that
 * the request's callback fills once.
 */
package com.talreren.meet.mine.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.meet.mine.entity.CollegeEntity
import com.talreren.meet.mine.entity.EditProfileEntity
import com.talreren.meet.mine.entity.MoreQuestionsList
import com.talreren.meet.mine.service.MineService
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.network.ZANetwork

class EditProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ZANetwork.getService(MineService::class.java)
    /**
     * Each item's position equals its type key (0 to 9), as built in init, so a position found
     * here can be passed straight back as the next fromIndex. The hasEdit flags are read from the
     * cache once, at construction, and no submit call here refreshes them.
     */
    private val editProfileList: MutableList<EditProfileEntity> = ArrayList()

    var onSaveDictionary: ((type: Int, data: DictionaryBean) -> Unit)? = null
    var onSave: ((type: Int, content: String) -> Unit)? = null
    var onSkip: ((types: Int) -> Unit)? = null
    var onClose: ((index: Int) -> Unit)? = null

    init {
        // The insertion order is the sequence in which findProfileWithoutEdit offers unfilled
        // items, because it walks the list by position.
        editProfileList.add(EditProfileEntity(0, MyProfileCacheData.getInstance().hasHeightEdit(), "/module_mine/mine/HeightFragment"))
        editProfileList.add(EditProfileEntity(1, MyProfileCacheData.getInstance().hasEducationEdit(), "/module_mine/mine/EducationLevelFragment"))
        editProfileList.add(EditProfileEntity(2, MyProfileCacheData.getInstance().hasProfessionEdit(), "/module_mine/mine/ProfessionFragment"))
        editProfileList.add(EditProfileEntity(3, MyProfileCacheData.getInstance().hasCompanyEdit(), "/module_mine/mine/CompanyFragment"))
        editProfileList.add(EditProfileEntity(4, MyProfileCacheData.getInstance().hasSchoolEdit(), "/module_mine/mine/SchoolFragment"))
        editProfileList.add(EditProfileEntity(5, MyProfileCacheData.getInstance().hasHometownEdit(), "/module_mine/mine/HometownFragment"))
        editProfileList.add(EditProfileEntity(6, MyProfileCacheData.getInstance().hasMovementEdit(), "/module_mine/mine/MovementFragment"))
        editProfileList.add(EditProfileEntity(7, MyProfileCacheData.getInstance().hasPetEdit(), "/module_mine/mine/PetFragment"))
        editProfileList.add(EditProfileEntity(8, MyProfileCacheData.getInstance().hasSmokeEdit(), "/module_mine/mine/SmokeFragment"))
        editProfileList.add(EditProfileEntity(9, MyProfileCacheData.getInstance().hasDrinkEdit(), "/module_mine/mine/DrinkFragment"))
    }

    override fun onCleared() {
        super.onCleared()
        // After this, any lookup finds no items, so both navigation methods report null and return
        // null.
        editProfileList.clear()
    }

    /**
     * Finds the item whose key equals type and passes its position, or null if none matches, to
     * callback before any fragment is built. It then returns whatever ARouter produces for that
     * path, cast to BaseFragment. It returns null when no key matches or the route result is not a
     * BaseFragment. Example: type 4 gives index 4 and the school route.
     */
    fun indexProfileItemByType(type: Int, callback: (EditProfileViewModel.(index: Int?) -> Unit)): BaseFragment? {
        val optional = editProfileList.withIndex().firstOrNull { it.value.key.equals(type) }
        callback.invoke(this, optional?.index)
        optional?.value?.path?.let {
            return ARouter.getInstance().build(it).navigation() as? BaseFragment
        }
        return null
    }

    /**
     * Example: with flags true, true, false and fromIndex 0, the result is 2. A fromIndex of 3
     * skips earlier unfilled items. A fromIndex at or past the size leaves the range empty, so
     * callback gets null and null is returned. fromIndex must not be negative, or elementAt is
     * asked for an out-of-range position.
     */
    fun findProfileWithoutEdit(fromIndex: Int, callback: (EditProfileViewModel.(index: Int?) -> Unit)): BaseFragment? {
        // first entry at or after fromIndex that has not been edited yet
        val index = (fromIndex until editProfileList.asIterable().count()).firstOrNull { !editProfileList.asIterable().elementAt(it).hasEdit }
        callback.invoke(this, index)
        // Only a found index reaches the router; a null index falls through to return null.
        index?.let { editProfileList.asIterable().elementAt(it) }?.path?.let {
            return ARouter.getInstance().build(it).navigation() as? BaseFragment
        }
        return null
    }

    /**
     * Maps a single-choice item type to its profile field: 6 sport, 7 animal, 8 smoke, 9 drink.
     * Any other type starts no request and returns a LiveData that never receives a value.
     */
    fun submit(type: Int, content: Int): LiveData<Resource<Boolean>> {
        return when (type) {
            6 -> submit(sport = content)
            7 -> submit(animal = content)
            8 -> submit(smoke = content)
            9 -> submit(drink = content)
            else -> MutableLiveData<Resource<Boolean>>()
        }
    }

    /**
     * Sends one profile update with only the given fields set. Every parameter defaults to null,
     * so callers name just the fields they change. The values are forwarded positionally to
     * updateProfile, so reordering these parameters changes which field the server receives.
     */
    fun submit(
            nickName: String? = null,
            height: Int? = null,
            education: Int? = null,
            occupation: String?=null,
            company: String? = null,
            finishSchool: String? = null,
            currLocation: Int? = null,
            introduce: String? = null,
            sport: Int? = null,
            animal: Int? = null,
            drink: Int? = null,
            smoke: Int? = null,
            hometown: Int? = null
    ): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
                .api(apiService.updateProfile(nickName, height, education, occupation, company, finishSchool, currLocation, introduce, sport, animal, drink, smoke, hometown))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>?>() {
                    // Success is reported as true without inspecting the response body.
                    public override fun onBusinessSuccess(entity: ZAResponse<ZAResponse.Data?>?) {
                        entity?.let {
                            it.data
                        }
                        data.value = Resource.success(true)
                    }

                    public override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        // The base handler runs first, then the code and message are passed on, so
                        // observers can tell a business rejection apart from a transport failure.
                        super.onBusinessError(errorCode, errorMessage)
                        data.value = Resource.businessError(errorCode, errorMessage)
                    }

                    public override fun onError(e: Throwable?) {
                        super.onError(e)
                        data.value = Resource.error(e)
                    }
                })
        return data
    }

    fun update(type: Int, content: String): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        data.postValue(Resource.success(true))
        return data
    }

    /**
     * Fetches the question list. A successful response with no data still yields a success
     * Resource holding null.
     */
    fun moreQuestions(): LiveData<Resource<MoreQuestionsList>> {
        val data = MutableLiveData<Resource<MoreQuestionsList>>()
        ZANetwork.with()
                .api(apiService.questionList())
                .callback(object : ZANetworkCallback<ZAResponse<MoreQuestionsList?>?>() {
                    public override fun onBusinessSuccess(entity: ZAResponse<MoreQuestionsList?>?) {
                        val list = entity?.data
                        data.value = Resource.success(list)
                    }

                    public override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        super.onBusinessError(errorCode, errorMessage)
                        data.value = Resource.businessError(errorCode, errorMessage)
                    }

                    public override fun onError(e: Throwable?) {
                        super.onError(e)
                        data.value = Resource.error(e)
                    }
                })
        return data
    }

    /**
     * Sends content as the answer for questionId through answerQuestion; there is no separate path
     * for changing an existing answer. Any business success is reported as true.
     */
    fun answerOrUpdateQuestion(questionId: Int, content: String): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
                .api(apiService.answerQuestion(questionId, content))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>?>() {
                    public override fun onBusinessSuccess(entity: ZAResponse<ZAResponse.Data?>?) {
                        entity?.let {
                            it.data
                        }
                        data.value = Resource.success(true)
                    }

                    public override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        super.onBusinessError(errorCode, errorMessage)
                        data.value = Resource.businessError(errorCode, errorMessage)
                    }

                    public override fun onError(e: Throwable?) {
                        super.onError(e)
                        data.value = Resource.error(e)
                    }
                })
        return data
    }

    /**
     * Deletes the question by id; result handling matches answerOrUpdateQuestion.
     */
    fun deleteQuestion(questionId: Int): LiveData<Resource<Boolean>>{
        val data = MutableLiveData<Resource<Boolean>>()
        ZANetwork.with()
            .api(apiService.deleteQuestion(questionId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>?>() {
                public override fun onBusinessSuccess(entity: ZAResponse<ZAResponse.Data?>?) {
                    entity?.let {
                        it.data
                    }
                    data.value = Resource.success(true)
                }

                public override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                    super.onBusinessError(errorCode, errorMessage)
                    data.value = Resource.businessError(errorCode, errorMessage)
                }

                public override fun onError(e: Throwable?) {
                    super.onError(e)
                    data.value = Resource.error(e)
                }
            })
        return data
    }

    /**
     * Queries colleges for collegeName. Success may carry a null CollegeEntity when the response
     * has no data. The error overrides appear in a different order than elsewhere, which does not
     * change behavior.
     */
    fun getCollegeList(collegeName: String):LiveData<Resource<CollegeEntity>>{
        val data = MutableLiveData<Resource<CollegeEntity>>()
        ZANetwork.with()
                .api(apiService.getCollegeList(collegeName))
                .callback(object : ZANetworkCallback<ZAResponse<CollegeEntity?>?>(){
                    public override fun onBusinessSuccess(entity: ZAResponse<CollegeEntity?>?) {
                        val college_entity = entity?.data
                        data.value = Resource.success(college_entity)
                    }

                    public override fun onError(e: Throwable?) {
                        super.onError(e)
                        data.value = Resource.error(e)
                    }

                    public override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        super.onBusinessError(errorCode, errorMessage)
                        data.value = Resource.businessError(errorCode, errorMessage)
                    }
                })
        return data
    }
}
