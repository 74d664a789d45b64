package com.talreren.business.profile.greet

// 配置是心动互动消息类型常量
const val GREET_FROM_LIKE_EACH_OTHER = 1
// 配置是会话消息类型常量
const val GREET_FROM_MESSAGE = 2
