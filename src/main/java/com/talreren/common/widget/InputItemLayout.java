/*
 * An input row built around an EditText, with a left area, a middle container and a right area
 * that clears the field when tapped. The constructor inflates the layout from getLayoutResourceId,
 * then calls initViews, initAttrs and initListener in that order. Subclasses may override the
 * layout and the view lookup, but later steps use the looked-up views. The focus listener and the
 * text watcher show the right area only while the field is focused and non-empty, unless
 * isRightLayoutAlwaysVisibility is set. Text changes pass through getRealEditContent to an
 * OnEditTextChangeListener, and focus changes go to an OnEditTextFocusChangeListener.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;

public class InputItemLayout extends RelativeLayout {

    // 如果设置成true，右侧布局一直显示，在获取焦点之前也会显示右侧图标
    protected boolean isRightLayoutAlwaysVisibility;
    protected ImageView leftIcon; //左侧图标
    protected ImageView rightIcon; //右侧图标
    protected EditText editText;
    private FrameLayout leftLayout; //左侧布局
    protected ViewGroup middleLayout; //中间布局，可以添加自定义子view，相当于leftLayout和rightLayout中间，默认显示的View
    protected ViewGroup rightLayout; //右侧布局
    /**
     * Called on each focus change, after the built-in handling of the right area's visibility.
     */
    protected InputItemLayout.OnEditTextFocusChangeListener onEditTextFocusChangeListener;
    private View mLine;
    /**
     * Null means text changes are not reported to anyone.
     */
    private OnEditTextChangeListener listener;

    public InputItemLayout (Context context) {
        this(context, null);
    }

    public InputItemLayout (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItemLayout (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is attached to this view before initViews looks up its children; a subclass
        // layout must still contain every id that initViews and the later steps use.
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        initViews();
        // initAttrs runs before initListener, so text set from inputContentText produces no
        // watcher callback and no change event.
        initAttrs(attrs);
        initListener();
    }

    /**
     * Subclasses override this to inflate a different layout.
     */
    protected int getLayoutResourceId () {
        return R.layout.layout_input_item;
    }

    protected void initViews () {
        leftIcon = findViewById(R.id.left_icon);
        rightIcon = findViewById(R.id.right_icon);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        middleLayout = findViewById(R.id.middle_layout);
        editText = findViewById(R.id.edittext);
        mLine = findViewById(R.id.vline);
    }

    protected void initListener () {
        //edittext foucus 状态变化
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange (View v, boolean hasFocus) {
                // When the always-visible flag is set, focus changes leave the right area as it
                // is.
                if (!isRightLayoutAlwaysVisibility) {
                    //只有在isRightLayoutAlwaysVisibility == false 的情况下
                    if (hasFocus) {
                        // On gaining focus the clear area appears only if there is text: "ab"
                        // makes it VISIBLE and "" makes it GONE.
                        rightLayout.setVisibility(editText.getText().toString().length() > 0 ? VISIBLE : GONE);
                    } else {
                        rightLayout.setVisibility(GONE);
                    }
                }

                if (null != onEditTextFocusChangeListener) {
                    onEditTextFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        //edittext text watcher
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                if (null != editable) {
                    if (!isRightLayoutAlwaysVisibility) {
                        if (editText.hasFocus()) {
                            // The right area changes only while the field has focus, so text set
                            // on an unfocused field does not reveal it.
                            rightLayout.setVisibility(editable.toString().length() > 0 ? VISIBLE : GONE);
                        }
                    }

                    if (listener != null) {
                        // The listener receives the text after getRealEditContent, which
                        // subclasses can override to change it.
                        listener.onChange(getRealEditContent(editable.toString()));
                    }
                }
            }
        });

        //右侧工具集合点击事件(目前只有删除)
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                // Setting "" fires the watcher, which hides the right area when the field is
                // focused and reports getRealEditContent("") to the listener.
                editText.setText("");
            }
        });
    }

    private void initAttrs (AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InputItemLayout);
        CharSequence contentText = a.getText(R.styleable.InputItemLayout_inputContentText);
        // Only a present attribute sets text; without it the text from the inflated layout stays.
        if (null != contentText) {
            setContentText(contentText);
        }

        isRightLayoutAlwaysVisibility = a.getBoolean(R.styleable.InputItemLayout_inputRightLayoutAlwaysVisibility, false);

        CharSequence contentHint = a.getText(R.styleable.InputItemLayout_inputContentHint);
        if (null != contentHint) {
            setContentTextHint(contentHint);
        }

        //设置Hint颜色
        int contentHintColor = a.getColor(R.styleable.InputItemLayout_inputHintColor, ContextCompat.getColor(getContext(), R.color.list_item_hint_color));
        setContentTextHintColor(contentHintColor);

        //设置输入框字体大小
        float contentSize = a.getDimension(R.styleable.InputItemLayout_inputContentSize, DensityUtils.sp2px(getContext(), 14));
        editText.setTextSize(DensityUtils.px2sp(getContext(), contentSize));

        //设置输入框字体颜色
        int contentColor = a.getColor(R.styleable.InputItemLayout_inputContentColor, ContextCompat.getColor(getContext(), R.color.list_item_content_color));
        editText.setTextColor(contentColor);

        //设置左侧图标
        Drawable leftIconDrawable = a.getDrawable(R.styleable.InputItemLayout_inputLeftIcon);
        if (null != leftIconDrawable) {
            setLeftIcon(leftIconDrawable);
        }

        //设置右侧图标
        Drawable backgroundIconDrawable = a.getDrawable(R.styleable.InputItemLayout_inputRightIcon);
        if (null != backgroundIconDrawable) {
            // Through setRightIcon(Drawable) the drawable becomes the icon's background, whereas
            // setRightIcon(int) sets its image.
            setRightIcon(backgroundIconDrawable);
        }

        boolean isRightIconVisible = a.getBoolean(R.styleable.InputItemLayout_inputRightIconVisibility, true);
        if (!isRightIconVisible) {
            rightIcon.setVisibility(GONE);
        }

        //最大输入字数
        int maxCount = a.getInteger(R.styleable.InputItemLayout_inputMaxLength, -1);
        // -1 means no limit; for example, 11 caps input at 11 characters and 0 blocks all input.
        // setFilters replaces any filters already on the field.
        if (maxCount > -1) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxCount)};
            editText.setFilters(filters);
        }

        //输入框的格式
        int inputType = a.getInteger(R.styleable.InputItemLayout_inputType, -1);
        // Values 1 to 4 select number, password, single-line text or email input; -1 and any other
        // value leave the input type unchanged.
        setEditTextType(inputType);

        boolean lineVisibility = a.getBoolean(R.styleable.InputItemLayout_inputLineVisibility, true);
        if (!lineVisibility) {
            mLine.setVisibility(GONE);
        }

        // 是否显示编辑框右侧布局
        boolean rightLayoutVisibility = a.getBoolean(R.styleable.InputItemLayout_inputRightLayoutVisibility, true);
        // The always-visible flag overrides inputRightLayoutVisibility. Otherwise false hides the
        // right area, and true leaves it as inflated until the focus listener changes it.
        if (isRightLayoutAlwaysVisibility) {
            // 一直显示
            rightLayout.setVisibility(VISIBLE);
        } else {
            if (!rightLayoutVisibility) {
                // 默认不显示
                rightLayout.setVisibility(GONE);
            }
        }

        a.recycle();
    }

    /**
     * 设置输入框的模式
     * @param inputType type
     */
    private void setEditTextType (int inputType) {
        // Cases mirror the inputType attribute values; values without a case fall through without
        // effect.
        switch (inputType) {
            case 4:
                // 输入邮箱地址
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                // 输入单行文本
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                // 输入密码
                editText.setTypeface(Typeface.DEFAULT);
                editText.setTransformationMethod(new PasswordTransformationMethod());
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 1:
                // 输入数字
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    /**
     * 设置输入框内容
     * @param cs 数据
     */
    public void setContentText (CharSequence cs) {
        editText.setText(cs);
    }

    /**
     * 替换左侧布局
     * @param view view
     */
    public void replaceLeftLayout (View view) {
        // Existing children are removed first, so the container holds only the given view
        // afterwards; the same applies to the right and middle replace methods.
        leftLayout.removeAllViews();
        leftLayout.addView(view);
    }

    /**
     * 设置edittext输入框类型
     * @param inputType inputType
     */
    public void setInputType (int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * 替换右侧布局
     * @param view view
     */
    public void replaceRightLayout (View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
    }

    /**
     * 添加View到中间容器
     * @param view view
     */
    public void replaceMiddleLayout (View view) {
        middleLayout.removeAllViews();
        middleLayout.addView(view);
    }

    /**
     * 设置左侧图标
     * @param resId resId
     */
    public void setLeftIcon (int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setLeftIcon (Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    public void setLeftIconVisible (int visible) {
        leftIcon.setVisibility(visible);
    }

    /**
     * 设置右侧图标
     * @param resId resId
     */
    public void setRightIcon (int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIcon (Drawable drawable) {
        // setBackground draws the drawable behind the view rather than as its image, so any image
        // set through setRightIcon(int) is drawn over it.
        rightIcon.setBackground(drawable);
    }

    public void setRightIconVisible (int visible) {
        rightIcon.setVisibility(visible);
    }

    /**
     * 设置右侧布局的visible
     * @param visible visible
     */
    public void setRightLayoutVisible (int visible) {
        rightLayout.setVisibility(visible);
    }

    /**
     * 设置左侧布局的visible
     * @param visible visible
     */
    public void setLeftLayoutVisible (int visible) {
        leftLayout.setVisibility(visible);
    }

    /**
     * 设置标题字号
     * @param size 字号
     */
    public void setTitleTextSize (int size) {
        // Despite the name, this sizes the EditText's text, in sp.
        editText.setTextSize(size);
    }

    /**
     * 设置标题颜色
     * @param color 颜色值
     */
    public void setTitleTextColor (int color) {
        // Takes a colour resource id and resolves it, like setContentTextColor.
        editText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * 设置输入框提示
     * @param hint hint
     */
    public void setContentTextHint (CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * 设置hint颜色
     * @param hintColor int hintColor
     */
    public void setContentTextHintColor (int hintColor) {
        // Takes a resolved colour value; this is the form initAttrs passes in.
        editText.setHintTextColor(hintColor);
    }

    /**
     * 设置输入框提示
     * @param resId resId
     */
    public void setContentTextHint (int resId) {
        editText.setHint(getResources().getString(resId));
    }

    /**
     * 设置输入框字体颜色
     * @param resId resId
     */
    public void setContentTextColor (int resId) {
        editText.setTextColor(ContextCompat.getColor(getContext(), resId));
    }

    /**
     * 获取输入框内容
     * @return CharSequence
     */
    public CharSequence getContentText () {
        // Returns the EditText's own Editable, so later edits show up in the returned object.
        return editText.getText();
    }

    public void setListener (OnEditTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * requestFocus triggers the focus listener, which updates the right area and notifies
     * onEditTextFocusChangeListener.
     */
    public void addFocusable () {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void setOnEditTextFocusChangeListener (OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
        this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
    }

    public void clear () {
        // Like tapping the right area, this fires the watcher and reports the empty text to the
        // listener.
        editText.setText("");
    }

    public void setSelection (int length) {
        // The position must lie between 0 and the current text length, otherwise EditText throws
        // IndexOutOfBoundsException.
        editText.setSelection(length);
    }

    protected String getRealEditContent(String content) {
        // By default the change listener receives the field text unchanged.
        return content;
    }

    /**
     * Gets the full current text after each change, not the changed range.
     */
    public interface OnEditTextChangeListener {
        void onChange(String s);
    }

    /**
     * Receives the same view and focus flag as the EditText's own focus listener.
     */
    public interface OnEditTextFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }
}
