/*
 * Verification-code input made of an EditText, a request button and a progress bar. The owner
 * wires the button through setBtnListener and then drives its states by calling methods.
 * startRequest shows progress and blanks the disabled button, and updateTime shows each countdown
 * value on it. timeUp or requestComplete re-enable the button with text chosen by getBtnContent.
 * Text edits and focus changes go to optional listeners, and an OnButtonStateListener hears
 * countdown ticks and the start/end events that getBtnContent fires.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreren.common.R;

/**
 * 验证码输入框
 */
public class MessageCodeLayout extends FrameLayout {
    private OnEditContentListener onEditContentListener;
    private OnEditFocusChangeListener mFocusChangeListener;
    private OnButtonStateListener mOnButtonStateListener;
    private EditText editText;
    private ProgressBar progressBar;
    private Button requestBtn;
    /**
     * Selects both the button text and the onEnd/onStart event in getBtnContent; it starts as
     * true.
     */
    private boolean isRequest = true;

    public MessageCodeLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MessageCodeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCodeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null root drops the layout's root layout_ attributes, and addView then
        // gives the layout default FrameLayout params.
        View codeLayout = LayoutInflater.from(getContext()).inflate(R.layout.message_code_layout, null);
        this.addView(codeLayout);
        initView(codeLayout);
    }

    private void initView(View codeLayout) {
        editText = (EditText) codeLayout.findViewById(R.id.edittext);
        progressBar = (ProgressBar) codeLayout.findViewById(R.id.progressbar);
        requestBtn = (Button) codeLayout.findViewById(R.id.request_code);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for every change, including those made by clear and setEditText.
                if (onEditContentListener != null) {
                    onEditContentListener.textChange(s.toString());
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onFocusChange(hasFocus);
                }
            }
        });
    }

    public void setFocusChangeListener(OnEditFocusChangeListener focusChangeListener) {
        this.mFocusChangeListener = focusChangeListener;
    }

    /**
     * Nothing in this class calls startRequest, so this listener, or the owner's code behind it,
     * is what moves the button into its request state.
     */
    public void setBtnListener(OnClickListener listener) {
        requestBtn.setOnClickListener(listener);
    }

    /**
     * 设置按钮结束请求状态
     */
    public void requestComplete() {
        setProgressBarVisibility(false);
        setBtnEnable(true);
        // getBtnContent also notifies the state listener, so completing a request fires onEnd or
        // onStart as well.
        updateBtnText(getBtnContent());
    }

    /**
     * 开始请求
     */
    public void startRequest() {
        setProgressBarVisibility(true);
        setBtnEnable(false);
        // The text is emptied while the progress bar shows over the disabled button.
        updateBtnText("");
    }

    /**
     * 更新时间
     */
    public void updateTime(int time) {
        // Each tick formats time into the repeat_code_time string and also hides the progress bar,
        // so the first tick after startRequest ends the loading look; the listener gets the same
        // number as text, e.g. 59 as "59".
        updateBtnText(String.format(getResources().getString(R.string.repeat_code_time), time));
        setProgressBarVisibility(false);
        setBtnEnable(false);
        if (mOnButtonStateListener != null) {
            mOnButtonStateListener.onTimeCountdown(String.valueOf(time));
        }
    }

    /**
     * 时间到
     */
    public void timeUp() {
        // Reaches the same end state as requestComplete, but sets the text before re-enabling
        // rather than after.
        updateBtnText(getBtnContent());
        setProgressBarVisibility(false);
        setBtnEnable(true);
    }

    /**
     * 获取按钮内容
     */
    private String getBtnContent() {
        // Not a pure getter: besides choosing the text, it fires onEnd when isRequest is true and
        // onStart otherwise, so each call from timeUp or requestComplete produces exactly one
        // event.
        String btnContent;
        if (isRequest) {
            btnContent = getResources().getString(R.string.repeat_request_code);
            if (mOnButtonStateListener != null) {
                mOnButtonStateListener.onEnd();
            }
        } else {
            btnContent = getResources().getString(R.string.request_check_code_txt);
            if (mOnButtonStateListener != null) {
                mOnButtonStateListener.onStart();
            }
        }
        return btnContent;
    }

    private void updateBtnText(String s) {
        requestBtn.setText(s);
    }

    private void setBtnEnable(boolean enable) {
        requestBtn.setEnabled(enable);
    }

    private void setProgressBarVisibility(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public interface OnEditContentListener {
        void textChange(String text);
    }


    public void setOnEditContentListener(OnEditContentListener listener) {
        this.onEditContentListener = listener;
    }

    public interface OnButtonStateListener {
        void onTimeCountdown(String time);

        void onEnd();

        void onStart();
    }

    public interface OnEditFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    public void setOnButtonStateListener(OnButtonStateListener listener) {
        this.mOnButtonStateListener = listener;
    }

    /**
     * id is a string resource used as the hint.
     */
    public void setEditTextHideTxt(int id) {
        editText.setHint(id);
    }

    public void clear() {
        editText.setText("");
    }

    /**
     * The parameter shadows the field, hence this.editText.
     */
    public void setEditText(String editText) {
        this.editText.setText(editText);
    }

    /**
     * Restores focusability in case it was switched off, then asks for focus.
     */
    public void addFocusable() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
