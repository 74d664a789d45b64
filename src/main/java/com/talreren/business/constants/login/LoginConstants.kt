/*
 * Integer codes for the login and register flow: two source values, 0 and 1, and the register step
 * numbers 1 to 5, in step order.
 */
package com.talreren.business.constants.login

/**
 * 登录注册模块的常量
 */
object LoginConstants {
    const val SOURCE_REGISTER = 0
    const val SOURCE_INTERCEPT = 1

    /**
     * 注册流程->第一步:姓名
     */
    const val REGISTER_STEP_NAME = 1

    /**
     * 注册流程->第二步:性别
     */
    const val REGISTER_STEP_GENDER = 2

    /**
     * 注册流程->第三步:生日
     */
    const val REGISTER_STEP_BIRTHDAY = 3

    /**
     * 注册流程->第四步:地区
     */
    const val REGISTER_STEP_AREA = 4

    /**
     * 注册流程->第五步:上传照片
     */
    const val REGISTER_STEP_PHOTO = 5
}
