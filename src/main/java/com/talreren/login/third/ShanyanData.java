/*
 * Wraps the JSON returned by the one-key login callback, keeping only its token.
 */
package com.talreren.login.third;

import android.text.TextUtils;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

/**
 * Description : 免密登录时，回调返回的json封装
 */
public class ShanyanData implements Serializable {
    public String token; //Token

    public ShanyanData(String data) {
        // A null parse result leaves token null, so isValid returns false.
        ShanyanData shanyanData = (ShanyanData) JsonUtils.fromJson(data, ShanyanData.class);
        if (shanyanData != null) {
            this.token = shanyanData.token;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(this.token);
    }
}
