/*
 * Displays a file's name, size, modification time and storage path, read as string extras from the
 * launching intent, with a cancel button that closes the screen without setting a result; a
 * missing extra leaves its field empty.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnelor.cameralib.R;

public class FileInfoActivity extends Activity {

    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_info);
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);
        ((TextView) findViewById(R.id.ibfilename)).setText(intent
                .getStringExtra("Filename"));
        ((TextView) findViewById(R.id.ibfilesize)).setText(intent
                .getStringExtra("FileSize"));
        ((TextView) findViewById(R.id.ibmodifyTime)).setText(intent
                .getStringExtra("ModifyTime"));
        ((TextView) findViewById(R.id.ibstoragepath)).setText(intent
                .getStringExtra("StoragePath"));
        // Runs after btnCancel is looked up, so the listener attaches to a found button.
        SetCancelClickListener();
    }

    private void SetCancelClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
