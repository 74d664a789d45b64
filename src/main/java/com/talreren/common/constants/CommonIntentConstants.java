package com.talreren.common.constants;

/**
 * 功能：通用Intent常量
 */

public interface CommonIntentConstants {
	/**
	 * 拦截返回
	 */
	String INTENT_INTERCEPT_GO_BACK = "intercept_go_back";
	/**
	 * 是否自动左滑
	 */
	String SHOULD_AUTO_SWIPE_LEFT = "should_auto_swipe_left";
	/**
	 * 文件路径
	 */
	String FILE_PATH = "file_path";
	/**
	 * 通用（没有特别指向）
	 */
	String SOURCE = "source";
	/**
	 * 标题文字
	 */
	String TITLE = "title";
	/**
	 * 消息文字
	 */
	String MESSAGE = "message";
	/**
	 * 图片上传结果
	 */
	String UPLOAD_IMG_RESULT = "upload_img_result";
	/**
	 * 链接URL
	 */
	String URL = "URL";

	/**
	 * 通用分类
	 */
	String CATEGORY = "category";
	/**
	 * 通用计数
	 */
	String COUNT = "count";
}
