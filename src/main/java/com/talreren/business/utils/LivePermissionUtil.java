/*
 * Checks for the microphone permission, or for camera plus microphone, before a live or video-call
 * feature starts, and reports the outcome through a LiveVideoPermissionCallback.
 * checkCameraAudioPermission is the entry point. When PermissionUtil.isAfterMVersion() holds, it
 * grants at once if the permissions are already held; otherwise it shows an explanation dialog
 * whose confirm button leads to executePermission. executePermission repeats the check and then
 * runs the runtime request through ZAPermission. On the other branch, executePermission probes the
 * hardware through PermissionCompat instead. The secretChat flag selects the audio-only set on
 * every path.
 */
package com.talreren.business.utils;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.talreren.business.R;
import com.talreren.business.constants.LiveVideoConstants;
import com.talreren.common.framework.permission.SettingDialog;
import com.talreren.common.utils.PermissionUtil;
import com.talreren.permission.Action;
import com.talreren.permission.lib.ZAPermission;

import java.util.List;

/**
 * <p>
 * 使用权限的类。在申请权限之前，如果有解释的话，先弹出对话框进行解释。
 * </p>
 *
 */
public class LivePermissionUtil {
    public static void checkCameraAudioPermission(final Context context, final LiveVideoPermissionCallback callback, final boolean secretChat) {
        if (PermissionUtil.isAfterMVersion()) {
            String title = "";
            String description = "";
            final String[] requestPermissions;

            // With secretChat only RECORD_AUDIO is checked, so a missing camera permission never
            // blocks it; otherwise both CAMERA and RECORD_AUDIO must be held.
            if (secretChat) {
                requestPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
                title = "麦克风";
                description = "请打开麦克风权限，才能进行拍摄、录制、直播开播或连麦";

            } else {
                requestPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                title = "视频通话：相机、录音";
                description = "请打开相机、音频录制，以便使用视频通话功能";
            }
            // A context that is not a FragmentActivity ends the flow here without calling the
            // callback, so the caller gets neither onGrant nor onDenied.
            if (!(context instanceof FragmentActivity)) {
                return;
            }
            FragmentActivity activity = (FragmentActivity) context;
            // 如果有权限
            if (PermissionUtil.hasPermission(activity, requestPermissions) && callback != null) {
                callback.onGrant(activity);
            } else {
                // 如果没有权限，则说明一下应该要开启的权限
                PermissionUtil.showExplainDialog(activity, title, description, new PermissionUtil.ExplainDialogCallBack() {
                    @Override
                    public void onSureClick() {
                        // Confirming only continues to executePermission, which checks again
                        // before requesting. Dismissing the dialog any other way leaves the
                        // callback uncalled.
                        executePermission(context, callback, secretChat);
                    }
                });
            }
        } else {
            executePermission(context,callback,secretChat);
        }
    }

    private static void executePermission(final Context context, final LiveVideoPermissionCallback callback, final boolean secretChat) {
        if (PermissionUtil.isAfterMVersion()) {
            final String[] m_permissions;
            if (secretChat) {
                m_permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            } else {
                m_permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }
            if (!(context instanceof FragmentActivity)) {
                return;
            }
            final FragmentActivity activity = (FragmentActivity) context;
            // A destroyed or finishing activity cannot host the request, so the flow stops
            // silently.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // 如果有权限
            if (PermissionUtil.hasPermission(activity, m_permissions) && callback != null) {
                callback.onGrant(activity);
            } else {
                // ZAPermission runs the system request and reports back through one of the two
                // actions. Both actions pass the original context, not the cast activity, to the
                // callback.
                ZAPermission.with(activity)
                        .permission(m_permissions)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (callback != null) {
                                    callback.onGrant(context);
                                }
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (callback != null) {
                                    callback.onDenied(context, secretChat);
                                }
                            }
                        })
                        .start();
            }
        } else {
            // Here no runtime request is made; the result depends only on what the
            // PermissionCompat probes report.
            if (secretChat) {
                if (PermissionCompat.canRecordAudioBeforeAndroidM()) {
                    callback.onGrant(context);
                } else {
                    callback.onDenied(context, true);
                }
            } else {
                // 6.0以下：相机与录音都可用，或角色为1、2时直接授权
                if ((((PermissionCompat.canUseCameraBeforeAndroidM()) &&
                        (PermissionCompat.canRecordAudioBeforeAndroidM()))) || (LiveVideoConstants.ROLE == 1)||(LiveVideoConstants.ROLE == 2)) {
                    callback.onGrant(context);
                } else {
                    callback.onDenied(context, false);
                }
            }
        }
    }

    /**
     * Subclasses must implement onGrant. onDenied has a default that can be overridden to replace
     * the settings prompt.
     */
    public abstract static class LiveVideoPermissionCallback {
        public abstract void onGrant(Context context);

        /**
         * Opens the settings dialog with the microphone-only text when secretChat is true, and the
         * microphone-and-camera text otherwise.
         */
        public void onDenied(Context context, boolean secretChat) {
            SettingDialog.show(context, secretChat ? R.string.permission_des_mic_for_live : R.string.permission_des_mic_camera_for_live);
        }
    }

}
