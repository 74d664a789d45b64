/*
 * Wraps ZAPermission runtime requests with an optional explanation dialog before the system prompt
 * and a settings dialog after a denial. Every request overload funnels into
 * requestPermission(Object, Context, ...), which either requests at once or shows the explanation
 * first and requests only after the user confirms. executePermission binds ZAPermission to a
 * FragmentActivity or an added Fragment. On denial it shows SettingDialog with the message and
 * cancelListener, then calls onDenied; on grant it calls onGranted. The WithoutExplain variants
 * pass a null title and text, so they never show the explanation.
 */
package com.talreren.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talreren.base.dialog.DialogUtil;
import com.talreren.common.R;
import com.talreren.common.framework.permission.SettingDialog;
import com.talreren.permission.Action;
import com.talreren.permission.lib.PermissionGroup;
import com.talreren.permission.lib.ZAPermission;

import java.util.List;

/**
 * 封装通用的权限弹窗
 */
public class PermissionUtil {
    /**
     * While this is true, whether the explanation shows depends only on the other conditions in
     * requestPermission; false would skip it for every request.
     */
    public static final boolean SHOW_EXPLAIN_DIALOG = true;

    /**
     * Delegates to ZAPermission.hasPermissions with the given names; requestPermission uses it to
     * decide whether to skip the explanation.
     */
    public static boolean hasPermission(Context context, @NonNull String... permission) {
        return ZAPermission.hasPermissions(context, permission);
    }

    /**
     * These callbacks fire only from executePermission, so neither runs when the explanation is
     * cancelled or the target cannot be bound.
     */
    public interface PermissonCallBack {
        /**
         * 权限申请成功后的回调
         */
        void onGranted();

        /**
         * 权限申请被拒绝后的回调
         */
        void onDenied();
    }

    public static boolean hasStoragePermission(Context context ) {
        // STORAGE and LOCATION are PermissionGroup constants, while the phone-state check passes a
        // single Manifest permission.
        return  ZAPermission.hasPermissions(context, PermissionGroup.STORAGE);
    }

