/*
 * Runs a visual countdown on an ImageView and announces the end with a broadcast. Each tick
 * disables the view and shows the next image (3, 2, 1, then a fallback) with a fade and shrink. On
 * finish the view is hidden and re-enabled, and the timer sends time_finish for photos or
 * time_finish_video otherwise.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zenmeno.rxdrone.R;
import com.task.VideoCapture;

public class MyCountTimer extends CountDownTimer {
	public static final int TIME_COUNT = 3000;// 默认倒计时总时长（ms）
	private ImageView btn;
	private String endStrRid;
	private VideoCapture videoCapture;
	/**
	 * Decremented once per onTick to choose the image; it starts at 3 for each new instance.
	 */
	private int downCount=3;
	private Context context;
	private boolean isphoto;

	/**
	 * 
	 * @param millisInFuture
	 *            表示以毫秒为单位 倒计时的总数
	 *            例如 millisInFuture=1000 表示1秒
	 *            
	 *
	 * @param countDownInterval
	 *            表示 间隔 多少毫秒 调用一次 onTick 方法
	 *            例如: countDownInterval =1000 ; 表示每1秒调用一次onTick()
	 * 
	 */
	public MyCountTimer(Context context, long millisInFuture, long countDownInterval, ImageView btn, String endStrRid, boolean isphoto) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.endStrRid = endStrRid;
		this.context=context;
		this.isphoto=isphoto;
	}
	
	/**
	 * 使用默认时间的构造函数
	 * 
	 * @param btn
	 *            要操作的按钮
	 * @param endStrRid
	 *            结束文字
	 */
	public MyCountTimer(ImageView btn, String endStrRid) {
		// Three seconds, one tick per second. This constructor leaves context null and isphoto
		// false, so onFinish sends time_finish_video through the button's own context.
		super(TIME_COUNT, 1000);
		this.btn = btn;
		this.endStrRid = endStrRid;
	}

	@Override
	public void onFinish() {// 当计时器走完计时总长后执行 例如（0秒）
		// A timer built without a button does nothing on tick or finish.
		if (btn == null) {
			return;
		}
		btn.setBackgroundResource(R.mipmap.com_time4);
		btn.setEnabled(true);
		btn.setVisibility(View.INVISIBLE);
		
		Intent intentt = new Intent();
		if(isphoto){
			intentt.setAction("time_finish");
		}else{
			intentt.setAction("time_finish_video");
			Log.d("###gesture_takevideo###", "###gesture_takevideo###time_finish_video");
		}
		(context != null ? context : btn.getContext()).sendBroadcast(intentt);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (btn == null) {
			return;
		}
		btn.setEnabled(false);
		btn.setVisibility(View.VISIBLE);
		if (downCount==3) {
			btn.setBackgroundResource(R.mipmap.com_time3);
		}else if(downCount==2){
			btn.setBackgroundResource(R.mipmap.com_time2);
		}else if(downCount==1){
			btn.setBackgroundResource(R.mipmap.com_time1);
		}else{
			btn.setBackgroundResource(R.mipmap.com_time4);
		}
		
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);//动画由完全不透明度逐渐过渡在一秒内完全透明化
		alpha.setDuration(900);
		btn.startAnimation(alpha);
		
		// Scales from 3.5 times the size down to half, pivoting on the view's centre in pixels.
		ScaleAnimation animation = new ScaleAnimation(3.5f, 0.5f, 3.5f, 0.5f,
				btn.getWidth()/2.0f,
				btn.getHeight()/2.0f);
				animation.setDuration(900);
				btn.startAnimation(animation);
		
		downCount--;//剩余秒数
	}

	public void setVideoC(VideoCapture videoCapture){
		this.videoCapture = videoCapture;
	}
}
