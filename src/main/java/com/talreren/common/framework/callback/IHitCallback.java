/*
 * Callback contract with one no-argument hit notification that carries no data.
 */
package com.talreren.common.framework.callback;

public interface IHitCallback {
	void hit();
}
