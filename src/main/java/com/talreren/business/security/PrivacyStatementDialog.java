/*
 * Non-cancelable dialog showing a privacy title and a text with tappable links, plus agree and
 * not-agree buttons. initView binds the views from the layout and wires both buttons to a
 * DialogListener; the dialog never dismisses itself on a tap, leaving that to the listener.
 */
package com.talreren.business.security;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talreren.business.R;
import com.talreren.lib.zaui.dialog.ZaBaseDialog;

public class PrivacyStatementDialog extends ZaBaseDialog {
    private TextView tvContent;
    private TextView tvTitle;
    private Button btnNotAgree;
    private Button btnAgree;
    private DialogListener dialogListener;

    public PrivacyStatementDialog(Activity activity) {
        super(activity);
    }

    /**
     * Uses the view bound in initView, so it must run after initView; the same holds for
     * setContent.
     */
    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * LinkMovementMethod lets ClickableSpans in the text react to taps, and the transparent
     * highlight hides the background drawn while a link is pressed.
     */
    public void setContent(SpannableString content){
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content, TextView.BufferType.SPANNABLE);
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_privacy_statement;
    }

    @Override
    public void clearOnDetach() {

    }

    @Override
    public void initView() {
        tvContent = findViewById(R.id.tv_privacy_content);
        tvTitle = findViewById(R.id.tv_title);
        btnAgree = findViewById(R.id.btn_agree);
        btnNotAgree = findViewById(R.id.btn_not_agree);
        // Back presses and outside taps cannot close the dialog, so the choice must come through
        // the buttons.
        setCancelable(false);
        btnNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener is optional; with none set, the buttons do nothing.
                if (null != dialogListener) {
                    dialogListener.onCancel();
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogListener) {
                    dialogListener.onAccept();
                }
            }
        });
    }

    public interface DialogListener {
        void onCancel();
        void onAccept();
    }

}
