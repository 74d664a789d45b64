/*
 * Single-method callback that delivers one value of type T.
 */
package com.talreren.common.framework.im.callback;

public interface ISimpleCallback<T> {

	void onCallback(T callback);
}
