/*
 * Shows one message in the Dialog style, either the success text when already connected or the
 * connection steps. Either text is formatted with the drone type name taken from the drone_types
 * array by index. The OK button only dismisses the dialog.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmeno.rxdrone.R;

/**
 * 如何连接飞机的说明
 */
public class ConnectDialog extends Dialog {

    private final boolean online;
    private final int droneType;

    /**
     * @param online    是否已连接飞机
     * @param droneType 机型: 0 GPS, 1 WIFI, 2 H5
     * @param english   界面为英文 (文字随系统语言取自资源)
     */
    public ConnectDialog(Activity context, boolean online, int droneType, boolean english) {
        super(context, R.style.Dialog);
        this.online = online;
        this.droneType = droneType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect);
        // droneType is used directly as the array index; for example, 1 picks the second name, and
        // a value outside the array throws ArrayIndexOutOfBoundsException in onCreate.
        String[] types = getContext().getResources().getStringArray(R.array.drone_types);
        ((TextView) findViewById(R.id.connect_message)).setText(getContext().getString(
                online ? R.string.connectsucces : R.string.how_connect_steps, types[droneType]));
        findViewById(R.id.connect_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
