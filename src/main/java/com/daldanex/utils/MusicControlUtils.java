/*
 * Singleton that sends playback commands and list notifications as Intents. Playback commands put
 * a PlayCmd.Type under the CMD extra and, where needed, a raw resource id or file path under DATA.
 * They reach MusicPlayerService through startService, a broadcast, or both. The other methods send
 * broadcasts on fixed action strings, each with no data or one boolean extra, and only registered
 * receivers see them.
 */
package com.daldanex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fh.hdutil.IConstant;
import com.daldanex.bean.PlayCmd;
import com.daldanex.service.MusicPlayerService;

public class MusicControlUtils implements IConstant{
	static MusicControlUtils mInstance = null;

	private MusicControlUtils() {
	}

	public static synchronized MusicControlUtils getInstance() {
		if (mInstance == null)
			mInstance = new MusicControlUtils();
		return mInstance;
	}

	/**
	 * cmd_init only broadcasts and does not start the service, so a receiver must already be
	 * registered.
	 */
	public void cmd_init(Activity act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.MUSCIPLAY_BROADCAST");
		intent.putExtra("CMD", PlayCmd.Type.init);
		act.sendBroadcast(intent);
	}

	public void cmd_startRaw(Activity act,int asset) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.MUSCIPLAY_BROADCAST");
		intent.putExtra("CMD", PlayCmd.Type.start_raw);
		intent.putExtra("DATA", asset);
		act.sendBroadcast(intent);
		// The command goes out twice: once as a broadcast, and once through startService on a copy
		// of the intent with MusicPlayerService as its explicit target. startService also creates
		// the service if it is not running.
		act.startService(new Intent(intent).setClass(act, MusicPlayerService.class));
	}

	public void cmd_start(Activity act, String path) {
		// start and stop skip the broadcast and go straight to the service through an explicit
		// intent.
		Intent startIntent=new Intent(act, MusicPlayerService.class);
		startIntent.putExtra("CMD", PlayCmd.Type.start);
		startIntent.putExtra("DATA", path);
		act.startService(startIntent);
	}

	public void cmd_stop(Activity act) {
		Intent startIntent=new Intent(act,MusicPlayerService.class);
		startIntent.putExtra("CMD", PlayCmd.Type.stop);
		act.startService(startIntent);
	}

	/**发送系统切换列表的广播**/
	public void changeMusicList(Activity act, boolean status) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.CHANGE_LIST");
		// The flag travels under the SystemMusic extra.
		intent.putExtra("SystemMusic",status);
		act.sendBroadcast(intent);
	}

	/**发送刷新广播**/
	public void refreshMusicList(Context act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.REFRESHDATA");
		act.sendBroadcast(intent);
	}

	/**
	 * 发送选中状态的广播
	 */
	public void sedSelectSwitchStatusMsg(Activity act,boolean status) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.SWITCH_STATUS_BROADCAST");
		intent.putExtra("STATUS",status);
		act.sendBroadcast(intent);
	}

	/**
	 * 取消选中操作发送广播消息
	 */
	public void cancelSelectSwitchStatusMsg(Activity act,boolean status) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
		intent.putExtra("STATUS",status);
		act.sendBroadcast(intent);
	}

	public void sedScanMsg(Context act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");
		act.sendBroadcast(intent);
	}

	/**通知切换选择状态**/
	public void changeNotify(Context act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
		act.sendBroadcast(intent);
	}

	/**通知删除功能 --发送消息**/
	public void deleteNotify(Context act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.DELETE_FILES_BROADCAST");
		act.sendBroadcast(intent);
	}

	/**下载功能操作 --发送消息**/
	public void downloadNotify(Context act) {
		Intent intent = new Intent();
		intent.setAction("com.RxDrone.DOWNLOAD_FILES_BROADCAST");
		act.sendBroadcast(intent);
	}
}
