package com.talreren.common.framework.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talreren.base.util.NetworkUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.common.application.BaseApplication;
import com.talreren.common.utils.ChannelUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * App and device facts: version, package, channel, install id, screen, network, and the "UA"
 * string sent with every request (cookie "ua", header "User-Agent") and appended to the WebView
 * user agent.
 * <p>
 * The UA is a list of key=value pairs joined by '&amp;', values URL-encoded, so it is plain ASCII
 * with no ';', ',' or spaces and can be used as a cookie value:
 * {@code app=..&ver=..&vc=..&platform=17&os=android&osv=..&brand=..&model=..&ch=..&sub=..&did=..&sw=..&sh=..&net=..[&aid=..][&token=..]}.
 * {@code aid} (the ANDROID_ID) is only added when asked for and after the user accepted the
 * privacy statement.
 */
public class DeviceInfoManager {

    /** Preference set to true once the user agreed to the privacy statement. */
    private static final String PREF_PRIVACY_AGREED = "show_privacy_dialog";
    private static final String PREF_INSTALL_ID = "device_info_install_id";
    private static final String PREF_MAIN_CHANNEL = "device_info_main_channel";
    private static final String PREF_SUB_CHANNEL = "device_info_sub_channel";

    /** Platform code of this app at the server (the IM login uses the same, IConfig.SYSTEM_PLATFORM). */
    public static final int SYSTEM_PLATFORM = 17;

    private static volatile DeviceInfoManager sInstance;

