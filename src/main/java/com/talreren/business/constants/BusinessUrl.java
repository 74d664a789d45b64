package com.talreren.business.constants;

/**
 * 公共URL链接
 */

public interface BusinessUrl {
    /**
     * 商品信息列表
     */
    String GET_PRODUCT_LIST = "product/list";
    /**
     * 获取照片列表
     */
    String GET_PHOTO_ALBUM = "photo/getPhotoList.do";
    /**
     * 获取问题
     */
    String GET_QA_QUESTION = "messageQuestion/getQuestion";
    /**
     * 创建支付订单
     */
    String CREATE_PAY_ORDER = "payment/createCommonOrder";
    /**
     * 检测24小时内是否仍有限定时间的折扣可以购买
     */
    String GET_PAY_24HOURS_LIMIT = "payment/hasPayInTime";
    /**
     * 获取关系详情
     */
    String GET_DETAIL_RELATION = "relation/getDetail";
    /**
     * 移除关系详情
     */
    String REMOVE_RELATION = "relation/removeRelation";
    /**
     * 获取移除类型列表
     */
    String GET_REMOVE_TYPE_LIST = "/relation/getRemoveType";
    /**
     * 获取举报列表
     */
    String GET_REPORT_LIST = "/report/getReportType.do";
    /**
     * 只举报头像照片不拉黑
     */
    String MEMBER_ACTION_REPORT = "/member/action/report";
    /**
     * 举报
     */
    String USER_REPORT = "/report/userReport.do";
    /**
     * 打招呼
     */
    String SEND_GREET_MESSAGE = "/message/greet";
}
