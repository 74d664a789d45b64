/*
 * Popup that switches voice playback between the loudspeaker and the earpiece. One shared instance
 * is built on first use, and its constructor puts audio into communication mode and picks the
 * speaker unless a wired headset is plugged in. showPopup sets communication mode again, shows the
 * popup under the anchor view and starts proximity-sensor updates, and each reading then chooses
 * speaker or earpiece. A click toggles the output by hand, and dismiss sets the audio mode back to
 * normal.
 */
package com.talreren.meet.message.ui.chat.p2p.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.application.BaseApplication;
import com.talreren.log.LogUtils;

public class PlayModePopup extends PopupWindow implements View.OnClickListener,
        SensorEventListener {

    /**
     * Set on the first getInstance or showPopup call and never cleared in this class, so later
     * calls reuse the same popup and audio state.
     */
    private static PlayModePopup instance = null;
    private AudioManager mAudioManager;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    public static PlayModePopup getInstance() {
        if (instance == null) {
            instance = new PlayModePopup();
        }
        return instance;
    }

    public PlayModePopup() {
        try {
            mAudioManager = (AudioManager) BaseApplication.getContext().getSystemService(Context
                    .AUDIO_SERVICE);
            if (mAudioManager != null) {
                //强制切换
                int stream = AudioManager.STREAM_VOICE_CALL;
                mAudioManager.adjustStreamVolume(stream, AudioManager.ADJUST_SAME, AudioManager
                        .FLAG_ALLOW_RINGER_MODES);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // With a wired headset plugged in, the speaker is turned off so sound stays in the
                // headset; onSensorChanged also returns early in that case.
                if (mAudioManager.isWiredHeadsetOn()) {
                    mAudioManager.setSpeakerphoneOn(false);
                } else {
                    mAudioManager.setSpeakerphoneOn(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSensorManager = (SensorManager) BaseApplication
                .getContext().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        initView();
    }


    public void registerSensor() {
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterSensor() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    @Override
    public void dismiss() {
        // Restores the normal mode that the constructor or showPopup switched away from.
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        super.dismiss();
    }

    private void initView() {
    }

    public static void showPopup(View v) {
        // The popup sits 10 dp below the anchor, and its x offset is the anchor width minus 60 dp;
        // for example a 300 px anchor at density 2 gives x = 300 - 100 - 20 = 180 px and y = 20
        // px.
        int offset = DensityUtils.dp2px(v.getContext(), 10f);
        PlayModePopup instance = PlayModePopup.getInstance();
        if (instance.mAudioManager != null) {
            instance.mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        instance.showAsDropDown(v, v.getWidth() - DensityUtils.dp2px(v.getContext(), 50f) - offset,
                offset);
        instance.registerSensor();
    }

    @Override
    public void onClick(View v) {
        // Speaker off counts as earpiece, so each click flips the output to the other route.
        if (isEarphone()) {
            changeToSpeaker();
        } else {
            changeToReceiver();
        }
    }

    private boolean isEarphone() {
        return !mAudioManager.isSpeakerphoneOn();
    }

    public void changeToSpeaker() {
        mAudioManager.setSpeakerphoneOn(true);
    }


    public void changeToReceiver() {
        mAudioManager.setSpeakerphoneOn(false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAudioManager.isWiredHeadsetOn()) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float range = event.values[0];
            LogUtils.d("onSensorChanged", "range=" + range + ", max=" + mSensor.getMaximumRange());
            // A reading at the sensor's maximum range means nothing is close, so sound goes to the
            // speaker; anything nearer, such as 0.0 against a maximum of 5.0, means the phone is
            // at the ear and picks the earpiece.
            if (range >= mSensor.getMaximumRange()) {
                changeToSpeaker();
            } else {
                changeToReceiver();
            }
        }
    }
}
