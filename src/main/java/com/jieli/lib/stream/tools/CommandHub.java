/*
 * Process-wide singleton that forwards command channel calls to the UdpClientImpl singleton and
 * tracks the last address given to createClient and whether the channel is up. Each createClient
 * registers this object as the UDP listener; active then turns true on onCreateSuccess and false
 * on onError. The two stream checks only look at AVPlayer's static player fields.
 */
package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.udp.UdpClientImpl;
import com.jieli.lib.stream.udp.UdpDeviceListener;

/**
 * CTP 命令通道的入口: 转交 UdpClientImpl, 记住设备地址和通道是否已建立
 */
public class CommandHub implements UdpDeviceListener {
    /* AC5x 摄像头的地址: 设置 rxdrone.ctp_ip, 默认 192.168.1.1 */
    public static final String DEFAULT_IP = System.getProperty("rxdrone.ctp_ip", "192.168.1.1");
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile CommandHub instance;
    private volatile String deviceIP;
    private volatile boolean active = false;

    public static CommandHub getInstance() {
        if (instance == null) {
            synchronized (CommandHub.class) {
                if (instance == null) {
                    instance = new CommandHub();
                }
            }
        }
        return instance;
    }

    public void createClient(String ip, int port) {
        deviceIP = ip;
        // Reset before connecting, so isActive reads false until this attempt reports success,
        // even if an earlier channel was up.
        active = false;
        // Registered before the client is created, so the callbacks of this attempt can reach this
        // object.
        UdpClientImpl.getInstance().registerUdpDeviceListener(this);
        UdpClientImpl.getInstance().createClient(ip, port);
    }

    public void sendCommand(String ctpId, String commandCode, String... params) {
        UdpClientImpl.getInstance().sendCommand(ctpId, commandCode, params);
    }

    public void requestStatus(String ctpId, String commandCode) {
        UdpClientImpl.getInstance().requestStatus(ctpId, commandCode);
    }

    public boolean isActive() {
        return active;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    @Override
    public void onCreateSuccess() {
        active = true;
    }

    @Override
    public void onError(int errorCode, String message) {
        active = false;
    }

    @Override
    public void onReceive(StateInfo stateInfo) {
    }

    /** 前路实时流是否正在接收 */
    public boolean isFrontStreamPlaying() {
        return AVPlayer.frontPlayer != null;
    }

    /** 后路实时流是否正在接收 */
    public boolean isRearStreamPlaying() {
        return AVPlayer.rearPlayer != null;
    }
}
