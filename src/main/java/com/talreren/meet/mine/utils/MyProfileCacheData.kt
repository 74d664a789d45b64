/*
 * Keeps the current user's profile data in one shared instance and answers yes/no questions about
 * it, such as VIP state, avatar, auth state and which profile fields are filled in. Callers put
 * the two entities into the public properties and query them later. Each check treats a missing
 * entity or nested object as "no" instead of throwing. After clearMyProfileCache, every check
 * returns false and the question count is 0.
 */
package com.talreren.meet.mine.utils

import com.talreren.meet.mine.entity.MainProfilesEntity
import com.talreren.meet.mine.entity.MyProfileEntity

import kotlin.LazyThreadSafetyMode

class MyProfileCacheData {
    var myProfileEntity: MyProfileEntity? = null
    var mainProfilesEntity: MainProfilesEntity? = null

    fun isVip(): Boolean {
        // The value is compared with IS_VIP (1). Any other value, or a missing entity, means not
        // VIP.
        val vipState = mainProfilesEntity?.isVip
        return vipState != null && vipState == IS_VIP
    }

    fun hasAvatar(): Boolean {
        // The ?. call gives null when mainProfilesEntity is null, and isNullOrEmpty counts null as
        // empty, so having no entity means having no avatar.
        return !mainProfilesEntity?.defaultPhoto.isNullOrEmpty()
    }

    fun isAvatarAuth(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.isAuth == IS_AUTH
    }

    /**
     * True only when all ten field checks pass. The first empty field stops the chain, so a
     * missing height on its own makes the result false.
     */
    fun hasBothEdit(): Boolean {
        return (hasHeightEdit() && hasEducationEdit() && hasProfessionEdit() && hasCompanyEdit() && hasSchoolEdit()
                && hasHometownEdit() && hasMovementEdit() && hasPetEdit() && hasDrinkEdit() && hasSmokeEdit())
    }

    fun hasHeightEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.heightString != null
                && myProfileEntity!!.heightString!!.length > 0
    }

    fun hasEducationEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.educationString != null
                && myProfileEntity!!.educationString!!.length > 0
    }

    fun hasProfessionEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.occupation != null
                && myProfileEntity!!.occupation!!.length > 0
    }

    fun hasCompanyEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.company != null
                && myProfileEntity!!.company!!.length > 0
    }

    fun hasSchoolEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.finishSchool != null
                && myProfileEntity!!.finishSchool!!.length > 0
    }

    fun hasHometownEdit(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.hometownString != null
                && myProfileEntity!!.hometownString!!.length > 0
    }

    fun hasMovementEdit(): Boolean {
        // The four lifestyle checks also need the nested lifeStyle object, and each one is false
        // when that object is null.
        return (myProfileEntity?.lifeStyle != null && myProfileEntity!!.lifeStyle!!.sportString != null
                && myProfileEntity!!.lifeStyle!!.sportString!!.length > 0)
    }

    fun hasPetEdit(): Boolean {
        return myProfileEntity?.lifeStyle != null && myProfileEntity!!.lifeStyle!!.animalString != null
                && myProfileEntity!!.lifeStyle!!.animalString!!.length > 0
    }

    fun hasDrinkEdit(): Boolean {
        return myProfileEntity?.lifeStyle != null && myProfileEntity!!.lifeStyle!!.drinkString != null
                && myProfileEntity!!.lifeStyle!!.drinkString!!.length > 0
    }

    fun hasSmokeEdit(): Boolean {
        return (myProfileEntity?.lifeStyle != null && myProfileEntity!!.lifeStyle!!.smokeString != null
                && myProfileEntity!!.lifeStyle!!.smokeString!!.length > 0)
    }

    fun hasIntroduction(): Boolean {
        return myProfileEntity != null && myProfileEntity!!.introduce != null
                && myProfileEntity!!.introduce!!.length > 0
    }

    fun getOpinionHasEditedCount(): Int {
        // The count is the size of the questions list, or 0 when the profile or its list is null.
        return (if (myProfileEntity?.questions != null) myProfileEntity!!.questions!!.size else 0)
    }

    fun clearMyProfileCache() {
        myProfileEntity = null
        mainProfilesEntity = null
    }

    companion object {
        const val IS_VIP = 1
        const val IS_PHOTO_AUDIT = -1
        const val IS_AUTH = 1
        const val VIP_TYPE = 2

        /**
         * Renames the property getter on the JVM so that it does not clash with the getInstance()
         * function below. The instance is created once, on first access, under a lock.
         */
        @get:JvmName("lazyInstance")
        val instance: MyProfileCacheData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MyProfileCacheData() }

        /** The same instance, under the name most callers use. */
        @JvmStatic
        fun getInstance(): MyProfileCacheData = instance
    }
}
