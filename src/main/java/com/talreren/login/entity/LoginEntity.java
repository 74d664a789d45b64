/*
 * Response body of a login call, flagging whether the account is new.
 */
package com.talreren.login.entity;

import com.talreren.network.entity.BaseEntity;

public class LoginEntity extends BaseEntity {

	/**
	 * 判断是否为新用户
	 */
	public boolean isNewUser;

	@Override
	public String[] uniqueKey() {
		return new String[0];
	}
}
