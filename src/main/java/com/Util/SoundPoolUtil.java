/*
 * Plays short feedback sounds through a singleton that preloads three raw sound resources into a
 * SoundPool, and can also vibrate or play the default notification tone. init must run before
 * getInstance returns anything but null, and the static enable flag silences both play and
 * playSystemMusic.
 */
package com.Util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.zenmeno.rxdrone.R;

public class SoundPoolUtil {
	public static boolean enable = true;//是否允许发出声音

	private SoundPool soundPool;

	private static SoundPoolUtil soundPoolUtil;
	private Context mContext;

	private Vibrator mVibrator; // 声明一个振动器对象
	private int MUTE = 0;
	private int VIBRATE = 1;
	private int SOUND = 2;

	private long startTime = 0; //发声间隔要大于一定频率，故记录上次使用发出声音的时间

	private SoundPoolUtil(Context context) {
		mContext = context;
		soundPool = new SoundPool.Builder().build();
		soundPool.load(context, R.raw.button46, 1);
		soundPool.load(context, R.raw.photo_m, 1);
		soundPool.load(context, R.raw.button_gps, 1);
	}

	public static void init(Context cx) {
		if (soundPoolUtil == null) {
			soundPoolUtil = new SoundPoolUtil(cx);
		}
	}

	/**
	 * The context argument is not used; this returns whatever instance init created, or null
	 * before init.
	 */
	public static SoundPoolUtil getInstance(Context cx) {
		return soundPoolUtil;
	}

	public void playMusicS() {
		mVibrator = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
		AudioManager audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
		// 获取手机当前模式
		int mMode = audioManager.getRingerMode();
		// Only vibrate mode acts here; in normal and silent modes the method does nothing.
		switch (mMode) {
		case AudioManager.RINGER_MODE_NORMAL: // 普通模式
			break;
		case AudioManager.RINGER_MODE_SILENT: // 静音/无声
			// do nothing
			break;
		case AudioManager.RINGER_MODE_VIBRATE: // 震动
			/**
			 * 震动模式时执行震动，pattern--震动节奏，-1--不重复
			 */
			long[] pattern = { 100, 0, 100, 500 }; // OFF/ON/OFF/ON...
			mVibrator.vibrate(pattern, -1);
			break;
		}
	}

	// 声音提醒
	public void play(int resId) {
		if (!enable){
			return ;
		}

		long enddtime = System.currentTimeMillis();

		// Plays only if more than 200 ms have passed since the last sound that played; calls at 0,
		// 150 and 250 ms relative time play at 0 and 250.
		if (enddtime - startTime > 200) {

			float volume = 1;

			// Full volume on both channels, priority 0, no looping, normal playback rate.
			soundPool.play(resId, volume, volume, 0, 0, 1);

			startTime = enddtime;
		}
	}

	/**
	 * 系统提供手机提示音
	 */
	public static void playSystemMusic(Context context) {
		if (!enable){
			return ;
		}

		Uri ringtonUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Returns quietly when the system reports no default notification sound.
		if (ringtonUri == null) {
			return;
		}
		Ringtone rt = RingtoneManager.getRingtone(context, ringtonUri);

		rt.play();
	}
}
