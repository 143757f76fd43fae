/*
 * Keeps one TCP connection to a device and sends commands over it. The background thread in
 * connect tries the socket up to five times, opens the output stream, starts ReceiveTcpCmdTask and
 * reports state 0. send checks the state and queues a Message on sendCmdTask. sendData, reached
 * through commandListener.onSendCommand, caches the callback by topic and writes the packed bytes.
 * disconnect closes the socket, reports state 1, stops the receiver and drops pending callbacks,
 * and destroy also clears listeners and stops the send task.
 */
package com.jieli.lib.dv.control.command;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.jieli.lib.dv.control.command.base.BaseCmd;
import com.jieli.lib.dv.control.command.task.ReceiveTcpCmdTask;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Dlog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TCP连接管理实现类
 */
public class TcpClientImpl extends AbstractDeviceSocket {

    /* Tcp连接Socket */
    private Socket socket;
    /* 输出流 */
    private volatile OutputStream outputStream = null;
    /* 循环连接标志位 */
    private volatile boolean connectLoopRunning = false;

    /* 发送重试计数 */
    private int retryNum;
    /* 接收数据处理线程 */
    private ReceiveTcpCmdTask receiveTask;


    @Override
    public void close() {
        Dlog.w(tag, "close:" + getState());
        disconnect();
    }

    @Override
    public boolean create(String targetIP, int port) {
        // The address is stored even when connect refuses because a connection attempt is already
        // running.
        strTargetIP = targetIP;
        return connect(targetIP, port);
    }

    @Override
    protected void destroy() {
        Dlog.i(tag, "destroy");
        // disconnect posts state 1 before the lists are cleared; each posted Runnable already
        // holds its listener, so that update is still delivered, while the later -1 is set
        // silently.
        disconnect();
        setCurrentConnectionState(-1);
        if (mDeviceConnectStateListeners != null) {
            mDeviceConnectStateListeners.clear();
        }
        if (mOnNotifyListeners != null) {
            mOnNotifyListeners.clear();
        }
        if (null != sendCmdTask) {
            sendCmdTask.stopRunning();
        }
    }

