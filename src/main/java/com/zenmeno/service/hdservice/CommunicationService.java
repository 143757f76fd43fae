package com.zenmeno.service.hdservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.stream.beans.StateInfo;
import com.zenmeno.rxdrone.MainApplication;

/**
 * HD 设备通讯服务: 命令 1 连接, 2 断开, 15 重新连接; ACTION_RE_DEVICE 重新注册监听
 */
public class CommunicationService extends Service {

    private static final String TAG = "CommunicationService";

    private String connectIP;

    private final OnConnectStateListener connectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            Dbug.i(TAG, "onStateChanged: " + state);
            MainApplication application = MainApplication.getApplication();
            // The connection flag is true only for state 0, and only then is access requested with
            // the app version.
            application.setConncetion(state == 0);
            if (state == 0) {
                ClientManager.getClient().tryToAccessDevice(String.valueOf(application.getAppVersion()), new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        // Any code other than 1 is only logged, with no retry.
                        if (code != 1) {
                            Dbug.e(TAG, "Send access failed!!!");
                        }
                    }
                });
            }
        }
    };

    private final OnNotifyListener notifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if ("APP_ACCESS".equals(info.getTopic())) {
                Intent intent = new Intent("com.jieli.dv.running2_dev_access");
                intent.putExtra("allow_access", info.getErrorType() == 0);
                sendBroadcast(intent);
            } else if ("SD_STATUS".equals(info.getTopic())) {
                StateInfo stateInfo = new StateInfo();
                // The SD state is forwarded as a one-element param array holding the "online"
                // value.
                stateInfo.setParam(new String[]{info.getParams().get("online")});
                Intent intent = new Intent("com.jieli.dvflying_sdcard_state");
                intent.putExtra("sdcard_state", stateInfo);
                sendBroadcast(intent);
            } else if ("FORMAT".equals(info.getTopic())) {
                sendBroadcast(new Intent("com.jieli.dv.running2_format_sdcard"));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // This re-registers the listeners without touching the connection.
        if ("ACTION_RE_DEVICE".equals(intent.getAction())) {
            registerListeners();
            return START_NOT_STICKY;
        }
        switch (intent.getIntExtra("service_command", 0)) {
            case 1:
                String ip = intent.getStringExtra("connect_ip");
                // A missing or empty connect_ip falls back to the application's connectIP.
                connect(TextUtils.isEmpty(ip) ? MainApplication.getApplication().connectIP : ip);
                break;
            case 2:
                ClientManager.getClient().close();
                break;
            case 15:
                ClientManager.getClient().close();
                // The reconnect reuses the last IP this service connected to, or the application
                // default if none.
                connect(connectIP != null ? connectIP : MainApplication.getApplication().connectIP);
                break;
        }
        return START_NOT_STICKY;
    }

    private void registerListeners() {
        // Unregistering before registering means repeated calls leave one registration per
        // listener instead of stacking them.
        ClientManager.getClient().unregisterConnectStateListener(connectStateListener);
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        ClientManager.getClient().registerConnectStateListener(connectStateListener);
        ClientManager.getClient().registerNotifyListener(notifyListener);
    }

    private void connect(String ip) {
        // The IP is stored even when already connected, so command 15 reconnects to it.
        connectIP = ip;
        registerListeners();
        // An existing connection is kept even if it goes to a different IP.
        if (!ClientManager.getClient().isConnected()) {
            ClientManager.getClient().create(ip, ClientManager.CTP_TCP_PORT);
        }
    }

    @Override
    public void onDestroy() {
        // The singleton client outlives the service, so both listeners are removed here.
        ClientManager.getClient().unregisterConnectStateListener(connectStateListener);
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        super.onDestroy();
    }
}
