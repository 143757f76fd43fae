/*
 * Wraps one Context in a lazily created static singleton and uses it to query the package manager
 * and start activities. isAppsInstalled walks the music_app_list string array in order and returns
 * the first package that isAppInstalled reports as present, or null if none is. goOtherApp and
 * goBrowser both start activities through the same stored context.
 */
package com.daldanex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmeno.rxdrone.R;

/**
 * 设备辅助类
 */
public class DeviceUtils {

	Context context;
	public static DeviceUtils deviceUtils;

	private DeviceUtils(Context context) {
		this.context = context;
	}

	/**
	 * Only the context passed on the first call is stored. Later calls return that same instance
	 * and ignore their argument.
	 */
	public static synchronized DeviceUtils getInstance(Context context) {
		if (deviceUtils == null) {
			deviceUtils = new DeviceUtils(context);
		}

		return deviceUtils;
	}

	public String isAppsInstalled() {
		Resources resources = UIUtils.getResources();
		String[] appList = resources.getStringArray(R.array.music_app_list);

		for (int i = 0; i < appList.length; i++) {
			String packageName = appList[i];
			boolean installed = isAppInstalled(packageName);
			if (installed == true) {
				return packageName;
			}
		}

		return null;
	}

	/**
	 * 检测是否安装应用
	 */
	public boolean isAppInstalled(String uri) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException when no package has this name, which is
			// how the catch below produces false.
			pm.getPackageInfo(uri, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
			return installed;
		}
		return installed;
	}

	/**
	 * 打开其他应用
	 */
	public boolean goOtherApp(String uri) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				uri);
		// A null launch intent means the package is absent or declares no launcher activity.
		if (intent == null) {
			return false;
		} else {
			context.startActivity(intent);
			return true;
		}

	}

	/**
	 * 使用浏览器打开url
	 * @param uriUrl
	 */
	public void goBrowser(String uriUrl) {

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(uriUrl);
		intent.setData(content_url);
		// This flag is needed when the stored context is not an Activity, because starting an
		// activity from any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
