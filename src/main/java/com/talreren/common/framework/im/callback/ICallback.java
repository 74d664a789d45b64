/*
 * Generic result callback: onSuccess with a value, or onFail with an error code and message.
 */
package com.talreren.common.framework.im.callback;

public interface ICallback<T> {

	/**
	 * 返回数据成功
	 */
	void onSuccess(T t);

	/**
	 * 返回异常
	 */
	void onFail(int errorCode, String errorMsg);

}
