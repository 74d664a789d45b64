/*
 * Shows the privacy statement until the user accepts it, remembering acceptance in a stored
 * boolean preference. show() checks the flag: if already accepted it calls the listener's onPass,
 * otherwise it builds a PrivacyStatementDialog whose body has clickable bracketed titles that open
 * the agreement or privacy web page. Accepting stores the flag, calls onAgreeClick and dismisses
 * the dialog; declining only shows a toast and leaves the dialog open. setListener must be called
 * before show(), or the callbacks are skipped.
 */
package com.talreren.business.security;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.business.R;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.utils.ZAUIDialogUtil;
import com.talreren.common.web.h5.BaseHtmlActivity;
import com.talreren.gradle.plugin.instrument.ShadowDialog;
import com.talreren.lib.zaui.dialog.CommonDialog;

public class PrivacyStatementManager {

    public static final int GUIDE_PAGE = 1;

    private AgreeListener listener;
    /**
     * Web page addresses opened by the link spans; being public, static and mutable, they can be
     * replaced before a link is tapped, and an empty value disables that link.
     */
    public static String Protocol = "https://web.example/m/pms/agreement/index.html";
    public static String Policy = "https://web.example/m/pms/privacy/index.html";
    /**
     * Kept so that showConfirmDialog can show it again and onAccept can dismiss it.
     */
    private PrivacyStatementDialog statementDialog;
    private FragmentActivity activity;
    private int resId;

    public PrivacyStatementManager(FragmentActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    /**
     * True only after the user has accepted; the default of false makes a first run show the
     * dialog.
     */
    public boolean isPrivacyAgreed(){
        return PreferenceUtil.getBoolean(activity, "show_privacy_dialog", false);
    }

    public void show(){
        if (!isPrivacyAgreed()) {
            // A dialog cannot be attached to a finishing or destroyed activity, so it returns
            // quietly and neither listener method runs.
            if(activity.isFinishing() || activity.isDestroyed()){
                return;
            }
            showPrivacyStatementDialog(BaseApplication.getContext().getResources().getString(R.string.privacy_dialog_title), getContent());

        } else {
            if (listener != null) {
                listener.onPass();
            }
        }
    }

    /**
     * Creates a new dialog on each call and keeps it in statementDialog.
     */
    private void showPrivacyStatementDialog(String title, SpannableString content) {
        statementDialog = new PrivacyStatementDialog(activity);
        statementDialog.setTitle(title);
        statementDialog.setContent(content);
        statementDialog.setDialogListener(new PrivacyStatementDialog.DialogListener() {
            @Override
            public void onCancel() {
                // Declining does not dismiss the non-cancelable dialog, so the user stays on it
                // until accepting.
                ToastUtils.toast(activity, activity.getResources().getString(R.string.not_agree_privacy_tips));
            }

            @Override
            public void onAccept() {
                // Saves the flag before notifying, so a listener that calls isPrivacyAgreed
                // already sees true.
                PreferenceUtil.saveValue(activity, "show_privacy_dialog", true);
                if (listener != null) {
                    listener.onAgreeClick();
                }
                ShadowDialog.dismiss(statementDialog);
            }
        });
        statementDialog.show();
    }

    /**
     * Builds a non-cancelable notice with no close button whose one button closes the notice and
     * shows statementDialog again, so statementDialog must have been created first.
     */
    private void showConfirmDialog() {
        CommonDialog commonDialog = ZAUIDialogUtil.buildCommonDialog(activity);
        commonDialog.setSecondaryText(R.string.mast_agree_tips)
                .setSecondaryTextMargin(10,20,10,10)
                .setTopBtnText(R.string.privacy_back)
                .setCloseBtnVisibility(View.GONE)
                .setCancelableDialog(false)
                .setTopBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShadowDialog.dismiss(commonDialog);
                        ShadowDialog.show(statementDialog);
                    }
                });
        commonDialog.show();
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the privacy_content string into styled text with six clickable links. It expects six
     * 《…》 titles and alternates their targets: the first, third and fifth open the agreement page,
     * while the second, fourth and sixth open the privacy page.
     */
    private SpannableString getContent(){
        String allStr = BaseApplication.getContext().getResources().getString(R.string.privacy_content);
        SpannableString content = new SpannableString(allStr);
        //在指定位置设置超链接
        int protocolStart = content.toString().indexOf("《");
        // The + 1 makes the exclusive span end include the closing bracket: with 《 at 4 and 》 at
        // 9, the span covers 4 up to 10.
        int protocolEnd = content.toString().indexOf("》") + 1;
        // Each later search starts just past the previous match, so successive calls walk forward
        // through the pairs in order.
        int policyStart = content.toString().indexOf("《", protocolStart + 1);
        int policyEnd = content.toString().indexOf("》", protocolEnd) + 1;

        int twiceProtocolStart = content.toString().indexOf("《", policyStart + 1);
        int twiceProtocolEnd  = content.toString().indexOf("》", policyEnd) + 1;
        int twicePolicyStart = content.toString().indexOf("《", twiceProtocolStart + 1);
        int twicePolicyEnd = content.toString().indexOf("》", twiceProtocolEnd) + 1;

        int trebleProtocolStart = content.toString().indexOf("《", twicePolicyStart + 1);
        int trebleProtocolEnd = content.toString().indexOf("》", twicePolicyEnd) + 1;
        // The last pair is found from the end with lastIndexOf instead of searching forward.
        int treblePolicyStart = content.toString().lastIndexOf("《");
        int treblePolicyEnd = content.toString().lastIndexOf("》") + 1;

        // Each range gets a ClickableSpan that opens its page and draws without an underline, plus
        // a foreground span using color_ff8000; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goProtocolPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                protocolStart, protocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goPolicyPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goProtocolPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, twiceProtocolStart, twiceProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                twiceProtocolStart, twiceProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goPolicyPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, twicePolicyStart, twicePolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                twicePolicyStart, twicePolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goProtocolPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, trebleProtocolStart, trebleProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                trebleProtocolStart, trebleProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goPolicyPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, treblePolicyStart, treblePolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.color_ff8000)),
                treblePolicyStart, treblePolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Opens the privacy page in BaseHtmlActivity when Policy is non-empty; goProtocolPage does the
     * same with Protocol.
     */
    private void goPolicyPage() {
        if (!TextUtils.isEmpty(Policy)) {
            BaseHtmlActivity.start(activity, Policy);
        }
    }

    private void goProtocolPage(){
        if (!TextUtils.isEmpty(Protocol)) {
            BaseHtmlActivity.start(activity, Protocol);
        }
    }

    /**
     * onPass reports an earlier acceptance found by show(); onAgreeClick reports acceptance made
     * in the dialog just now.
     */
    public interface AgreeListener{
        void onAgreeClick();
        void onPass();
    }
}
