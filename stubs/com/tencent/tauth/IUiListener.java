// Stand-in for com.tencent.tauth.IUiListener (QQ open SDK: sharing through the QQ app; not served by any registry).
package com.tencent.tauth;

/** Told how a QQ share or request ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
