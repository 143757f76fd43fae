/*
 * Moves the music stream volume by a signed step, clamped to the stream's own range, and reports
 * "level/max" in one toast that is reused across calls.
 */
package com.fh.lib;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

/**
 * 音量调节提示: 按增量调节媒体音量并提示
 */
public class VolumeToast {

    private final Context context;
    private final AudioManager audioManager;
    private Toast toast;

    public VolumeToast(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVol() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void show(int delta) {
        // With a maximum of 15, level 14 and delta +3 clamp to 15; a large negative delta stops at
        // 0.
        int volume = Math.max(0, Math.min(getMaxVol(), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta));
        // Flags 0 changes the level without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        toast = ProgressToasts.show(context, toast, "♪ " + volume + "/" + getMaxVol());
    }
}
