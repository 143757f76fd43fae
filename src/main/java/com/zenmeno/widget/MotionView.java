/*
 * Turns joystick drags, phone tilt, walking steps and compass heading into control values and
 * passes them to a MsgCallback. Touch input arrives through the rocker view's RudderListener. Tilt
 * comes from smoothed accelerometer readings that move the rocker when one of grayFlag or
 * followFlag is set, and follow mode also runs a peak-and-valley step detector. Magnetic readings,
 * combined with the latest accelerometer values, give the heading. These paths write the shared
 * channel, step and degree fields and hand them on through sendValue; sensors run only between
 * startSensor and finishSensor.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.fh.listener.RudderListener;
import com.fh.util.Common;
import com.fh.util.MathUtils;
import com.fh.util.MsgCallback;
import com.micro.ViewUtils;
import com.micro.view.annotation.ViewInject;
import com.zenmeno.rxdrone.R;

public class MotionView extends RelativeLayout {
	private GestureDetector mGesture = null;
	/**
	 * Pixels of rocker movement per unit of smoothed tilt. It is replaced by the saved
	 * "sensitivity" preference when startSensor runs.
	 */
	private int sensitivity_value = 32;
	/**
	 * Window length for the xAVG and yAVG moving averages.
	 */
	private int queueLen = 16;
	private float[] xQueue = new float[queueLen];
	private float[] yQueue = new float[queueLen];
	private int rockerX = 128;
	private int rockerY = 128;
	private int height = 128;
	private int power = 128;
	private int channel1 = 128;
	private int channel2 = 128;
	private int channel3 = 128;
	private int channel4 = 128;
	private byte keep6 = 0;
	private byte keep7 = 0;

	private boolean followFlag = false;
	private boolean grayFlag = false;
	@ViewInject(R.id.rockerView)
	private RockerView rockerView;
	private float x_min;
	private float x_max;
	private float y_min;
	private float y_max;
	private MsgCallback msgCallback;
	/**
	 * Latest accelerometer reading, kept because calculateOrientation needs both this and the
	 * magnetic array.
	 */
	float[] accelerometerValues = new float[3];
	float[] magneticFieldValues = new float[3];
	private SensorManager sensorMgr;
	private Sensor aSensor;
	private Sensor mSensor;
	private int time = 0;
	private Thread thread = null;
	private boolean _motiveState = true;
	private int speed;
	private int degree;
	private float[] gravity;
	private float[] geomagnetic;
	private float x, y, z;
	private SharedPreferences sp;
	private int accelMagnitude;
	private boolean step;
	private Context mContext;
	SensorEventListener sensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// In manual mode sensor events are ignored, so only the rocker drives the channels.
			if (Common.isManualmode()) {
				return;
			}

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Tilt moves the rocker only when exactly one of the two modes is on. With both or
				// neither set, readings are still stored for the heading but not drawn. Axis 1
				// feeds x and axis 0 feeds y.
				if (!followFlag && grayFlag) {
					x = xAVG(event.values[1]);
					y = yAVG(event.values[0]);
					drawBySensor();
				}

				if (followFlag && !grayFlag) {
					detectStep(event.values);
					x = xAVG(event.values[1]);
					y = yAVG(event.values[0]);
					drawBySensor();
				}

				accelerometerValues = event.values;
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticFieldValues = event.values;
				calculateOrientation();

			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Previous magnitude, used by count1 and count2 to react only while the magnitude is rising.
	 * It is 0 until one of them records a value.
	 */
	private int last_a = 0;

	// 根据加速度幅值的峰谷变化检测一步
	private void detectStep(float[] event) {
		// Uses a hysteresis of 1.6. While rising, _lstValue tracks the peak, and a fall of more
		// than 1.6 below it switches to falling. While falling, it tracks the trough, and a rise
		// of more than 1.6 marks a step. For example, 11.5 then 9.7 switches to falling, and a
		// later 9.0 then 10.8 sets step.
		_curValue = magnitude(event[0], event[1], event[2]);
		if (_motiveState) {
			if (_curValue >= _lstValue) {
				_lstValue = _curValue;
			} else {
				if (Math.abs(_curValue - _lstValue) > 1.6) {
					_oriValue = _curValue;
					_motiveState = false;
				}
			}
		}
		// Not an else: after a switch to falling in the same call, this branch runs at once and
		// takes the current value as the first trough.
		if (!_motiveState) {

			if (_curValue <= _lstValue) {
				_lstValue = _curValue;
			} else {
				if (Math.abs(_curValue - _lstValue) > 1.6) {
					_oriValue = _curValue;
					_motiveState = true;
					step = true;
				}
			}
		}

	}

	private double _curValue;
	private double _oriValue;
	private double _lstValue;

	public double magnitude(float x, float y, float z) {
		double magnitude = 0;
		magnitude = Math.sqrt(x * x + y * y + z * z);
		return magnitude;
	}

	public void setFollowFlag(boolean flag) {
		followFlag = flag;
	}

	private void count(float[] event) {
		// Magnitude times ten is about 98 at rest, and 95 to 105 leaves channel2 at 128. A low
		// value is mirrored, so a=90 becomes 110, giving channel2 = (200-110)*90/95 = 85, flipped
		// to 170 when axis 0 exceeds 1.
		int a = (int) (Math.sqrt(event[0] * event[0] + event[1] * event[1] + event[2] * event[2]) * 10);

		channel1 = 128;
		channel2 = 128;
		if (a > 105 || a < 95) {
			if (a < 95) {
				a = 200 - a;
			}
			channel2 = (200 - a) * 90 / 95;
			if (a > 200) {
				channel2 = 0;
			}
			if (event[0] > 1) {
				channel2 = 255 - channel2;
			}
		}
		sendValue();
	}

	private void count1(float[] event) {
		accelMagnitude = (int) (Math.sqrt(event[0] * event[0] + event[1] * event[1] + event[2] * event[2]) * 10);

		int x_value = accelMagnitude;
		int y_value = accelMagnitude;
		// Acts only while the magnitude rises above 105. Axis 0 below -3 or above 5 sets channel2,
		// and axis 1 beyond ±5 sets channel1 with the same scaling, the positive side mirrored
		// through 255.
		if (last_a < accelMagnitude && accelMagnitude > 105) {

			/** 根据values[0]摇动操纵前后 **/
			if (event[0] < -3 || event[0] > 5) {
				channel2 = (200 - accelMagnitude) * 90 / 95;
				if (accelMagnitude > 200) {
					channel2 = 0;
				}
				if (event[0] > 5) {
					channel2 = 255 - channel2;
				}
			}
			/** 根据values[1]摇动操纵左右 **/
			if (event[1] < -5) {
				channel1 = (200 - accelMagnitude) * 90 / 95;
				if (accelMagnitude > 200) {
					channel1 = 0;
				}
			} else {
				if (event[1] > 5) {
					channel1 = (200 - accelMagnitude) * 90 / 95;
					if (accelMagnitude > 200) {
						channel1 = 0;
					}
					channel1 = 255 - channel1;
				}
			}
			sendValue();
			last_a = accelMagnitude;
		} else if (last_a == 0) {
			channel2 = 128;
			channel1 = 128;
			sendValue();
		}
	}

	private void count2(float[] event) {
		accelMagnitude = (int) (Math.sqrt(event[0] * event[0] + event[1] * event[1] + event[2] * event[2]) * 10);
		if (last_a < accelMagnitude && accelMagnitude > 105) {
			int aa = 128;
			if (accelMagnitude > 150) {
				aa = 152;
			} else if (accelMagnitude > 110) {
				aa = 136;
			}

			if (event[0] < 1) {

				// Integer arithmetic: with aa 136 and magnitude 120, 136/120 is 1, giving 100.
				int value = aa / accelMagnitude * 100;
				if (value >= 0) {
					channel2 = value;
				} else {
					channel2 = 0;
				}
			} else {
				int value = aa * accelMagnitude / 100;
				if (value <= 255) {
					channel2 = value;
				} else {
					channel2 = 255;
				}
			}

			sendValue();
			last_a = accelMagnitude;
		} else if (last_a == 0) {
			channel2 = 128;
			sendValue();
		}
	}

	private void calculateOrientation() {
		float[] values = new float[3];
		float[] R = new float[9];
		// 根据加速度传感器数据与磁场传感器数据来计算R(R是旋转矩阵)
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		// 再根据旋转矩阵R计算values
		SensorManager.getOrientation(R, values);

		// 把弧度转换成角
		values[0] = (float) Math.toDegrees(values[0]);
		// The rounded azimuth is then moved from -180..180 into 0..360, so -90 becomes 270;
		// exactly -180 is left as is.
		degree = Math.round(values[0]);

		// 方向0 - 180 -180 - 0
		if (degree > -180 && degree < 0) {
			degree = 360 + degree;
		}

		sendValue();

	}

	public MotionView(Context context) {
		super(context);
		mContext = context;
		initView(mContext);
	}

	public MotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(mContext);
	}

	public MotionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(mContext);
	}

	private void initView(Context context) {
		initQueue();
		inflate(context, R.layout.view_rx_motion, this);
		ViewUtils.inject(this);
		rockerView.setRudderListener(listener);

		if (thread == null) {
			thread = new Thread(Refresh);
			thread.start();
		}
	}

	private void initSensor() {
		// Reads the stored sensitivity and registers one listener for both accelerometer and
		// magnetometer at game rate. finishSensor unregisters it from both.
		sp = mContext.getSharedPreferences("ctrlSetting", Context.MODE_PRIVATE);

		sensitivity_value = sp.getInt("sensitivity", 32);
		sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		aSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorMgr.registerListener(sensorListener, aSensor, SensorManager.SENSOR_DELAY_GAME);
		sensorMgr.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	private RudderListener listener = new RudderListener() {

		@Override
		public void onSteeringWheelChanged(int action, Point p) {
			// The rocker position becomes channels 1 and 2 directly and is also kept in
			// rockerX/rockerY for the sensor path.
			rockerX = p.x;
			rockerY = p.y;
			channel1 = rockerX;
			channel2 = rockerY;
			sendValue();
		}
	};

	public void setGrayFlagr(boolean flag) {
		grayFlag = flag;
	}

	private void drawBySensor() {
		// Tilt under 0.2 on both axes counts as level, so the rocker returns to rest and the last
		// rocker channels are sent again.
		if (Math.abs(x) < 0.2 && Math.abs(y) < 0.2) {
			channel1 = rockerX;
			channel2 = rockerY;
			sendValue();
			rockerView.setRockerBack();
			rockerView.postInvalidate();
			return;
		}
		// The offset from the wheel point scales with sensitivity. For example, a smoothed x of
		// 0.5 at 32 moves 16 pixels.
		float newX = rockerView.getmWheelPoint().x + x * sensitivity_value;
		float newY = rockerView.getmWheelPoint().y + y * sensitivity_value;
		Point point = new Point((int) newX, (int) newY);
		// Targets farther than the attach radius are dropped without sending anything.
		if (MathUtils.getLength(rockerView.getmWheelPoint(), point) > rockerView.getAttachRadius()) {
			return;
		}

		if (rockerView.inCircle(newX, newY)) {
			// The channels sent here are the rockerX and rockerY last stored by the rudder
			// listener, not values computed from the tilt.
			channel1 = rockerX;
			channel2 = rockerY;
			sendValue();
			Point point2 = new Point((int) newX, (int) newY);
			rockerView.setRockerPosition(point2);
			rockerView.postInvalidate();
		} else {
			// Outside the wheel circle, the rocker is placed at the point MathUtils.getBorderPoint
			// returns for the wheel radius.
			Point borderPoint = MathUtils.getBorderPoint(rockerView.getmWheelPoint(), new Point((int) newX, (int) newY),
					rockerView.getWheelRadius());
			channel1 = rockerX;
			channel2 = rockerY;
			sendValue();
			rockerView.setRockerPosition(borderPoint);
			rockerView.postInvalidate();
		}
	}

	public void startSensor() {
		initSensor();
	}

	public void finishSensor() {
		if (sensorMgr != null)
			sensorMgr.unregisterListener(sensorListener);
	}

	public void setMsgCallback(MsgCallback msgCallback) {
		this.msgCallback = msgCallback;
	}

	/**
	 * Sends nothing without a callback. step is cleared only after a send, so a detected step
	 * appears in one message. Keep6 is never assigned in this class and stays 0.
	 */
	private void sendValue() {
		if (msgCallback != null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("Channel1", channel1);
			b.putInt("Channel2", channel2);
			b.putByte("Keep6", keep6);
			b.putBoolean("step", step);
			b.putInt("degree", degree);
			msg.what = 0x20005;
			msg.setData(b);
			msgCallback.onCallback(msg);
			step = false;
		}
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	Runnable Refresh = new Runnable() {
		public void run() {
		}
	};

	private void initQueue() {
		for (int i = 0; i < queueLen; i++) {
			xQueue[i] = 0;
		}
		for (int i = 0; i < queueLen; i++) {
			yQueue[i] = 0;
		}
	}

	// 滑动平均
	private float xAVG(float x) {
		// Shifts the 16-slot window left, appends the new sample and returns the mean. Because the
		// window starts at zero, a first reading of 1.6 averages to 0.1, which drawBySensor still
		// treats as level.
		float sum = 0;
		for (int i = 1; i < queueLen; i++) {
			xQueue[i - 1] = xQueue[i];
			sum += xQueue[i - 1];
		}
		xQueue[queueLen - 1] = x;
		sum += x;
		return sum / queueLen;
	}

	/**
	 * Same moving average as xAVG, over its own window.
	 */
	private float yAVG(float y) {
		float sum = 0;
		for (int i = 1; i < queueLen; i++) {
			yQueue[i - 1] = yQueue[i];
			sum += yQueue[i - 1];
		}
		yQueue[queueLen - 1] = y;
		sum += y;
		return sum / queueLen;
	}
}
