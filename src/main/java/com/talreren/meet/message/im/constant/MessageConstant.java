/*
 * Shared integers: a query page size and an empty-sid sentinel.
 */
package com.talreren.meet.message.im.constant;

public interface MessageConstant{

    /**
     * 分页查询：一页查询<PAGE_SIZE>条信件
     */
    int PAGE_SIZE = 20;
    /**
     * sid的默认为空值
     */
    int SID_NULL = -1;

}
