/*
 * Shows a confirmation dialog with title, message, image and sure/cancel buttons, and reports
 * which one closed it. The constructor inflates the layout and binds all views immediately, so the
 * setters can be called before show. Sure sets state to true and cancel sets it to false; both
 * then dismiss. The overridden dismiss passes state to the DialogListener.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.zenmeno.rxdrone.R;

public class GpsDialog extends Dialog {

	private LayoutInflater inflater;
	private DialogListener m_listener;
	private Activity m_context;

	private TextView title, message; // 标题
	private ImageView mImageView;
	private Button sure; // 确定按钮
	private Button cancel; // 关闭按钮

	/**
	 * Value sent to the listener on dismiss. It is false initially and keeps its last value
	 * between shows.
	 */
	private boolean state = false;
	private String titleText = "";
	private String msgText = "";

	public interface DialogListener {
		public void on_dialog_listener(boolean btn);
	}

	public GpsDialog(Activity context, DialogListener dl) {
		super(context, R.style.Dialog);
		setTitle("");
		m_listener = dl;
		m_context = context;

		inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(R.layout.gps_dialog, null, false));
		// Views are bound here rather than in onCreate, so the int setters work even before the
		// first show.
		title = (TextView) findViewById(R.id.title_d);
		message = (TextView) findViewById(R.id.message_tip);
		mImageView = (ImageView) findViewById(R.id.dialog_warrimg);
		sure = (Button) findViewById(R.id.sure);
		cancel = (Button) findViewById(R.id.cancel);
		if (!titleText.isEmpty()) {
			title.setText(titleText);
		}
		if (!msgText.isEmpty()) {
			message.setText(msgText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);
				state = true;
				dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(m_context.getApplicationContext()).play(3);

				state = false;
				dismiss();

			}
		});

	}

	@Override
	public void dismiss() {
		// Every dismiss() call reports, not only button presses, using whatever state holds at
		// that moment.
		super.dismiss();
		m_listener.on_dialog_listener(state);
	}

	public void setdTitle(int id) {
		title.setText(id);
	}

	/**
	 * Also stores the text in titleText.
	 */
	public void setdTitle(String s) {
		if (title != null)
			title.setText(s);
		titleText = s;
	}

	public void setdMessage(int id) {
		message.setText(id);
	}

	/**
	 * Also stores the text in msgText.
	 */
	public void setdMessage(String s) {
		if (message != null)
			message.setText(s);
		msgText = s;
	}

	public void setdPositiveButton(int id) {
		sure.setText(id);
	}

	public void setdNegativeButton(int id) {
		cancel.setText(id);
	}

}
