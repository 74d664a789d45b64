/*
 * Message format codes stored in mailType; isNeedSyncFromServer checks for MAIL_TYPE_QA_GAME.
 */
package com.talreren.common.framework.im.entity.chat;

public interface IMMessageMailType {
	/**
	 * 文本消息
	 */
	int MAIL_TYPE_TEXT = 1;
	/**
	 * 图片消息
	 */
	int MAIL_TYPE_PHOTO = 3;
	/**
	 * 表情消息
	 */
	int MAIL_TYPE_EXPRESSION = 4;
	/**
	 * 通知消息
	 */
	int MAIL_TYPE_NOTIFICATION = 5;
	/**
	 * 问答游戏消息
	 */
	int MAIL_TYPE_QA_GAME = 6;
}
