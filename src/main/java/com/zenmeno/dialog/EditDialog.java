/*
 * Shows a dialog for entering a number with title, message and yes/no buttons, and hands the
 * entered text to an OnclickListener. Setters only store values until onCreate, which runs on
 * first show and applies them through initView, initData and initEvent in that order. A
 * TextWatcher on the field warns with a toast when the value leaves minNum..maxNum. After each
 * edit it rewrites values above maxNum, and values below minNum once they have reached maxNum's
 * digit count. Yes passes the text, raised to minNum if lower, to onYesClick; no calls onNoClick;
 * both dismiss only when a listener is set.
 */
package com.zenmeno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fh.util.ToastUtil;
import com.zenmeno.rxdrone.R;

public class EditDialog extends Dialog {

	private EditText edit_number;

	// 标题及内容
	private TextView titleTv, messageTv;
	/**
	 * Initial field text. It is also substituted for empty text during range checks; the
	 * substitution affects only the check, not the field, which stays empty.
	 */
	private String defaultNum = "5";
	// 确定与取消按钮
	private Button yes, no;
	private String titleStr, messageStr, yesStr, noStr;
	private OnclickListener noOnclickListener;

	/**
	 * Digit limit installed as a LengthFilter in initView. With the default 3 and range 0..100,
	 * "999" can be typed, and the watcher caps it back to "100".
	 */
	private int maxLength = 3;
	private int maxNum = 100;
	private int minNum = 0;

	// 上下文
	private Context mContext;

	// 点击事件接口
	public interface OnclickListener {
		public void onYesClick(String newNumber);
		public void onNoClick();
	}

	public EditDialog(Context context) {
		super(context, R.style.Dialog_Msg);
		mContext = context;
	}

	private boolean messageVisibility = true;

	/**
	 * Null labels keep the current ones. The single listener serves both buttons.
	 */
	public void setOnclickListener(String no, String yes, OnclickListener onclickListener) {
		if (no != null) {
			this.noStr = no;
		}
		if (yes != null) {
			this.yesStr = yes;
		}
		this.noOnclickListener = onclickListener;
	}

	private CharSequence temp;
	private int editStart;
	private int editEnd;
	// 输入超出范围时提示，并在输入完成后限制到范围内
	TextWatcher mTextWatcher = new TextWatcher() {

		// Only warns and fires on every keystroke, so an intermediate value also toasts, e.g. "5"
		// on the way to "50" with minimum 10.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if (str == null || str.equals("")) {
				str = defaultNum;
			}
			int num = Integer.parseInt(str);
			if (num > maxNum || num < minNum) {
				ToastUtil.show(R.string.msg_input_error);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text is parsed as a decimal integer. "150" with maximum 100 becomes "100"; that
			// setText re-enters this watcher, which stops because "100" is in range.
			String str = s.toString();
			if (str.isEmpty()) {
				str = defaultNum;
			}
			int num = Integer.parseInt(str);
			if (num > maxNum) {
				ToastUtil.show(R.string.msg_input_error);
				edit_number.setText("" + maxNum);
			}
			// The length test lets short below-minimum input stand while typing continues: with
			// range 10..100, a 1-digit "5" stays, but with range 200..999 a 3-digit "150" becomes
			// "200".
			if (num < minNum && str.length() >= String.valueOf(maxNum).length()) {
				ToastUtil.show(R.string.msg_input_error);
				edit_number.setText("" + minNum);
			}

			editStart = edit_number.getSelectionStart();
			editEnd = edit_number.getSelectionEnd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		setCanceledOnTouchOutside(false);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (noOnclickListener != null) {
					String result = edit_number.getText().toString();
					// Empty text is passed on as "" unchanged. The maximum needs no check here,
					// since the watcher already capped it.
					if (!result.isEmpty() && Integer.parseInt(result) < minNum) {
						result = "" + minNum;
					}
					noOnclickListener.onYesClick(result);
					dismiss();
				}
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (noOnclickListener != null) {
					noOnclickListener.onNoClick();
					dismiss();
				}
			}
		});

	}

	private void initData() {
		if (titleStr != null) {
			titleTv.setText(titleStr);
		}
		if (messageStr != null) {
			messageTv.setText(messageStr);
		}
		if (yesStr != null) {
			yes.setText(yesStr);
		}

	}

	private void initView() {
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		titleTv = (TextView) findViewById(R.id.title);
		messageTv = (TextView) findViewById(R.id.message);
		edit_number = (EditText) findViewById(R.id.et_phone);
		// The watcher is attached before the default text is set, so the default is range-checked
		// too.
		edit_number.addTextChangedListener(mTextWatcher);
		edit_number.setText(defaultNum);

		// Replaces any filters on the field with one length filter; a value given to setMaxLength
		// before first show takes effect here.
		useMaxLength(maxLength);
		if (messageVisibility) {
			messageTv.setVisibility(View.VISIBLE);
		} else {
			messageTv.setVisibility(View.GONE);
		}

	}

	public void setTitle(String title) {
		titleStr = title;
	}

	public void setMessage(String message) {
		messageStr = message;
	}

	/**
	 * Applies at once when the views exist; otherwise it is only recorded for initView.
	 */
	public void setMessageVisibility(boolean visibility) {
		messageVisibility = visibility;
		if (messageTv == null) {
			return;
		}
		if (messageVisibility) {
			messageTv.setVisibility(View.VISIBLE);
		} else {
			messageTv.setVisibility(View.GONE);
		}
	}

	public void setDefaultNum(String defaultNum) {
		this.defaultNum = defaultNum;
	}

	public void setRange(int min, int max) {
		maxNum = max;
		minNum = min;
	}

	public void setMaxLength(int len) {
		this.maxLength = len;
	}

	/**
	 * Unlike setMaxLength, this also updates a field that already exists.
	 */
	public void useMaxLength(int len) {
		this.maxLength = len;
		if (edit_number != null) {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(len);
			edit_number.setFilters(filters);
		}
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), so onCreate has already laid out the content. It stretches the
		// window to fill the screen and removes the decor padding.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);
	}
}
