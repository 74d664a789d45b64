/*
 * Failure view that caches its image, tips text, title and refresh button in initViews, then lets
 * callers fill them through the BaseFailLayout setters. getDefaultFailLayout inflates the
 * app_default_loading_fail_layout resource and casts its root to this class, so that resource's
 * root element must be this class or the cast throws ClassCastException.
 */
package com.talreren.common.framework.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.common.R;

/**
 * Default load-failure layout with an image, tips text and a refresh button.
 */
public class AppDefaultFailLayout extends BaseFailLayout {

	private ImageView mFailImageView;
	private TextView mFailTipsTv;
	private Button mRefreshBtn;
	private TextView mTitle;

	public AppDefaultFailLayout(Context context) {
		super(context);
	}

	public AppDefaultFailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppDefaultFailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The setters below use these cached fields, so calling them before initViews has run, or with
	 * an id missing from the layout, fails with NullPointerException.
	 */
	@Override public void initViews() {
		mFailImageView = (ImageView) findViewById(R.id.load_fail_img_view);
		mFailTipsTv = (TextView) findViewById(R.id.load_fail_tips_view);
		mRefreshBtn = (Button) findViewById(R.id.refresh_btn);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.getPaint().setFakeBoldText(true);
	}

	/**
	 * Makes the button visible and enabled on every call, so a button hidden or disabled earlier
	 * comes back active with the new label and listener.
	 */
	@Override public void setRefreshBtn(String text, OnClickListener clickListener) {
		mRefreshBtn.setVisibility(VISIBLE);
		mRefreshBtn.setEnabled(true);
		mRefreshBtn.setText(text);
		mRefreshBtn.setOnClickListener(clickListener);
	}

	@Override public void setFailImgRes(int failImgIdRes) {
		mFailImageView.setImageResource(failImgIdRes);
	}

	@Override public void setFailText(String failText) {
		mFailTipsTv.setText(failText);
	}

	@Override public View getRefreshBtn() {
		return mRefreshBtn;
	}

	public View getFailLayout() {
		return findViewById(R.id.fail_layout);
	}

	/**
	 * Returns null for a null context; inflating with a null parent leaves the root without layout
	 * params.
	 */
	public static AppDefaultFailLayout getDefaultFailLayout(Context ctx) {
		if (ctx == null) {
			return null;
		}
		return (AppDefaultFailLayout) LayoutInflater.from(ctx).inflate(R.layout.app_default_loading_fail_layout, null);
	}
}
