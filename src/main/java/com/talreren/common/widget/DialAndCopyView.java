/*
 * Shows a popup of action buttons for a piece of text (copy, dial, or both) and performs the
 * chosen action on click. Each show method stores the text in mContent, builds a ButtonPopupWindow
 * with ids and labels, registers this object as its click listener, and shows it through the host
 * activity's support fragment manager. onClick sends the clicked view's id through onBtnClick to
 * copyString or dial. Both read the mContent stored by the latest show call. The show methods do
 * nothing when the BaseView's context is not a FragmentActivity.
 */
package com.talreren.common.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.ToastUtils;
import com.talreren.common.R;

public class DialAndCopyView implements View.OnClickListener {
    //复制,拨号视图的id

    public static final int ID_COPY = 100;
    /**
     * onBtnClick matches clicked view ids against these two constants, so they must stay distinct.
     */
    public static final int ID_DIAL = 101;

    // 使用对象
    private BaseView mBaseView;
    // 点击的按钮id
    private int mClickBtnId;
    // 复制或拨号的内容
    private String mContent;

    /**
     * The BaseView supplies the context for the activity lookup, clipboard and toast, and decides
     * where dialing starts from.
     */
    public DialAndCopyView (BaseView baseView) {
        this.mBaseView = baseView;
    }

    /**
     * 显示单显示复制
     *
     * @param content 复制的内容
     */
    public void showCopyView (String content) {
        if (getActivity() == null) {
            return;
        }
        // mContent is overwritten on each show call, so a click acts on the text passed to the
        // most recent call.
        mContent = content;
        ButtonPopupWindow buttonPopupWindow = ButtonPopupWindow.newInstance();
        // Ids and texts are paired by index, one label per button.
        buttonPopupWindow.setButtonIds(new int[]{ID_COPY});
        buttonPopupWindow.setButtonTexts(new String[]{getActivity().getString(R.string.copy)});
        buttonPopupWindow.setOnClickListener(this);
        buttonPopupWindow.show(getActivity().getSupportFragmentManager(), "copy");
    }

    /**
     * 显示单显示拨号
     *
     * @param content 拨号的内容
     */
    public void showDialView (String content) {
        if (getActivity() == null) {
            return;
        }
        mContent = content;
        ButtonPopupWindow buttonPopupWindow = ButtonPopupWindow.newInstance();
        buttonPopupWindow.setButtonIds(new int[]{ID_DIAL});
        buttonPopupWindow.setButtonTexts(new String[]{getActivity().getString(R.string.dial_phone)});
        buttonPopupWindow.setOnClickListener(this);
        buttonPopupWindow.show(getActivity().getSupportFragmentManager(), "dial");
    }

    /**
     * 显示拨号复制
     *
     * @param content 复制和拨号的内容
     */
    public void showDialAndCopyView (String content) {
        if (getActivity() == null) {
            return;
        }
        mContent = content;
        ButtonPopupWindow buttonPopupWindow = ButtonPopupWindow.newInstance();
        buttonPopupWindow.hideTitle();
        // Dial is first and copy second, matching the order of the labels on the next line.
        buttonPopupWindow.setButtonIds(new int[]{ID_DIAL, ID_COPY});
        buttonPopupWindow.setButtonTexts(new String[]{getActivity().getString(R.string.dial_phone), getActivity().getString(R.string.copy)});
        buttonPopupWindow.setOnClickListener(this);
        buttonPopupWindow.show(getActivity().getSupportFragmentManager(), "copy_and_dial");
    }

    /**
     * The popup needs a support fragment manager, so only a FragmentActivity context is returned;
     * any other context yields null.
     */
    public FragmentActivity getActivity () {
        Context context = mBaseView.getContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else {
            return null;
        }
    }

    /**
     * 返回是否是fragment
     */
    public boolean isFragment () {
        return mBaseView instanceof Fragment;
    }

    @Override
    public void onClick (View v) {
        // The clicked view's id picks the action: 100 copies, 101 dials, and any other id is
        // ignored.
        mClickBtnId = v.getId();
        onBtnClick(mClickBtnId);
    }

    /**
     * 根据按钮id的不同，处理按钮的不同事件
     *
     * @param btnId 按钮id
     */
    private void onBtnClick (int btnId) {
        switch (btnId) {
            case ID_COPY:
                copyString(mContent); //复制
                break;
            case ID_DIAL:
                dial(mContent);
                break;
            default:
                break;
        }
    }

    /**
     * Method description 复制字符串到粘贴板
     *
     * @param content 复制字符串
     */
    private void copyString (String content) {

        // Null or empty text is ignored: nothing is copied and no toast is shown.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mBaseView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        ToastUtils.toast(mBaseView.getContext(), R.string.copy_success);
    }

    /**
     * 拨号
     *
     * @param number 号码
     */
    private void dial (String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but places no
        // call; for example, "12345" becomes tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // When the BaseView is also a Fragment, the dialer is started from the fragment; otherwise
        // it is started from the activity.
        if (isFragment()) {
            //fragment调用activity的方法
            ((Fragment) mBaseView).startActivity(intent);
        } else {
            getActivity().startActivity(intent);
        }

    }
}
