package com.zenmeno.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.udp.UdpClientImpl;
import com.jieli.lib.stream.udp.UdpDeviceListener;

/**
 * AC5x 设备通讯服务: 经 CommandHub 建立 CTP 通道 (命令 1 连接, 2 断开), 结果以广播通知界面
 */
public class CommunicationService extends Service implements UdpDeviceListener {

    private static final String TAG = "CommunicationService";
    /* 设备 CTP 端口 */
    public static final int CTP_UDP_PORT = 2224;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0, which matches no command, so nothing happens.
        int command = intent == null ? 0 : intent.getIntExtra("service_command", 0);
        if (command == 1) {
            // The listener is registered before createClient so that onCreateSuccess or onError
            // for this client reaches the service.
            UdpClientImpl.getInstance().registerUdpDeviceListener(this);
            CommandHub.getInstance().createClient(AppUtils.getConnectedWifiGatewayAddress(this), CTP_UDP_PORT);
        } else if (command == 2) {
            UdpClientImpl.getInstance().closeClient();
        }
        // START_NOT_STICKY means the service is not recreated after being killed, so no
        // null-intent restart normally arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreateSuccess() {
        sendBroadcast(new Intent("com.jieli.dvflying_init_ctp_socket_success"));
    }

    @Override
    public void onError(int errorCode, String message) {
        Dbug.e(TAG, "onError: " + errorCode + ", " + message);
        sendBroadcast(new Intent("com.jieli.dvflying_device_connection_error"));
    }

    @Override
    public void onReceive(StateInfo stateInfo) {
    }

    @Override
    public void onDestroy() {
        // The client is a singleton that outlives this service, so the listener must be removed
        // here.
        UdpClientImpl.getInstance().unregisterUdpDeviceListener(this);
        super.onDestroy();
    }
}
