/*
 * Shows a confirmation screen with cancel and OK buttons. OK returns RESULT_OK with the extras
 * dlgType 3 and oprateType true. Cancel finishes without setting a result, so the caller gets the
 * default canceled result.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selnelor.cameralib.R;

public class ConfirmForActivity extends Activity {

    private Button btnCancel;
    private Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Must run before the listeners are attached, or the button fields would be null.
        findView();
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The result is set before finish so that it reaches the caller.
                setResultForActivity(true);
                finish();
            }
        });
    }

    private void setResultForActivity(boolean b) {
        Intent result = new Intent();
        // dlgType tags which dialog screen produced the result; DownloadExceptionActivity sends 5.
        result.putExtra("dlgType", 3);
        result.putExtra("oprateType", b);
        // 设置返回数据
        this.setResult(RESULT_OK, result);
    }

    private void findView() {
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);
        btnOK = (Button) findViewById(R.id.btnDialogOK);
    }

}
