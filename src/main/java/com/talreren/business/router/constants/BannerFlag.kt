/*
 * Integer codes for banner types: 0 is the default, and 1 to 4 each name an unlock case.
 */
package com.talreren.business.router.constants

object BannerFlag {
    //默认banner类型
    const val DEFAULT_FLAG = 0
    //点赞解锁
    const val UNLOCK_LIKE = 1
    //解锁Repent选项
    const val UNLOCK_REPENT_OPTION = 2
    //延长恋情verify
    const val UNLOCK_EXTEND_RELATIONSHIP = 3
    //重开恋情verify
    const val UNLOCK_RESTART_RELATIONSHIP = 4
}
