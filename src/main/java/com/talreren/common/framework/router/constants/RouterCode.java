/*
 * Plain int constants numbered 0 to 6, so callers compare navigation types by simple equality.
 */
package com.talreren.common.framework.router.constants;

/**
 * 功能描述：模块间跳转返回码
 */
public interface RouterCode {
    int TYPE_DEFAULT = 0;
    int TYPE_MY_PROFILE = 1;
    int TYPE_CHAT = 2;
    int TYPE_VIP_CASHIER_DESK = 3;
    int TYPE_MESSAGE = 4;
    int TYPE_LIKE_YOU = 5;
    int TYPE_RECOMMEND = 6;
}
