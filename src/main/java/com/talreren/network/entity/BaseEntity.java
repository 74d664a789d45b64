/*
 * Base for network data entities, giving Gson-based toString plus equality and hashing keyed on
 * the uniqueKey strings each subclass returns.
 */
package com.talreren.network.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 网络通信数据结构基类，这个基类用于辅助gson序列化数据和方便的toString操作
 */
public abstract class BaseEntity implements Serializable {
	private static final long serialVersionUID = -5653779708018744901L;

	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * @return 子类需要把自己的唯一标识对应的字段值作为字符串返回
	 */
	public abstract String[] uniqueKey();

	@Override
	public boolean equals(Object o) {
		String[] thisKeys = uniqueKey();
		// Without keys, comparison falls back to Object identity.
		if (thisKeys == null || thisKeys.length <= 0) {
			return super.equals(o);
		}

		// 非同类对象（含null）按默认规则比较
		if (!(o instanceof BaseEntity)) {
			return super.equals(o);
		}

		String[] oKeys = ((BaseEntity) o).uniqueKey();
		// The other object needs at least as many keys; its extra trailing keys are ignored, and
		// any empty or mismatched key falls back to identity.
		if (oKeys == null || oKeys.length < thisKeys.length) {
			return super.equals(o);
		}
		for (int i = 0; i < thisKeys.length; i++) {
			String key = thisKeys[i];
			if (TextUtils.isEmpty(key) || !key.equals(oKeys[i])) {
				return super.equals(o);
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		String[] keys = uniqueKey();
		if (keys == null || keys.length <= 0) {
			return super.hashCode();
		}

		int multKey = 0;
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (TextUtils.isEmpty(key)) {
				continue;
			}

			// Empty keys are skipped and overflow wraps. For keys {"a","b"}: 0*31+97=97, then
			// 97*31+98=3105.
			multKey = multKey * 31 + key.hashCode();
		}

		// A zero total, as when every key is empty, falls back to the identity hash.
		if (multKey == 0) {
			return super.hashCode();
		} else {
			return multKey;
		}
	}
}