    private volatile Boolean mPrivacyShow;
    private volatile String mMainChannelId;
    private volatile String mSubChannelId;
    private volatile String mDeviceId;
    private volatile String mAndroidId;
    private volatile String mVersionName;
    private volatile int mVersionCode = -1;
    private volatile String mAppName;
    /** The UA part that does not change while the process lives. */
    private volatile String mStaticUA;

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoManager();
                }
            }
        }
        return sInstance;
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    /**
     * Marks the privacy statement as agreed (true) or not for this process.
     */
    public void setIsPrivacyShow(boolean privacyShow) {
        mPrivacyShow = privacyShow;
    }

    public boolean isPrivacyShow() {
        Boolean value = mPrivacyShow;
        if (value == null) {
            return PreferenceUtil.getBoolean(context(), PREF_PRIVACY_AGREED, false);
        }
        return value;
    }

    /**
     * Platform code of this app, as the server knows it (same as the IM login platform).
     */
    public int getSystemPlatform() {
        return SYSTEM_PLATFORM;
    }

    public String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public String getVersionName() {
        if (mVersionName == null) {
            loadPackageInfo();
        }
        return mVersionName == null ? "" : mVersionName;
    }

    private int getVersionCode() {
        if (mVersionCode < 0) {
            loadPackageInfo();
        }
        return Math.max(mVersionCode, 0);
    }

    @SuppressWarnings("deprecation")
    private void loadPackageInfo() {
        Context context = context();
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mVersionName = info.versionName == null ? "" : info.versionName;
            mVersionCode = Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            mVersionName = "";
            mVersionCode = 0;
        }
    }

    /**
     * The application label.
     */
    public String getAppName() {
        if (mAppName == null) {
            Context context = context();
            if (context == null) {
                return "";
            }
            String name = null;
            try {
                ApplicationInfo info = context.getApplicationInfo();
                CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
                name = label == null ? null : label.toString();
            } catch (RuntimeException ignored) {
                // fall back to the package name
            }
            mAppName = TextUtils.isEmpty(name) ? context.getPackageName() : name;
        }
        return mAppName;
    }

    /**
     * Main channel id: the one set by {@link #setChannel}, else the build's channel.
     */
    public String getMainChannelId() {
        if (mMainChannelId == null) {
            loadChannel();
        }
        return mMainChannelId;
    }

    public String getSubChannelId() {
        if (mSubChannelId == null) {
            loadChannel();
        }
        return mSubChannelId;
    }

    /**
     * Overrides the channel (e.g. from the app store's install referrer). Kept across launches.
     * Empty values keep the current ones.
     */
    public synchronized void setChannel(String mainChannelId, String subChannelId) {
        if (TextUtils.isEmpty(mainChannelId)) {
            return;
        }
        mMainChannelId = mainChannelId;
        mSubChannelId = TextUtils.isEmpty(subChannelId) ? ChannelUtils.DEFAULT_SUB_CHANNEL : subChannelId;
        mStaticUA = null;
        Context context = context();
        PreferenceUtil.saveValue(context, PREF_MAIN_CHANNEL, mMainChannelId);
        PreferenceUtil.saveValue(context, PREF_SUB_CHANNEL, mSubChannelId);
    }

    private synchronized void loadChannel() {
        if (mMainChannelId != null && mSubChannelId != null) {
            return;
        }
        Context context = context();
        String main = PreferenceUtil.getString(context, PREF_MAIN_CHANNEL, null);
        String sub = PreferenceUtil.getString(context, PREF_SUB_CHANNEL, null);
        if (TextUtils.isEmpty(main)) {
            String[] channel = ChannelUtils.parseChannel(ChannelUtils.getChannel(context));
            main = channel[0];
            sub = channel[1];
        }
        mSubChannelId = TextUtils.isEmpty(sub) ? ChannelUtils.DEFAULT_SUB_CHANNEL : sub;
        mMainChannelId = main;
    }

    /**
     * Id of this installation: a random id made on first use and kept in the preferences. It
     * reads no hardware identifier, so it may be used before the privacy statement is agreed.
     */
    public String getDeviceId() {
        if (mDeviceId == null) {
            synchronized (this) {
                if (mDeviceId == null) {
                    Context context = context();
                    String id = PreferenceUtil.getString(context, PREF_INSTALL_ID, null);
                    if (TextUtils.isEmpty(id)) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        PreferenceUtil.saveValue(context, PREF_INSTALL_ID, id);
                    }
                    mDeviceId = id;
                }
            }
        }
        return mDeviceId;
    }

    /**
     * ANDROID_ID, or "" before the privacy statement is agreed or when unavailable.
     */
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        if (!isPrivacyShow()) {
            return "";
        }
        if (mAndroidId == null) {
            Context context = context();
            String id = null;
            try {
                id = context == null ? null
                        : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException ignored) {
                // unavailable
            }
            mAndroidId = id == null ? "" : id;
        }
        return mAndroidId;
    }

    public int getScreenWidthPixels() {
        DisplayMetrics metrics = displayMetrics();
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public int getScreenHeightPixels() {
        DisplayMetrics metrics = displayMetrics();
        return metrics == null ? 0 : metrics.heightPixels;
    }

    private static DisplayMetrics displayMetrics() {
        Context context = context();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    /**
     * Current network, one of the NetworkType constants (-1 when not connected).
     */
    public int getNetworkType() {
        return NetworkUtils.getNetworkType(context());
    }

    public int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context != null ? context : context());
    }

    public String getUAInfo(String token) {
        return getUAInfo(token, false);
    }

    /**
     * @param token          login token to carry, or null
     * @param isIMEIRequired whether the request wants a device identifier (only given after the
     *                       privacy statement was agreed)
     */
    public String getUAInfo(String token, boolean isIMEIRequired) {
        StringBuilder ua = new StringBuilder(getStaticUA());
        append(ua, "net", String.valueOf(getNetworkType()));
        if (isIMEIRequired) {
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                append(ua, "aid", androidId);
            }
        }
        if (!TextUtils.isEmpty(token)) {
            append(ua, "token", token);
        }
        return ua.toString();
    }

    private String getStaticUA() {
        String value = mStaticUA;
        if (value == null) {
            StringBuilder ua = new StringBuilder();
            append(ua, "app", getPackageName());
            append(ua, "ver", getVersionName());
            append(ua, "vc", String.valueOf(getVersionCode()));
            append(ua, "platform", String.valueOf(getSystemPlatform()));
            append(ua, "os", "android");
            append(ua, "osv", Build.VERSION.RELEASE);
            append(ua, "sdk", String.valueOf(Build.VERSION.SDK_INT));
            append(ua, "brand", Build.BRAND);
            append(ua, "model", Build.MODEL);
            append(ua, "ch", getMainChannelId());
            append(ua, "sub", getSubChannelId());
            append(ua, "did", getDeviceId());
            append(ua, "sw", String.valueOf(getScreenWidthPixels()));
            append(ua, "sh", String.valueOf(getScreenHeightPixels()));
            value = ua.toString();
            // Not cached before the context exists, so an early call doesn't pin empty values.
            if (context() != null) {
                mStaticUA = value;
            }
        }
        return value;
    }

    private static void append(StringBuilder ua, String key, String value) {
        if (ua.length() > 0) {
            ua.append('&');
        }
        ua.append(key).append('=').append(encode(value));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
