/*
 * Asks for transient audio focus so that other players that respect focus pause.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.android.knowledge.MyApp;

/**
 * 手机设置相关
 */
public class PhoneSettingsUtil {

    /**
     * 停止后台音乐：申请音频焦点，其他播放器收到焦点丢失后暂停
     */
    public static void stopBackMusic() {
        AudioManager audioManager = (AudioManager) MyApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // With a null listener this app gets no callback when the focus later changes.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
