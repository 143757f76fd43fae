/*
 * Provides a titled slider with minus and plus buttons for an integer from 0 to maxPos. The
 * buttons step pos and move the SeekBar. The SeekBar's change listener copies every progress value
 * into pos and reports it to the ICallBack, so the bar holds the value that getPosition returns.
 * initValue must run before initView, which applies the maximum and the start position.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenmeno.rxdrone.R;

public class RxSeekBar extends RelativeLayout {

    private Context mContext;
    private Button subBtn;
    private Button addBtn;
    private SeekBar seekBar;
    private TextView titleTx;
    private ICallBack iCallBack = null;

    private int pos = 127;
    private int maxPos = 255;//0xFF
    private String title = "";

    private boolean enable = true;

    public RxSeekBar(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public RxSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initValue(attrs);
        initView(mContext);
    }

    public RxSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        mContext = context;
        initValue(attrs);
        initView(mContext);
    }

    private void initValue(AttributeSet attrs) {
        // Attribute indices: 0 is the maximum (default 255), 1 the start position (default 127), 2
        // the title.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RxCustomBar);
        maxPos = a.getInteger(0, 255);
        pos = a.getInteger(1, 127);
        title = a.getString(2);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_rx_seekbar, this);
        titleTx = (TextView) findViewById(R.id.title);
        subBtn = (Button) findViewById(R.id.sub_btn);
        addBtn = (Button) findViewById(R.id.add_btn);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(maxPos);
        // Set before the change listener is attached, so the start position is not reported.
        seekBar.setProgress(pos);
        subBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, both buttons do nothing; setEnable also blocks dragging of the
                // bar.
                if (!enable) {
                    return;
                }
                if (pos > 1) {
                    --pos;
                    // setProgress fires onProgressChanged below when the value changes, which
                    // reports pos before this block reports it again.
                    seekBar.setProgress(pos);
                    if (iCallBack != null) {
                        iCallBack.onClickButton(pos);
                    }
                }
            }
        });
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enable) {
                    return;
                }
                // The buttons keep pos between 1 and maxPos - 1, such as 1..254 for 255; dragging
                // can still reach 0 and maxPos.
                if (pos < maxPos - 1) {
                    ++pos;
                    seekBar.setProgress(pos);
                    if (iCallBack != null) {
                        iCallBack.onClickButton(pos);
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps pos in step both with drags and with setProgress calls from the buttons
                // and setPosition.
                pos = progress;
                if (iCallBack != null) {
                    iCallBack.onClickButton(pos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        titleTx.setText(title);
    }

    public int getPosition() {
        return seekBar.getProgress();
    }

    /**
     * Clamps to 0..maxPos before moving the bar; the listener then updates pos and calls the
     * callback.
     */
    public void setPosition(int pos) {
        if (pos < 0) {
            pos = 0;
        }
        if (pos > maxPos) {
            pos = maxPos;
        }
        seekBar.setProgress(pos);
    }

    public void onClickEvent(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    public interface ICallBack {
        void onClickButton(int val);
    }

    public void setEnable(boolean enabled){
        this.enable = enabled;
        seekBar.setEnabled(enable);
    }
}