    public static boolean hasPhoneStatePermission(Context context ) {
        return  ZAPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasLocationPermission(Context context) {
        return  ZAPermission.hasPermissions(context, PermissionGroup.LOCATION);
    }

    /**
     * 显示权限弹窗
     *
     * @param context   context
     * @param messageId 文案资源id
     */
    public static void showPermissionDialog(Context context, int messageId) {
        // No callback, so closing the dialog notifies nobody.
        showPermissionDialog(context, messageId, null);
    }

    /**
     * 显示权限弹窗
     *
     * @param context   context
     * @param messageId 文案资源id
     */
    public static void showPermissionDialog(Context context, int messageId, DialogCallBack callBack) {
        // Only the positive button dismisses and then calls callBack; cancelling by back or
        // outside touch, allowed by setCancelable(true), never calls it.
        DetachableClickListener listener = DetachableClickListener.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != callBack){
                    callBack.dismiss();
                }
            }
        });
        final AlertDialog alertDialog = DialogUtil.buildSysDialog(context)
                .setCancelable(true)
                .setTitle(R.string.permission_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.sure, listener)
                .create();
        alertDialog.show();
        listener.clearOnDetach(alertDialog);
    }

    /**
     * title=SD卡权限申请
     *
     * @param activity
     * @param message
     * @param callBack
     */
    public static void requestStoragePermission(FragmentActivity activity, int message, PermissonCallBack callBack, String desc) {
        // desc is passed as the explanation text; if it is null or empty the explanation is
        // skipped.
        requestPermission(activity, message, callBack, "SD卡权限申请", desc, PermissionGroup.STORAGE);
    }

    /**
     * title=SD卡权限申请，无需弹窗说明
     *
     * @param activity
     * @param messageId
     * @param callBack
     */
    public static void requestStoragePermissionWithoutExplain(FragmentActivity activity, int messageId, PermissonCallBack callBack) {
        // Passes a null cancelListener, title and text, so the request goes straight to
        // ZAPermission.
        requestPermission(activity, messageId, null, callBack, null, null, PermissionGroup.STORAGE);
    }

    /**
     * title=位置信息
     *
     * @param activity
     * @param message
     * @param callBack
     */
    public static void requestLocationPermission(FragmentActivity activity, int message, PermissonCallBack callBack) {
        // Location, camera and microphone requests carry fixed explanation text, so they show the
        // explanation unless the permissions are already held.
        requestPermission(activity, message, callBack, "位置信息", "请打开位置服务，才能帮你配对附近的用户", PermissionGroup.LOCATION);
    }

    /**
     * title=位置信息，无需弹窗说明
     *
     * @param activity
     * @param messageId
     * @param callBack
     */
    public static void requestLocationPermissionWithoutExplain(FragmentActivity activity, int messageId, PermissonCallBack callBack) {
        requestPermission(activity, messageId, null, callBack, null, null, PermissionGroup.LOCATION);
    }

    /**
     * title=拍摄
     *
     * @param activity
     * @param message
     * @param callBack
     */
    public static void requestCameraPermission(FragmentActivity activity, int message, PermissonCallBack callBack) {
        requestPermission(activity, message, callBack, "拍摄", "选见需要访问你的相机，用于拍摄照片", PermissionGroup.CAMERA);
    }

    /**
     * title=拍摄，无需弹窗说明
     *
     * @param activity
     * @param messageId
     * @param callBack
     */
    public static void requestCameraPermissionWithoutExplain(FragmentActivity activity, int messageId, PermissonCallBack callBack) {
        requestPermission(activity, messageId, null, callBack, null, null, PermissionGroup.CAMERA);
    }

    /**
     * title=麦克风
     *
     * @param activity
     * @param message
     * @param callBack
     */
    public static void requestMicPermission(FragmentActivity activity, int message, PermissonCallBack callBack) {
        requestPermission(activity, message, callBack, "麦克风", "请打开麦克风权限，才能进行拍摄、录制、直播开播或连麦", PermissionGroup.MICROPHONE);
    }

    /**
     * title=麦克风，无需弹窗说明
     *
     * @param activity
     * @param messageId
     * @param callBack
     */
    public static void requestMicPermissionWithoutExplain(FragmentActivity activity, int messageId, PermissonCallBack callBack) {
        requestPermission(activity, messageId, null, callBack, null, null, PermissionGroup.MICROPHONE);
    }

    public static void requestPermission(FragmentActivity activity, int message, PermissonCallBack callBack, String explainTitle, String explainMessage, @NonNull String... permissions) {
        // No cancelListener, so the settings dialog after a denial gets null.
        requestPermission(activity, message, null, callBack, explainTitle, explainMessage, permissions);
    }

    /**
     * 主动申请权限
     *
     * @param activity     activity上下文
     * @param message      弹窗内容
     * @param cancelListener     回调
     * @param permissions  所需权限
     * @param explainTitle 说明弹窗的title
     * @param explainMsg   说明弹窗的文案
     */
    public static void requestPermission(FragmentActivity activity, int message, DialogInterface.OnClickListener cancelListener, PermissonCallBack callBack, String explainTitle, String explainMsg, @NonNull String... permissions) {
        // The activity serves as both request target and Context, and the message id is resolved
        // to text before any dialog appears.
        requestPermission(activity, activity, activity.getString(message), cancelListener, callBack, explainTitle, explainMsg, permissions);
    }

    /**
     * 主动申请权限
     *
     * @param fragment     fragment
     * @param message      弹窗内容
     * @param callBack     回调
     * @param permissions  所需权限
     * @param explainTitle 说明弹窗的title
     * @param explainMsg   说明弹窗的文案
     */
    public static void requestPermission(Fragment fragment, int message, PermissonCallBack callBack, String explainTitle, String explainMsg, @NonNull String... permissions) {
        // fragment.getContext() is used before executePermission checks isAdded, so the fragment
        // must be attached when this is called.
        requestPermission(fragment, fragment.getContext(), fragment.getContext().getString(message), null, callBack, explainTitle, explainMsg, permissions);
    }

    /**
     * 主动申请权限
     *
     * @param fragment     fragment
     * @param message      弹窗内容
     * @param cancelListener     回调
     * @param permissions  所需权限
     * @param explainTitle 说明弹窗的title
     * @param explainMsg   说明弹窗的文案
     */
    public static void requestPermission(Fragment fragment, int message, DialogInterface.OnClickListener cancelListener ,PermissonCallBack callBack, String explainTitle, String explainMsg, @NonNull String... permissions) {
        requestPermission(fragment, fragment.getContext(), fragment.getContext().getString(message), cancelListener, callBack, explainTitle, explainMsg, permissions);
    }

    /**
     * 主动申请权限
     *
     * @param activity     activity上下文
     * @param message      弹窗内容
     * @param callBack     回调
     * @param explainTitle 说明弹窗的title
     * @param explainMsg   说明弹窗的文案
     * @param explain      所需权限
     */
    public static void requestPermission(FragmentActivity activity, String message, PermissonCallBack callBack,
                                         String explainTitle, String explainMsg, @NonNull String... explain) {
        // Same as the int-message overload but takes the message text directly.
        requestPermission(activity, activity, message, null, callBack, explainTitle, explainMsg, explain);
    }

    /**
     * 主动申请权限，支持Activity和Fragment
     *
     * @param object       Activity或者Fragment的上下文
     * @param context      上下文
     * @param message      弹窗内容
     * @param callBack     回调
     * @param explainTitle 说明弹窗的title
     * @param explainMsg   说明弹窗的文案
     * @param explain      所需权限
     */
    public static void requestPermission(final Object object, final Context context,
                                         final String message, final DialogInterface.OnClickListener cancelListener,
                                         final PermissonCallBack callBack, String explainTitle, String explainMsg, @NonNull String... explain) {
        // The request goes straight to ZAPermission when the permissions are already held, the
        // target is neither an Activity nor a Fragment, the title or text is empty, or
        // SHOW_EXPLAIN_DIALOG is false. Only otherwise is the explanation shown first.
        if (hasPermission(context, explain) || !(object instanceof Activity || object instanceof Fragment) || TextUtils.isEmpty(explainTitle) || TextUtils.isEmpty(explainMsg) || !SHOW_EXPLAIN_DIALOG) {
            executePermission(object, context, message, cancelListener, callBack, explain);
        } else {
            Activity activity = null;
            if (object instanceof Activity) {
                activity = (Activity) object;
            } else {
                // For a Fragment the host activity is used; showExplainDialog dereferences it, so
                // the fragment must be attached.
                activity = ((Fragment) object).getActivity();
            }

            // The request runs only from the confirm button; Cancel dismisses without requesting
            // and without calling either callback.
            showExplainDialog(activity, explainTitle, explainMsg, new ExplainDialogCallBack() {
                @Override
                public void onSureClick() {
                    executePermission(object, context, message, cancelListener, callBack, explain);
                }
            });
        }
    }

    private static void executePermission(final Object object, final Context context,
                                          final String message, final DialogInterface.OnClickListener cancelListener,
                                          final PermissonCallBack callBack, @NonNull String... explain){
        ZAPermission permission = null;
        // Only a FragmentActivity or a Fragment can be bound. A plain Activity passes the check in
        // requestPermission but returns here without requesting or calling back, as does a
        // Fragment that is not added.
        if (object instanceof FragmentActivity){
            permission = ZAPermission.with((FragmentActivity) object);
        }
        if (object instanceof Fragment) {
            if (!((Fragment) object).isAdded()) return;
            permission = ZAPermission.with((Fragment) object);
        }
        if (permission == null) return;

        permission.permission(explain)
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The settings dialog appears before onDenied runs, and it appears even
                        // when callBack is null.
                        SettingDialog.show(context, cancelListener, message);
                        if (null != callBack) {
                            callBack.onDenied();
                        }
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (null != callBack) {
                            callBack.onGranted();
                        }
                    }
                })
                .start();
    }

    /**
     * True from API 23, where permissions are granted at run time.
     */
    public static boolean isAfterMVersion(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public interface ExplainDialogCallBack {
        void onSureClick();
    }

    public static void showExplainDialog(Activity activity, String title, String msg, final ExplainDialogCallBack callBack) {
        // A finishing or destroyed activity makes this return silently, so the pending request
        // never runs and no callback fires.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Not cancelable, so the user must choose between confirm and Cancel; confirm relies on
        // AlertDialog dismissing itself after a button click.
        DialogUtil.buildSysDialog(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSureClick();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Notified by showPermissionDialog after the positive button dismisses the dialog.
     */
    public interface DialogCallBack {
        void dismiss();
    }
}