    @Override
    protected void disconnect() {
        // Cleared first so a connect thread still in its loop stops: a socket it opens afterwards
        // is closed, and it skips startReceiving and state 0.
        connectLoopRunning = false;

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
                socket = null;
            }
        }
        dispatchDeviceConnectState(1);
        if (null != receiveTask) {
            receiveTask.stopRunning();
            receiveTask = null;
        }
        // Pending callbacks are dropped and never get onDeviceRespond.
        CommandCache.getInstance().release();
    }

    @Override
    public String getAddress() {
        return strTargetIP;
    }

    @Override
    public int getState() {
        return mCurrentConnectionState;
    }

    @Override
    public boolean isConnected() {
        // Only state 0 counts as connected; state 2 (connecting) and -1 do not.
        return getState() == 0;
    }

    @Override
    public void registerConnectStateListener(OnConnectStateListener listener) {
        if (mDeviceConnectStateListeners != null && listener != null && !mDeviceConnectStateListeners.contains(listener)) {
            mDeviceConnectStateListeners.add(listener);
        }
    }

    @Override
    public void registerNotifyListener(OnNotifyListener listener) {
        if (mOnNotifyListeners != null && listener != null && !mOnNotifyListeners.contains(listener)) {
            mOnNotifyListeners.add(listener);
        }
    }

    @Override
    public void release() {
        destroy();
    }

    @Override
    public void send(final CmdInfo cmdInfo, final SendResponse callback) {
        if (null == cmdInfo) {
            dispatchCommandSendState(-1, callback);
            Dlog.w(tag, "cmdInfo is null");
            return;
        }

        if (getState() != 0) {
            dispatchCommandSendState(-1, callback);
            Dlog.w(tag, "Not connected:" + getState());
            return;
        }
        Bundle bundle = new Bundle();
        // The key extra.cmd.info must match the one sendData reads, and msg.obj carries the
        // callback there.
        bundle.putParcelable("extra.cmd.info", cmdInfo);
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.obj = callback;
        msg.what = AbstractDeviceSocket.MSG_SEND_CTP_DATA;
        if (null != sendCmdTask) {
            sendCmdTask.putCommand(msg);
        } else {
            dispatchCommandSendState(-1, callback);
        }
    }

    /**
     * synchronized keeps writes and the shared retryNum serial; the lock is reentrant, so the
     * retry below can call this method again.
     */
    @Override
    protected synchronized void sendData(Message msg) {
        SendResponse sendResponse = (SendResponse) msg.obj;
        Bundle bundle = msg.getData();
        CmdInfo cmdInfo = bundle.getParcelable("extra.cmd.info");
        if (null == cmdInfo) {
            throw new NullPointerException("cmdInfo is null");
        }
        byte[] buf = BaseCmd.packCmdToBinary(cmdInfo);

        try {
            if (outputStream != null) {
                // The callback is cached before the write so a reply that arrives right after it
                // can already find it by topic.
                if (sendResponse instanceof CommandCallback) {
                    CommandCache.getInstance().putCommand(cmdInfo.getTopic(), (CommandCallback) sendResponse);
                }
                outputStream.write(buf, 0, buf.length);
                // Success posts 1 to the callback and resets retryNum, so the count tracks only
                // consecutive failures.
                dispatchCommandSendState(1, sendResponse);
                retryNum = 0;
            } else {
                Dlog.w(tag, "OutputStream is null");
            }
        } catch (IOException e) {
            // Each failure posts -1 and retries the same message. Example: three failures in a row
            // take retryNum to 1, 2 and 3, then it resets to 0 and state 4 is dispatched, so the
            // callback has received -1 three times.
            dispatchCommandSendState(-1, sendResponse);
            retryNum++;
            if (retryNum >= 3) {
                retryNum = 0;
                Dlog.e(tag, "Send Error :retryNum=" + retryNum);
                dispatchDeviceConnectState(4);
            } else {
                sendData(msg);
            }
        }
    }

    @Override
    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        if (mDeviceConnectStateListeners != null && listener != null) {
            mDeviceConnectStateListeners.remove(listener);
        }
    }

    @Override
    public void unregisterNotifyListener(OnNotifyListener listener) {
        if (mOnNotifyListeners != null && listener != null) {
            mOnNotifyListeners.remove(listener);
        }
    }

    /**
     * 建立socket连接
     * @param ip 连接地址
     * @param port 连接端口
     * @return true:开始处理. false:无法处理
     */
    private boolean connect(final String ip, final int port) {
        // State 2 means a connect thread is already running, so a second one is not started.
        if (getState() == 2) {
            Dlog.w(tag, "It is connecting ...");
            return false;
        }
        if (receiveTask != null) {
            receiveTask.stopRunning();
            receiveTask = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchDeviceConnectState(2);
                connectLoopRunning = true;
                int tryToConnect = 0;
                while (connectLoopRunning) {
                    try {// 这里1秒连接1次
                        Socket s = new Socket(ip, port);
                        socket = s;
                        // disconnect ran during the blocking connect, so the fresh socket is
                        // closed and nothing is reported.
                        if (!connectLoopRunning) {
                            s.close();
                            return;
                        }
                    } catch (IOException e) {
                        tryToConnect++;
                        socket = null;
                        // Example: five failed attempts with four one-second pauses between them,
                        // then state 3 is reported and the thread ends without sleeping again.
                        if (tryToConnect >= 5) {
                            dispatchDeviceConnectState(3);
                            Dlog.w(tag, "ERROR_CONNECTION_EXCEPTION： tryToConnect " + tryToConnect);
                            return;
                        }
                    }
                    if (socket == null) {
                        //处理间隔1秒
                        SystemClock.sleep(1000L);
                        continue;
                    }
                    try {
                        outputStream = socket.getOutputStream();
                    } catch (IOException e) {
                        Dlog.w(tag, "getOutputStream exception： 4");
                        dispatchDeviceConnectState(4);
                    }
                    if (outputStream == null) {
                        Dlog.w(tag, "ERROR_CONNECTION_EXCEPTION： mOutputStream is null");
                        dispatchDeviceConnectState(4);
                    } else if (connectLoopRunning) {
                        startReceiving();
                        dispatchDeviceConnectState(0);
                    }
                    // Once a socket exists the loop ends whatever the outcome, so a stream failure
                    // is not retried.
                    break;
                }
            }
        }).start();
        // true only means the attempt has started; its result arrives as a state change.
        return true;
    }

    private void startReceiving() {
        // The receiver gets the same commandListener, so replies flow to onReceivedCommand and
        // then to the listeners.
        receiveTask = new ReceiveTcpCmdTask(socket, commandListener);
        receiveTask.start();
    }
}
