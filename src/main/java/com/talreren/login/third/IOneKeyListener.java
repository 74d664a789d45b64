/*
 * Callback type for the result of a one-key phone-number pre-fetch.
 */
package com.talreren.login.third;

public interface IOneKeyListener {
    /**
     * 预取号
     */
    interface IOneKeyPreLoginListener {
        void onResult(boolean success, OneKeyPreLoginEntity entity);
    }
}
