/*
 * Asks how to handle downloads whose files already exist, showing the count from the SameFileCount
 * extra. Tapping the rename or reload row records option 2 or 1 and switches the radio buttons.
 * Skip returns option 3, and OK returns the current option; both send RESULT_OK with dlgType 5.
 * The chosen option is kept across recreation through the saved instance state.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnelor.cameralib.R;

public class DownloadExceptionActivity extends Activity {

    private TextView tvContent;
    private RadioButton rbRename, rbReload;
    /**
     * Option code: 1 reload (the default), 2 rename, 3 skip.
     */
    private int mOption = 0x01;
    private LinearLayout btRename, btReload;
    private TextView btSkip, btOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadfile_exception);
        initView();
        tvContent.setText(String.format(getString(R.string.exception_content),
                getIntent().getIntExtra("SameFileCount", 0)));
        btRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbReload.setChecked(false);
                rbRename.setChecked(true);
                // The chosen row becomes unclickable and the other row clickable, so tapping the
                // current choice again does nothing.
                btReload.setClickable(true);
                btRename.setClickable(false);
                mOption = 0x02;
            }
        });
        btReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbReload.setChecked(true);
                rbRename.setChecked(false);
                btReload.setClickable(false);
                btRename.setClickable(true);
                mOption = 0x01;
            }
        });
        btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip overrides whichever row was chosen.
                mOption = 0x03;
                setReturnForResult();
                finish();
            }
        });
        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setReturnForResult();
                finish();
            }
        });
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.ibContent);
        btRename = (LinearLayout) findViewById(R.id.ibrename);
        btReload = (LinearLayout) findViewById(R.id.ibover_load);
        rbRename = (RadioButton) findViewById(R.id.rbrename);
        rbReload = (RadioButton) findViewById(R.id.rboverload);
        btSkip = (TextView) findViewById(R.id.ibUndo);
        btOK = (TextView) findViewById(R.id.ibConfirm);
    }

    private void setReturnForResult() {
        Intent result = new Intent();
        result.putExtra("dlgType", 5);
        result.putExtra("Option", mOption);

        // 设置返回数据
        this.setResult(RESULT_OK, result);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the option before super restores the view states.
        mOption = savedInstanceState.getInt("mOption");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mOption", mOption);
        super.onSaveInstanceState(outState);
    }
}
