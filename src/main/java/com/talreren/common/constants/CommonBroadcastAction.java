package com.talreren.common.constants;

/**
 * 功能：通用广播
 */

public interface CommonBroadcastAction {
	/**
	 * H5发送广播
	 */
	String ACTION_BROADCAST_TO_H5 = "broadcast_to_h5";
	/**
	 * 支付完成（广播回调到H5）
	 */
	String ACTION_PAY_RESULT_TO_H5 = "pay_result_to_h5";

	/**
	 * 跳转登录页
	 */
	String ACTION_GO_TO_LOGIN_PAGE = "action_go_to_login_page";
	/**
	 * 跳转到隐私设置页面
	 */
	String ACTION_GO_TO_PROFILE_HIDE_PAGE = "action_go_to_profile_hide_page";
	/**
	 * 关闭【截图后意见反馈】Dialog
	 */
	String ACTION_CLOSE_SCREEN_SHOT_FEEDBACK_DIALOG = "action_close_screen_shot_feedback_dialog";
	/**
	 * 跳转设置页面
	 */
	String ACTION_GO_TO_SETTING_PAGE = "action_go_to_setting_page";
	/**
	 * 清理登录账号数据
	 */
	String ACTION_CLEAN_LOGIN_ACCOUNT_DATA = "action_clean_login_account_data";
	/**
	 * 进入后台
	 */
	String APP_GO_TO_BACKGROUND = "app_go_to_background";
	/**
	 * 进入前台
	 */
	String APP_GO_TO_FOREGROUND = "app_go_to_foreground";

	/**
	 * 电话响铃
	 */
	String CALL_STATE_RINGING = "call_state_ringing";
	/**
	 * 电话摘机（通话中）
	 */
	String CALL_STATE_OFFHOOK = "call_state_offhook";
	/**
	 * - 跳转Sense页面
	 */
	String JUMP_2_SENSE_ACTIVITY = "jump_2_sense_activity";
	/**
	 * - 情绪分析 - 进入测试中
	 */
	String EMOTION_ANALYSIS_SHOW_MINE_TEST = "emotion_analysis_show_mine_test";
	/**
	 * - 情绪分析 - 退出测试中
	 */
	String EMOTION_ANALYSIS_HIDE_MINE_TEST = "emotion_analysis_hide_mine_test";
	/**
	 * - 在线视频 - 取消
	 */
	String P2P_CANCEL = "p2p_cancel";

	/**
	 * - 上传图片成功
	 */
	String UPLOAD_IMG_SUCCESS = "upload_img_success";

	/**
	 * - 上传图片至服务器结果
	 */
	String UPLOAD_IMG_2_SERVER_RESULT = "upload_img_2_server_result";

	/**
	 * - 日志服务上传日志成功
	 */
	String LOG_UPLOAD_SUCCESS = "log_upload_success";
	/**
	 * - 日志服务上传日志失败
	 */
	String LOG_UPLOAD_FAIL = "log_upload_fail";
	/**
	 * - 【登录】互踢
	 */
	String OTHER_DEVICE_LOGIN = "other_device_login";
	/**
	 * - 【登录】失效
	 */
	String LOGIN_INVALID = "login_invalid";
	/**
	 * - CTID认证成功
	 */
	String CTID_AUTH_SUCCESS = "ctid_auth_success";

	/**
	 * - sense id 成功
	 */
	String MOTION_SENSEID_SUCCESS = "motion_senseid_success";
}
