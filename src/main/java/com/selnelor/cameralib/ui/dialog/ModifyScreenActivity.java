/*
 * Shows a title-less dialog where the user types a screen brightness from 0 to 100 and sends it to
 * the connected camera. A text watcher enables Apply only while the field holds digits whose value
 * lies in that range. Apply copies the text into a field, and a one-shot worker thread passes it
 * to GlobalData.CAMERA_DEVICE and posts a delayed message, so the main-thread handler closes the
 * dialog about a second later. A broadcast receiver is registered in onCreate and removed in
 * onDestroy. It closes the dialog early when the device reports a work-mode switch to playback,
 * UVC, USB storage or HDMI playback, a power-off or a start event.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.selnelor.cameralib.R;
import com.selnelor.cameralib.struct.SyncStateMessage;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.SyncMessageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyScreenActivity extends Activity {

    private static final String TAG = "ModifyScreenActivity";

    private Button btnApply;
    private Button btnCancel;
    private EditText etBrightness;
    /**
     * Text captured from the field on Apply; written on the main thread before the worker starts
     * and read by the worker in run().
     */
    private String brightness;
    /**
     * Registered in onCreate and unregistered then cleared in onDestroy; the null check there
     * keeps it from being unregistered twice.
     */
    private MessageReceiver messageReceiver = null;

    /**
     * The only code the handler reacts to, by finishing; the worker posts it after the brightness
     * call.
     */
    private static final int MSG_MODIFY_RESULT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, because the platform refuses window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_screen);

        etBrightness = (EditText) findViewById(R.id.etBrightness);
        btnApply = (Button) findViewById(R.id.btnDialogApply);
        btnCancel = (Button) findViewById(R.id.btnDialogCancel);

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        // Starts disabled so an empty field cannot be applied; only the watcher below turns it on.
        btnApply.setEnabled(false);
        btnApply.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // Captured here so the worker thread reads a plain string and never touches the
                // view.
                brightness = etBrightness.getText().toString();
                // A Thread can be started only once, so a second tap after the start just closes
                // the dialog instead of throwing IllegalThreadStateException.
                if (threadModifyScreen.getState() == Thread.State.NEW) {
                    threadModifyScreen.start();
                } else {
                    finish();
                }
            }
        });

        etBrightness.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                boolean isNumeric = false;
                int brightness = 0;

                // Whole-string match of zero or more digits: "42" matches, "-5" and "4a" do not,
                // and "" matches, which is why the empty case is handled separately below.
                String numStr = "[0-9]*";
                Pattern pattern = Pattern.compile(numStr);

                numStr = etBrightness.getText().toString();
                Matcher matcher = pattern.matcher(numStr);
                isNumeric = matcher.matches();

                if (isNumeric) {
                    if(!"".equals(etBrightness.getText().toString()))
                    {
                        brightness = Integer.parseInt(etBrightness.getText().toString());
                        // Example: 100 enables Apply and 101 disables it; 0 is the lowest value
                        // that can reach here, since the pattern allows no sign.
                        if (brightness > 100 || brightness < 0) {
                            btnApply.setEnabled(false);
                        }
                        else {
                            btnApply.setEnabled(true);
                        }
                    }
                    else {
                        btnApply.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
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
            // A null result means there is nothing to act on, so the broadcast is dropped.
            Message msg = SyncMessageManager.parseSyncMessage(data);
            if (msg == null)
                return;

            switch (msg.what) {
                // Only code 0 is handled, and its obj is cast to SyncStateMessage, so the parser
                // must put that type there for this code.
                case 0:
                    processMsgSyncState((SyncStateMessage) msg.obj);
                    break;
            }
        }

        private void processMsgSyncState(SyncStateMessage msg)
        {
            // Only eventid and arg2 affect the outcome; the other fields are only logged.
            String workmode = msg.arg2;
            String whtml    = msg.arg1;
            String result   = msg.result;
            String eventID  = msg.eventid;
            String payload  = msg.payload;

            Log.i(TAG, "SyncMsgmode:"+workmode+"arg1:"+whtml+"result:"+result+"eventid"+eventID+"payload:"+payload);

            // Example: eventid STATEMNG_SWITCH_WORKMODE with arg2 UVC closes the dialog, the same
            // event with any other mode leaves it open, and STATEMNG_POWEROFF closes it whatever
            // the mode.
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

    /**
     * Created together with the activity, so it can run at most once per dialog instance; the
     * device call runs on this thread rather than the main thread.
     */
    private Thread threadModifyScreen = new Thread() {
        @Override
        public void run() {
            GlobalData.CAMERA_DEVICE.setScreenBrightness(brightness);
            // Closes the dialog about 1000 ms after the device call returns, with the close
            // running on the main thread through the handler.
            handler.sendEmptyMessageDelayed(MSG_MODIFY_RESULT, 1000);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which here is the
     * main thread, because the field is initialized along with the activity.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_MODIFY_RESULT:
                    finish();
                    break;
            }
        }
    };
}
