/*
 * Gives each editable profile item an integer code from 0 to 9, with -1 as DEFAULT. The
 * source-retained EditProfileType annotation limits annotated values to these codes.
 */
@file:JvmName("EditProfilePathKt")

package com.talreren.meet.mine.arouter.path

import androidx.annotation.IntDef

//编辑项：0.身高 1.学历 2.职业 3.公司 4.学校 5.故乡 6.运动 7.宠物 8.抽烟 9.饮酒
@IntDef(HEIGHT, EDUCATION_LEVEL, PROFESSION, COMPANY, SCHOOL, HOMETOWN, MOVEMENT, PET, SMOKE, DRINK, DEFAULT)
@Retention(AnnotationRetention.SOURCE)
annotation class EditProfileType {
}

const val DEFAULT = -1
const val HEIGHT = 0
const val EDUCATION_LEVEL = 1
const val PROFESSION = 2
const val COMPANY = 3
const val SCHOOL = 4
const val HOMETOWN = 5
const val MOVEMENT = 6
const val PET = 7
const val SMOKE = 8
const val DRINK = 9
