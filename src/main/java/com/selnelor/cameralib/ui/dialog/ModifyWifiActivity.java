/*
 * Shows a title-less dialog for changing the camera's Wi-Fi SSID, where the user edits only the
 * part after a fixed "himc_" prefix. onCreate fills the field with the text after the first
 * underscore of the stored SSID. Apply rebuilds the full name and starts a one-shot worker thread
 * that sends it to GlobalData.CAMERA_DEVICE with an empty second argument. It then closes the
 * dialog and relaunches the app's launch activity with CLEAR_TOP. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, closes the dialog on work-mode switches to playback, UVC,
 * USB storage or HDMI playback, and on power-off and start events.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.struct.SyncStateMessage;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.SyncMessageManager;
import com.selnelor.cameralib.utils.ToastManager;

public class ModifyWifiActivity extends Activity
{

    private static final String TAG = "ModifyWifiActivity";
    private Button btnApply;
    private Button btnCancel;
    private TextView txtWifiStart;
    private EditText etSSID;
    /**
     * Full SSID built on Apply and read by the worker thread.
     */
    private String ssid;
    private MessageReceiver messageReceiver = null;

    /**
     * Codes for the handler below, which has cases only for the SSID and password errors; it
     * ignores all other codes.
     */
    private static final int MSG_MODIFY_RESULT = 0;
    private static final int MSG_WIFI_SSID_ERROR = 1;
    private static final int MSG_WIFI_PASSWORD_ERROR = 2;
    private static final int MSG_WIFI_CHANNEL_ERROR = 3;
    private static final int MSG_WIFI_CONPASSWORD_ERROR = 4;
    private static final int MSG_WIFI_NO_CHANGE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_wifi);
        txtWifiStart = (TextView) findViewById(R.id.txtWifiStart);
        etSSID = (EditText) findViewById(R.id.etSSID);
        btnApply = (Button) findViewById(R.id.btnDialogApply);
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);

        // Fixed prefix shown beside the field; the user never types it.
        txtWifiStart.setText("himc_");

        // Example: a stored SSID "himc_cam1" prefills "cam1", and "a_b_c" prefills "b_c" because
        // only up to the first underscore is cut; with no underscore the field starts empty.
        if (GlobalData.CAMERA_DEVICE.prefer.wifiSSID.contains("_")) {
            etSSID.setText(GlobalData.CAMERA_DEVICE.prefer.wifiSSID.substring(GlobalData.CAMERA_DEVICE.prefer.wifiSSID.indexOf("_")+1));
            // Places the cursor after the prefilled text.
            etSSID.setSelection(etSSID.getText().length());
        } else {
            etSSID.setText("");
        }

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        // Enabled from the start, since an empty suffix still yields a name below.
        btnApply.setEnabled(true);
        btnApply.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // Trimmed, so a suffix made only of spaces counts as empty.
                String ssidSuffix = etSSID.getText().toString().trim();
                if ("".equals(ssidSuffix) && ssidSuffix == null) {
                    handler.sendEmptyMessage(MSG_WIFI_SSID_ERROR);
                    return;
                } else {
                    // An empty suffix gives the bare name "himc" with no underscore; "cam1" gives
                    // "himc_cam1".
                    if (TextUtils.isEmpty(ssidSuffix)) {
                        ssid = "himc";
                    } else {
                        ssid = "himc_" + ssidSuffix;
                    }
                }

                // The thread can be started only once; a repeated tap skips the send but still
                // closes the dialog and relaunches.
                if (threadModifyWifi.getState() == Thread.State.NEW) {
                    threadModifyWifi.start();
                }
                // finish() only marks the activity to close, so the relaunch below still runs; the
                // worker thread keeps running on its own.
                finish();
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP brings an existing instance of the launch activity in the task to the
                // front and removes the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        messageReceiver = new MessageReceiver();
        registerReceiver(messageReceiver, new IntentFilter("com.selnelor.CAMERA_DEVICE.MESSAGE_ACTION"));
    }

    @Override
    protected void onDestroy()
    {
        if (null != messageReceiver) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        super.onDestroy();
    }

    class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            String data = intent.getStringExtra("data");
            // A null result means there is nothing to act on, so the broadcast is dropped; code 0
            // must carry a SyncStateMessage in obj.
            Message msg = SyncMessageManager.parseSyncMessage(data);
            if (msg == null)
                return;

            switch (msg.what) {
                case 0:
                    processMsgSyncState((SyncStateMessage) msg.obj);
                    break;
            }
        }

        private void processMsgSyncState(SyncStateMessage msg)
        {
            String workmode = msg.arg2;
            String whtml    = msg.arg1;
            String result   = msg.result;
            String eventID  = msg.eventid;
            String payload  = msg.payload;

            Log.i(TAG, "SyncMsgmode:"+workmode+"arg1:"+whtml+"result:"+result+"eventid"+eventID+"payload:"+payload);

            // Example: eventid STATEMNG_SWITCH_WORKMODE with arg2 PLAYBACK closes the dialog, and
            // STATEMNG_POWEROFF or STATEMNG_START close it whatever arg2 holds.
            if (("STATEMNG_SWITCH_WORKMODE".equals(eventID) && "PLAYBACK".equals(workmode))
                    || ("STATEMNG_SWITCH_WORKMODE".equals(eventID) && "UVC".equals(workmode))
                    || ("STATEMNG_SWITCH_WORKMODE".equals(eventID) && "USB_STORAGE".equals(workmode))
                    || (("STATEMNG_SWITCH_WORKMODE".equals(eventID) && "HDMI_PLAYBACK".equals(workmode)))
                    || "STATEMNG_POWEROFF".equals(eventID)) {
                finish();
            }
            else if ("STATEMNG_START".equals(eventID))
            {
                finish();
            }
        }
    }

    private Thread threadModifyWifi = new Thread() {
        @Override
        public void run() {
            // Runs off the main thread and passes the built SSID with an empty string as the
            // second argument.
            GlobalData.CAMERA_DEVICE.setWifiSsidChannel(ssid, "");
            handler.sendEmptyMessageDelayed(MSG_MODIFY_RESULT, 500);
        }
    };

    /**
     * Bound to the main looper, so the toasts run on the UI thread even when codes are posted from
     * another thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_WIFI_SSID_ERROR:
                    ToastManager.displayToast(ModifyWifiActivity.this, R.string.ssid_error_null);
                    break;
                case MSG_WIFI_PASSWORD_ERROR:
                    ToastManager.displayToast(ModifyWifiActivity.this, R.string.password_error_null);
                    break;
            }
        }
    };
}
