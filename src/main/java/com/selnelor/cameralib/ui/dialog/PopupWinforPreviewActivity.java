/*
 * Shows a file-action dialog for one file and reports the chosen action back to the activity that
 * started it. The caller passes the file path as "OriFileName" plus flags that decide whether the
 * download, share and push entries appear. The title is the file name after the last slash, and
 * the edit entry is hidden for .jpg files and for names starting with "http". Each entry sets
 * RESULT_OK with dlgType 1 and an action code, then finishes: 1 delete, 2 share, 3 download, 4
 * file info, 5 push, 6 edit and 0 cancel. Push visibility is checked again on every resume against
 * the device IP.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.utils.GlobalData;

/**
 *
 * PopupWinforPreviewActivity,when click the file,then it will start it to show the action button.
 *
  */
public class PopupWinforPreviewActivity extends Activity {

    private Button btnPopupUndo = null;//The return button
    private LinearLayout linePopupEdit =null;//The edit button on the action button
    private LinearLayout linePopupDownload =null;//The download button on the action button
    private LinearLayout linePopupShare = null;//The share button on the action button.
    private LinearLayout linePopupDelete = null;//The delete button on the action button
    private LinearLayout linePopupFileInfo = null;
    private LinearLayout linePopupPush = null;//The push button on the action button

    /**
     * Path from the "OriFileName" extra; it must be non-null, because findView calls substring and
     * toLowerCase on it.
     */
    private String strFileName = null;
    private boolean bDownloadVisiable = false;
    private boolean bShareVisiable = false;
    private boolean bPushVisiable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_action);
        Intent i = getIntent();
        strFileName = i.getStringExtra("OriFileName");
        // Download stays hidden unless the caller asks for it, while share and push default to
        // shown when their extras are absent.
        bDownloadVisiable = i.getBooleanExtra("bDownloadVisiable",false);
        bShareVisiable = i.getBooleanExtra("bShareVisiable",true);
        bPushVisiable = i.getBooleanExtra("bPushVisiable",true);
        // Must run after the extras are read, since it uses the file name and flags to set the
        // title and visibility.
        findView();
        linePopupEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForActivity(6);
                finish();
            }
        });

        linePopupDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResultForActivity(3);
                finish();
            }
        });
        linePopupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForActivity(2);
                finish();
            }
        });
        linePopupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForActivity(1);
                finish();
            }
        });
        linePopupFileInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForActivity(4);
                finish();
            }
        });
        linePopupPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForActivity(5);
                finish();
            }
        });
        btnPopupUndo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResultForActivity(0);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        // Runs on each resume and overrides the push visibility set in findView: push shows only
        // when the caller allows it and the device IP differs from GlobalData.DEFAULTE_IP.
        // CAMERA_DEVICE.ip must be non-null here.
        if (bPushVisiable && !GlobalData.CAMERA_DEVICE.ip.equals(GlobalData.DEFAULTE_IP))
        {
            linePopupPush.setVisibility(View.VISIBLE);
        }
        else
        {
            linePopupPush.setVisibility(View.GONE);
        }

        super.onResume();
    }

    private void findView(){
        linePopupEdit = (LinearLayout) findViewById(R.id.ibedit);
        linePopupDownload = (LinearLayout) findViewById(R.id.ibdownload);
        linePopupShare = (LinearLayout) findViewById(R.id.ibshare);
        linePopupDelete = (LinearLayout) findViewById(R.id.ibdelete);
        linePopupFileInfo = (LinearLayout) findViewById(R.id.ibfileInfo);
        linePopupPush = (LinearLayout) findViewById(R.id.ibPush);
        btnPopupUndo = (Button) findViewById(R.id.btnDialogCancel);
        TextView title = (TextView) findViewById(R.id.tvDialogTitle);

        // Example: "/sdcard/DCIM/a.mp4" shows "a.mp4"; with no slash, lastIndexOf returns -1 and
        // the whole name shows.
        title.setText(strFileName.substring(strFileName.lastIndexOf("/")+1));

        if (!bPushVisiable) linePopupPush.setVisibility(View.GONE);
        if (!bDownloadVisiable) linePopupDownload.setVisibility(View.GONE);
        if (!bShareVisiable) linePopupShare.setVisibility(View.GONE);
        if(strFileName.toLowerCase().endsWith(".jpg")||strFileName.toLowerCase().startsWith("http"))
        {
            linePopupEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Intent,set the result for the given activity before it finish.
     * @param oprateType
     */
    private void setResultForActivity(int oprateType){
        // Every click path calls this before finish() so the caller receives the result; dlgType
        // is always 1 from this dialog, and oprateType carries the action code.
        Intent intent = new Intent();
        intent.putExtra("dlgType",1);
        intent.putExtra("oprateType", oprateType);
        setResult(RESULT_OK, intent);
    }
}
