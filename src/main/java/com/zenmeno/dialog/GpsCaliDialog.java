/*
 * Shows up to four calibration buttons. Each press plays SoundPoolUtil sound 3, reports an index
 * plus the alarm_id given at construction to the GpsDialogListener, and dismisses. Which buttons
 * are visible depends on item_value, set by setValue or by either show overload before
 * super.show(). The constructor sets the content view, but onCreate binds the buttons, so they are
 * null until first show. Until then, setValue and the labelled show only record values, and
 * onCreate applies them.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.Util.SoundPoolUtil;
import com.fh.util.Dbug;
import com.zenmeno.rxdrone.R;

public class GpsCaliDialog extends Dialog {
	/**
	 * Visibility mode, 1 to 4 as described at setValue; 2 is used when plain Dialog.show() runs
	 * without a mode.
	 */
	private int item_value = 2; // 对应的 按钮状态

	private Button diantiao;
	private Button geomag;
	private Button acceler;
	private Button gyroscope;

	private LayoutInflater inflater;
	private GpsDialogListener m_listener;
	private Activity m_context;

	/**
	 * -1 until a button is pressed; then 0 for acceler, 1 for geomag, 2 for gyroscope, 3 for
	 * diantiao, the value sent as btn_id.
	 */
	private int state = -1;
	/**
	 * Returned unchanged as the listener's second argument, so the caller can tell which alarm
	 * opened the dialog.
	 */
	private int out_value;

	private String accelerText;
	private String geomagText;
	private String gyroscopeText;
	private String diantiaoText;

	public interface GpsDialogListener {
		public void on_gps_dialog_listener(int btn_id, int alarm_id);
	}

	public GpsCaliDialog(Activity context, GpsDialogListener gdl, int alarm_id) {
		super(context, R.style.Dialog);
		setTitle("");
		m_listener = gdl;
		m_context = context;

		// The Activity supplies the inflater here and, in the click handlers, the application
		// context for SoundPoolUtil.
		inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_gpscali, null, false);
		out_value = alarm_id;
		setContentView(view);
		state = -1;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		acceler = (Button) findViewById(R.id.cali_acceler);
		acceler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
				state = 0;
				// The listener is called before dismiss(), while the dialog is still showing.
				m_listener.on_gps_dialog_listener(state, out_value);
				Dbug.i("GpsCaliDialog", "acceler");
				dismiss();
			}
		});

		geomag = (Button) findViewById(R.id.cali_geomag);
		geomag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

				state = 1;
				m_listener.on_gps_dialog_listener(state, out_value);
				Dbug.i("GpsCaliDialog", "geomag");
				dismiss();
			}
		});
		gyroscope = (Button) findViewById(R.id.cali_gyroscope);
		gyroscope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

				state = 2;
				m_listener.on_gps_dialog_listener(state, out_value);
				Dbug.i("GpsCaliDialog", "gyroscope");
				dismiss();
			}
		});
		diantiao = (Button) findViewById(R.id.cali_diantiao);
		diantiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

				state = 3;
				m_listener.on_gps_dialog_listener(state, out_value);
				Dbug.i("GpsCaliDialog", "diantiao");
				dismiss();
			}
		});

		// Applies a mode recorded before first show. Here mode 2 only hides diantiao and
		// gyroscope, without the explicit VISIBLE calls that setValue makes.
		if (item_value == 1) {// 1:只显示加速度计
			diantiao.setVisibility(View.GONE);
			gyroscope.setVisibility(View.GONE);
			geomag.setVisibility(View.GONE);
		} else if (item_value == 2) { // 2:隐藏陀螺仪和电调
			diantiao.setVisibility(View.GONE);
			gyroscope.setVisibility(View.GONE);
		} else if (item_value == 3) { // 3:隐藏电调
			diantiao.setVisibility(View.GONE);
		} else if (item_value == 4) { // 4:全部显示
			acceler.setVisibility(View.VISIBLE);
			diantiao.setVisibility(View.VISIBLE);
			gyroscope.setVisibility(View.VISIBLE);
			geomag.setVisibility(View.VISIBLE);
		}

		// Labels given to the five-argument show before first creation land here. Only accelerText
		// is tested, so all four are set together.
		if (accelerText != null) {
			acceler.setText(accelerText);
			geomag.setText(geomagText);
			gyroscope.setText(gyroscopeText);
			diantiao.setText(diantiaoText);
		}

		Dbug.i("GpsCali", "setValue - 0");

	}

	/**
	 * @param btn 显示哪些校准按钮，见 setValue
	 **/
	public void show(int btn) {
		setValue(btn);
		Dbug.i("GpsCali", "setValue - 2");
		super.show();
	}

	/**
	 * Labels are stored for onCreate and, once the views exist (diantiao non-null), applied at
	 * once; then the mode is set and the dialog shown.
	 */
	public void show(int btn, String accelText, String geomagText, String gyroText, String diantiaoText) {
		this.accelerText = accelText;
		this.geomagText = geomagText;
		this.gyroscopeText = gyroText;
		this.diantiaoText = diantiaoText;
		if (diantiao != null) {
			acceler.setText(this.accelerText);
			geomag.setText(this.geomagText);
			gyroscope.setText(this.gyroscopeText);
			diantiao.setText(this.diantiaoText);
		}
		setValue(btn);
		Dbug.i("GpsCali", "setValue - 2");
		super.show();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 显示哪些校准按钮：
	 * 1:只显示加速度计
	 * 2:显示加速度计和地磁
	 * 3:隐藏电调
	 * 4:全部显示
	 **/
	public void setValue(int btn) {
		Dbug.i("GpsCali", "setValue - 1");
		item_value = btn;
		// Before onCreate only item_value is recorded: show(3) on a new dialog stores 3, and
		// onCreate then hides just diantiao. Modes 1 and 3 only hide and do not re-show buttons
		// hidden by an earlier mode.
		if (diantiao != null) {
			if (item_value == 1) {
				diantiao.setVisibility(View.GONE);
				gyroscope.setVisibility(View.GONE);
				geomag.setVisibility(View.GONE);
			} else if (item_value == 2) {
				diantiao.setVisibility(View.GONE);
				gyroscope.setVisibility(View.GONE);
				acceler.setVisibility(View.VISIBLE);
				geomag.setVisibility(View.VISIBLE);
			} else if (item_value == 3) {
				diantiao.setVisibility(View.GONE);
			} else if (item_value == 4) {
				acceler.setVisibility(View.VISIBLE);
				diantiao.setVisibility(View.VISIBLE);
				gyroscope.setVisibility(View.VISIBLE);
				geomag.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setState(int _state) {
		state = _state;
	}

}
