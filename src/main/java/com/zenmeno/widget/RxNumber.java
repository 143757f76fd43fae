/*
 * Provides an integer entry widget: a titled text field between minus and plus buttons, with three
 * handlers sharing currValue. The buttons step currValue and write it into the field. Every change
 * to the field's text is parsed back into currValue and reported to the registered ICallBack.
 * initValue reads the limit, start value and title from XML and must run before initView.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeno.rxdrone.R;

public class RxNumber extends LinearLayout {

    private EditText numberET;
    private Button subBtn;
    private Button addBtn;
    private Context mContext;
    private TextView titleTx;
    private ICallBack iCallBack = null;

    private int currValue = 12;
    private int maxValue = 0XFF;

    private String title = "";

    public RxNumber(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public RxNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initValue(attrs);
        initView(mContext);
    }

    public RxNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        mContext = context;
        initValue(attrs);
        initView(mContext);
    }

    /**
     * Attribute indices: 0 is the start value (default 12), 1 the maximum (default 255), 2 the
     * title, which is null when absent.
     */
    private void initValue(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RxNumber);
        maxValue = a.getInteger(1, 0XFF);
        currValue = a.getInteger(0, 12);
        title = a.getString(2);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_rx_number, this);
        titleTx = (TextView) findViewById(R.id.title);
        subBtn = (Button) findViewById(R.id.subBtn);
        addBtn = (Button) findViewById(R.id.addBtn);
        numberET = (EditText) findViewById(R.id.numberET);
        subBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1, so it never steps to 0 or below.
                if (currValue > 1) {
                    --currValue;
                    // setText also runs afterTextChanged below, which reports the same value to
                    // the callback a second time.
                    numberET.setText(String.valueOf(currValue));
                    if (iCallBack != null) {
                        iCallBack.onClickButton(currValue);
                    }
                }
            }
        });
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops one below maxValue: with 255, the highest value it reaches
                // is 254.
                if (currValue < maxValue - 1) {
                    ++currValue;
                    numberET.setText(String.valueOf(currValue));
                    titleTx.setText(title + "(" + currValue + ")");
                    if (iCallBack != null) {
                        iCallBack.onClickButton(currValue);
                    }
                }
            }
        });
        numberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                try {
                    // Empty or non-numeric text throws here, leaving currValue unchanged and
                    // showing a toast; typed numbers are accepted with no range limit.
                    currValue = Integer.parseInt(s);
                    if (iCallBack != null) {
                        iCallBack.onClickButton(currValue);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext.getApplicationContext(), title + "Error！", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }


    public int getCurrValue() {
        return currValue;
    }

    /**
     * Clamps to 0..maxValue, so 300 with a maximum of 255 becomes 255; currValue itself is updated
     * by the text watcher.
     */
    public void setCurrValue(int currValue) {
        if (currValue < 0) {
            currValue = 0;
        }
        if (currValue > maxValue) {
            currValue = maxValue;
        }
        numberET.setText(String.valueOf(currValue));
    }

    /**
     * Holds only one callback; each call replaces the previous one.
     */
    public void onClickEvent(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    public interface ICallBack {
        void onClickButton(int val);
    }
}
