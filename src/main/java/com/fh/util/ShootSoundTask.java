/*
 * Plays the system camera-click sound on a background thread, only when the notification stream
 * volume is not zero. The task always returns null, so onPostExecute receives null.
 */
package com.fh.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

/**
 *  拍摄时播放声音的异步任务
 *
 */
public class ShootSoundTask extends AsyncTask<Integer, Integer, Boolean> {
	// 播放拍摄声的多媒体对象
	private MediaPlayer shootMP;
	private Context mContext;

	public ShootSoundTask(Context context) {
		mContext = context;
	}
	public ShootSoundTask(Activity context) {
		mContext = context;
	}
	@Override
	protected Boolean doInBackground(Integer... params) {
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int curMusicVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (curMusicVolume != 0) {
			if (shootMP == null) {
				// MediaPlayer.create returns null if the file cannot be prepared, which is why the
				// player is checked again before start().
				shootMP = MediaPlayer
						.create(
								mContext,
								Uri
										.parse("file:///system/media/audio/ui/camera_click.ogg"));
			}
			if (shootMP != null) {
				shootMP.start();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean isShoted) {
		super.onPostExecute(isShoted);
	}
}
