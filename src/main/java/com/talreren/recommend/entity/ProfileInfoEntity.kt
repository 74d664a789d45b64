/*
 * Pairs a profile detail's numeric type with its text and maps the type to an icon drawable. The
 * companion defines twelve types numbered 1 to 12, covering city, height, education, job, school,
 * habits and hometown.
 */
package com.talreren.recommend.entity

import com.talreren.network.entity.BaseEntity
import com.talreren.recommend.R

data class ProfileInfoEntity(
        // 说明枚举
        val type: Int,
        // 说明
        val desc: String?
) : BaseEntity() {
    companion object {
        // 居住地
        const val TYPE_CITY = 1
        // 身高
        const val TYPE_HEIGHT = 2
        // 学历
        const val TYPE_EDUCATION = 3
        // 星座
        const val TYPE_CONSTELLATION = 4
        // 职业
        const val TYPE_PROFESSION = 5
        // 公司
        const val TYPE_COMPANY = 6
        // 学校
        const val TYPE_SCHOOL = 7
        // 运动
        const val TYPE_SPORT = 8
        // 宠物
        const val TYPE_PET = 9
        // 吸烟
        const val TYPE_SMOKING = 10
        // 喝酒
        const val TYPE_DRINK = 11
        // 籍贯
        const val TYPE_HOMETOWN = 12
    }
    /**
     * Each instance returns the same constant key, so the key does not tell detail entries apart.
     */
    override fun uniqueKey(): Array<String?> {
        return arrayOf("0")
    }

    /**
     * 说明对应的图标
     */
    fun getIconRes(): Int {
        // Each of the twelve types maps to its own icon; for example, type 4 yields
        // icon_profile_constellation. Any other value, such as 0 or 13, yields 0, which is not a
        // resource ID, so callers need to check it before loading.
        return when(type) {
            TYPE_CITY -> R.drawable.icon_profile_city
            TYPE_HEIGHT -> R.drawable.icon_profile_height
            TYPE_EDUCATION -> R.drawable.icon_profile_education
            TYPE_CONSTELLATION -> R.drawable.icon_profile_constellation
            TYPE_PROFESSION -> R.drawable.icon_profile_profession
            TYPE_COMPANY -> R.drawable.icon_profile_company
            TYPE_SCHOOL -> R.drawable.icon_profile_school
            TYPE_SPORT -> R.drawable.icon_profile_sport
            TYPE_PET -> R.drawable.icon_profile_pet
            TYPE_SMOKING -> R.drawable.icon_profile_smoking
            TYPE_DRINK -> R.drawable.icon_profile_drink
            TYPE_HOMETOWN -> R.drawable.icon_profile_hometown
            else -> 0
        }
    }
}
