/*
 * Probes microphone and camera access by actually opening the hardware, checks storage permission,
 * and opens this app's system settings page. Each probe treats any exception or unexpected state
 * as no access and releases the device before returning. The camera probe returns true without
 * probing on Android M and above, while the audio probe runs on every version. All methods are
 * static for Java callers.
 */
package com.talreren.business.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat

import com.talreren.base.util.ToastUtils
import com.talreren.common.application.BaseApplication

object PermissionCompat {

    @JvmStatic
    fun canRecordAudioBeforeAndroidM(): Boolean {
        // A 44100 Hz, stereo, 16-bit request; if the device rejects this format, getMinBufferSize
        // returns an error code and the constructor throws, which lands in the catch and yields
        // false.
        val sampleRate = 44100
        val bufferSize =
            AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        var isRecordSuccess: Boolean
        var audioRecord: AudioRecord? = null
        try {
            audioRecord =
                AudioRecord(
                    MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize
                )
            audioRecord.startRecording()
            // startRecording can fail without throwing, so the state is read back; anything other
            // than RECORDING counts as denied.
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop()
                audioRecord.release()
                isRecordSuccess = true
            } else {
                audioRecord.release()
                isRecordSuccess = false
            }
        } catch (e: Exception) {
            // audioRecord is still null here if the constructor itself threw.
            audioRecord?.release()
            isRecordSuccess = false
        }
        return isRecordSuccess
    }

    @JvmStatic
    fun canUseCameraBeforeAndroidM(): Boolean {
        // On M and above this skips the probe entirely and reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true
        }
        var camera: Camera? = null
        var isSupportCamera = true
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
            if (camera == null) {
                // Throwing sends a null camera down the same catch path, so it is reported as
                // unsupported.
                throw NullPointerException()
            } else {
                // Writing the parameters back to themselves makes the camera service do real work;
                // a denied or busy camera throws here.
                camera.parameters = camera.parameters
            }
        } catch (e: Exception) {
            isSupportCamera = false
        }
        // Runs whether or not the probe succeeded, so an opened camera is always handed back;
        // release errors are ignored.
        if (camera != null) {
            try {
                camera.stopPreview()
                camera.release()
            } catch (e: Exception) {
            }
        }
        return isSupportCamera
    }

    @JvmStatic
    fun goSetting(context: Context) {
        try {
            val intent = Intent()
            // Application details settings action; the package: URI picks this app's page.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.parse("package:" + context.packageName)
            intent.data = uri
            context.startActivity(intent)
        } catch (e: Exception) {
            // Reached when no activity can handle the intent or the start fails.
            ToastUtils.toast(context, "权限检测失败，请检查应用权限设置", 1)
        }
    }

    @JvmStatic
    fun hasStoragePermission(): Boolean {
        // Uses the application context, so this can be called without a Context argument.
        return ContextCompat.checkSelfPermission(
            BaseApplication.getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
