/*
 * Owns at most one AudioRecord and frees it on release; a second release finds null and does
 * nothing.
 */
package com.zenmeno.audio;

import android.media.AudioRecord;

/**
 * 录音管理 (对讲用, 应用中没有开始录音的入口, 只有释放)
 */
public class AudioRecordManager {

    private AudioRecord audioRecord;

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
