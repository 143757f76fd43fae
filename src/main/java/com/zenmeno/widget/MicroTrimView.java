/*
 * Shows a seek bar that changes only through minus and plus controls. Each tap moves the tracked
 * value by two and plays the default notification sound, and every progress change goes to a
 * registered callback. Constructors read the range, start position and orientation from XML
 * attributes, then inflate a horizontal or vertical layout. The field pos mirrors the bar's
 * progress: onProgressChanged updates it, gaining window focus resyncs it, and the step handlers
 * read and write it.
 */
package com.zenmeno.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenmeno.rxdrone.R;

public class MicroTrimView extends LinearLayout {
	private final static String TAG="MicroTrimView_TAG";
	/**
	 * Value the step controls work from. It stays 0 until the bar first reports a change or the
	 * window gains focus, because initView sets the first progress before the change listener is
	 * attached.
	 */
	private int pos;
	private int mPos;
	private ImageView background;
	private SeekBar seekBar;
	private ImageButton subBtn, addBtn;
	private View vsub,vadd;
	private ICallBack iCallBack = null;
	/**
	 * Starting progress: 127 when the view is built from code alone, 128 when the XML omits the
	 * attribute.
	 */
	private int position = 127;
	/**
	 * Left false by the one-argument constructor, which skips initValue, so that path inflates the
	 * vertical layout.
	 */
	private boolean isHorizontal;
	private int ctrlY = 127;
	private int minRange = 0;
	private int maxRange = 255;
	private String title = "";
	private Context mContext;

	public interface ICallBack {
		void onClickButton(int position);
	}

	public MicroTrimView(Context context) {
		super(context);
		mContext = context;
		initView(mContext);
	}

	public MicroTrimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initValue(attrs);
		initView(context);
	}

	public MicroTrimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initValue(attrs);
		initView(mContext);
	}

	/**
	 * Must run before initView, which reads maxRange, position and isHorizontal to pick the layout
	 * and set up the bar.
	 */
	private void initValue(AttributeSet attrs) {
		TypedArray microTrim = mContext.obtainStyledAttributes(attrs, R.styleable.RxMicroTrim);
		maxRange=microTrim.getInteger(R.styleable.RxMicroTrim_maxRange, 255);
		position=microTrim.getInteger(R.styleable.RxMicroTrim_position, 128);
		isHorizontal=microTrim.getBoolean(R.styleable.RxMicroTrim_isHorizontal, true);
	}
	Ringtone mRingtone;
	 /**
	  * Restarts the ringtone loaded at the end of initView, so rapid taps each start a fresh
	  * sound. It does nothing when no ringtone was found, and the context argument is not used.
	  */
	 private void startAlarm(Context context) {
	        //正在播放时先停止，再重新播放
		 if (mRingtone != null) {
	            if (mRingtone.isPlaying()) {
	                mRingtone.stop();
	            }
	            mRingtone.play();
	        }
	    }
	 
	 /**
      * 播放系统默认闹钟声音
      */
     private void startAlarm1(Context context) {
         Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
         if(notification == null){
             return;
         }
         Ringtone r = RingtoneManager.getRingtone(context,notification);
         r.play();
     }
	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context) {
		if (isHorizontal) {
			inflate(context, R.layout.widget_rx_microtrim_h, this);
			seekBar = (SeekBar) findViewById(R.id.seekBar);
		} else {
			inflate(context, R.layout.widget_rx_microtrim, this);
			// The vertical layout must hold a VerticalSeekBar under this id, or the cast fails.
			seekBar = (VerticalSeekBar) findViewById(R.id.seekBar);
		}

		seekBar.setMax(maxRange);
		seekBar.setProgress(position);
		subBtn = (ImageButton) findViewById(R.id.subBtn);
		addBtn = (ImageButton) findViewById(R.id.addBtn);
		
		vsub = findViewById(R.id.trim_vsub);
		vadd = findViewById(R.id.trim_vadd);
		// vsub and vadd are extra touch areas wired to the same step-down and step-up logic as
		// subBtn and addBtn.
		vsub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap moves pos by two. For example, 130 becomes 128, the only result that
				// skips the sound, while 128 becomes 126 and plays it.
				if (pos > 0) {
					pos--;
					pos--;
					if(pos!=128){
						startAlarm(mContext);
						}
					seekBar.setProgress(pos);
				}
			}
		});

		vadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pos < seekBar.getMax()) {
					pos++;
					pos++;
					if(pos!=128){
					startAlarm(mContext);
					}
					seekBar.setProgress(pos);
				}
			}
		});

		subBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pos > 0) {
					pos--;
					pos--;
					if(pos!=128){
					startAlarm(mContext);
					}
					seekBar.setProgress(pos);
				}
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pos < seekBar.getMax()) {
					pos++;
					pos++;
					if(pos!=128){
					startAlarm(mContext);
					}
					seekBar.setProgress(pos);
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for every change, from taps, setPosition or elsewhere, since fromUser is
				// ignored, so the callback sees each new value and not only button clicks.
				pos = progress;
				if (iCallBack != null) {
					iCallBack.onClickButton(pos);
				}
			}
		});
		// 屏蔽拖动，只能通过按钮调整
		seekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch before the SeekBar's own handling sees it.
				return true;
			}
		});
		
		// Looked up once here. If the device has no default notification sound, mRingtone stays
		// null and taps are silent.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    if( notification != null){
	         mRingtone = RingtoneManager.getRingtone(mContext,notification);
	     }
	}

	public int getPosition() {
		return pos;
	}

	/**
	 * Setting the bar also triggers onProgressChanged, which notifies the callback when the value
	 * actually changes.
	 */
	public void setPosition(int progress) {
		pos = progress;
		seekBar.setProgress(progress);
	}

	public void onClickEvent(ICallBack iCallBack) {
		this.iCallBack = iCallBack;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Resyncs pos from the bar so the step controls start from the shown value, including
			// the start position set in initView.
			pos = seekBar.getProgress();
		}
	}
}
