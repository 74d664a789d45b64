/*
 * Process-wide singleton holding app-level UI settings: a title bar config and two optional
 * callbacks that BaseActivity reads to set up the status bar and to build empty and
 * network-failure pages. Each field starts null and is read at the moment of use, so a value set
 * later affects only screens that read it afterwards.
 */
package com.talreren.base.config;

import android.content.Context;

import com.gyf.immersionbar.ImmersionBar;
import com.talreren.base.config.entity.TitleBarConfig;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;

/**
 * @desc 配置管理器
 */
public class ConfigManager {
    //titleBar的相关替换配置，比如Bar的资源图片更换/显示等等
    private TitleBarConfig mTitleBarConfig;

    private OnImmersionBarConfigListener onImmersionBarConfigListener;

    private OnDefaultLayoutListener onDefaultLayoutListener;

    private ConfigManager() {

    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class SingleTon {
        static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return SingleTon.instance;
    }

    public void setTitleBarConfig(TitleBarConfig config) {
        this.mTitleBarConfig = config;
    }

    public TitleBarConfig getTitleBarConfig() {
        return mTitleBarConfig;
    }

    public void setOnImmersionBarConfigListener(OnImmersionBarConfigListener onImmersionBarConfigListener) {
        this.onImmersionBarConfigListener = onImmersionBarConfigListener;
    }

    public OnImmersionBarConfigListener getOnImmersionBarConfigListener() {
        return onImmersionBarConfigListener;
    }

    public void setOnDefaultLayoutListener(OnDefaultLayoutListener onDefaultLayoutListener) {
        this.onDefaultLayoutListener = onDefaultLayoutListener;
    }

    public OnDefaultLayoutListener getOnDefaultLayoutListener() {
        return onDefaultLayoutListener;
    }

    /**
     * baseActivity中的沉浸式状态栏配置项接口，
     * 在baseActivity中的方法 initImmersionBar中调用并传参数据回给调用者
     */
    public interface OnImmersionBarConfigListener {
        void onImmersionBarConfig(ImmersionBar bar, boolean keyboardEnable);
    }

    /**
     * Either method may return null, and BaseActivity then falls back to its built-in default
     * layout.
     */
    public interface OnDefaultLayoutListener {
        BaseEmptyLayout onGenerateEmptyLayout (Context context);
        BaseFailLayout onGenerateFailLayout(Context context);
    }
}
