/*
 * A named HandlerThread that also holds a Handler passed in through setUIHandler.
 */
package com.fh.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zenmeno.rxdrone.MainApplication;

/**
 * 设置界面的 FTP 工作线程: 升级上传在这里跑, 结果交给界面的 Handler
 */
public class FtpHandlerThread extends HandlerThread {
	private Handler mUIHandler;

	public FtpHandlerThread(String name, Context context, MainApplication application) {
		super(name);
	}

	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}
}
