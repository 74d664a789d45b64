/*
 * Send-result callback that returns the message with either success or a failure code and
 * description.
 */
package com.talreren.common.framework.im.callback;

public interface OnSendMessageCallback<T> {

	void onFail(T msg, int code, String codeDesc);

	void onSuccess(T msg);

}
