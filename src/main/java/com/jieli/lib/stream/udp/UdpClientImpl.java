/*
 * A single shared UDP client that binds a local datagram socket, sends text commands in a fixed
 * "CTP:" frame format and turns incoming datagrams into StateInfo objects. createClient stops the
 * old threads, closes any existing socket and queues a CreateSocketTask on a three-thread pool.
 * That task binds the socket and only then starts the send and receive threads and reports
 * success. Outgoing commands go sendCommand, enqueueForm, the SendThread queue, then sendText and
 * sendPacket. Replies go ReceiveThread, handleReceived (which keeps partial frames in
 * pendingBytes), then notifyReceive on the main thread, with some command numbers also posted to
 * EventBus. The socket, target address, listeners, leftover bytes and failure count are static and
 * shared by all these threads.
 */
package com.jieli.lib.stream.udp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jieli.lib.stream.beans.CmdInfo;
import com.jieli.lib.stream.beans.DataForm;
import com.jieli.lib.stream.beans.StateInfo;
import com.jieli.lib.stream.interfaces.ICommandApi;
import com.jieli.lib.stream.util.Dbug;
import com.jieli.lib.stream.util.ICommon;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * implement of udp client
 * @see ICommandApi
 */
public class UdpClientImpl implements ICommandApi, ICommon {
    private final static String TAG = "UdpClientImpl";

    /**
     * Runs socket creation and closing tasks; closeClient shuts it down and sets it to null, and
     * submitTask builds a new pool on demand.
     */
    private ExecutorService executor;
    private SendThread sendThread;
    private ReceiveThread receiveThread;

    private static UdpClientImpl instance;
    /**
     * Shared by the create task, both worker threads and the close task. Null means no bound
     * socket: ReceiveThread then polls once a second, and sendPacket drops data.
     */
    private static DatagramSocket socket;
    /**
     * Set only after a successful bind; the same port number is used both as the local bind port
     * and as the remote destination port.
     */
    private static String targetIp;
    private static int targetPort;
    /**
     * Created lazily; as a HashSet it ignores a second registration of the same listener, and it
     * is iterated on the main thread by the notify methods.
     */
    private static Set<UdpDeviceListener> listeners;
    /**
     * Holds the tail of received data that did not contain a complete 19-byte header, so it can be
     * prepended to the next datagram.
     */
    private static byte[] pendingBytes; //待处理的字节
    /**
     * Counts consecutive send failures across calls; it resets on a successful send or after the
     * third failure.
     */
    private static int sendFailCount = 0; //发送失败计数
    /**
     * Every listener callback is posted through this main-looper handler, so listeners run on the
     * UI thread.
     */
    private static Handler mainHandler;

    private UdpClientImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Creates the instance lazily; closeClient resets it to null, so the next call builds a fresh
     * client with a new handler and a new pool.
     */
    public static UdpClientImpl getInstance() {
        if (instance == null) {
            synchronized (UdpClientImpl.class) {
                if (instance == null) {
                    instance = new UdpClientImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void createClient(final String targetIp, final int targetPort) {
        // The old threads are stopped and any existing socket is closed on the calling thread
        // before the create task is queued.
        stopSendThread();
        stopReceiveThread();
        if (socket != null) {
            Dbug.w(TAG, "Socket Client is already exist.");
            closeSocketTask.run();
        }
        Dbug.i(TAG,"prepare Socket Client .");
        submitTask(new CreateSocketTask(targetIp, targetPort));
    }

    @Override
    public void closeClient() {
        // Clearing pending main-thread callbacks drops any notifications that were posted but not
        // yet delivered.
        submitTask(closeSocketTask);
        stopSendThread();
        stopReceiveThread();
        instance = null;
        mainHandler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void sendCommand(String ctpId, String commandCode, String... params) {
        DataForm form = new DataForm();
        form.setId(ctpId);
        form.setCmd(commandCode);
        // Params are joined with single spaces and trimmed, e.g. ("1","0020","a","b") gives "a b";
        // no params gives null, which SendThread sends with length 0000.
        if (params != null && params.length > 0) {
            StringBuilder temp = new StringBuilder();
            for (String param : params) {
                temp.append(param).append(' ');
            }
            form.setParams(temp.toString().trim());
        } else {
            form.setParams(null);
        }
        enqueueForm(form);
    }

    public void requestStatus(String ctpId, String commandCode) {
        // The single space joins and trims to an empty string, so the frame carries a parameter
        // length of zero.
        sendCommand(ctpId, commandCode, " ");
    }

    public boolean registerUdpDeviceListener(UdpDeviceListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        // Returns false for a null listener or for one that is already registered.
        return listener != null && listeners.add(listener);
    }

    public boolean unregisterUdpDeviceListener(UdpDeviceListener listener) {
        return listeners != null && listener != null && listeners.remove(listener);
    }

    private void startSendThread() {
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.running = true;
            sendThread.start();
        }
    }

    /**
     * stopLoop clears the queue, so unsent commands are discarded; dropping the reference makes
     * the next enqueue start a new thread.
     */
    private void stopSendThread() {
        if (sendThread != null) {
            if (sendThread.running) {
                sendThread.stopLoop();
            }
            sendThread = null;
        }
    }

    private void startReceiveThread() {
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }
    }

    /**
     * This only clears the flag: a thread blocked in socket.receive leaves its loop once receive
     * returns or throws, for example when the socket is closed.
     */
    private void stopReceiveThread() {
        if (receiveThread != null) {
            receiveThread.stopReceiving();
            receiveThread = null;
        }
    }

    /**
     * Rebuilds the pool if closeClient discarded it; null runnables are ignored.
     */
    private void submitTask(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        if (executor != null && !executor.isShutdown() && runnable != null) {
            executor.submit(runnable);
        }
    }

    private Runnable closeSocketTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The socket is nulled in finally even if close throws, so other threads stop
                // using it.
                socket = null;
            }
        }
    };
    private class CreateSocketTask implements Runnable {
        private String address;
        private int port;
        private int connectingTime;

        CreateSocketTask(String address, int port) {
            this.address = address;
            this.port = port;
            this.connectingTime = 0;
        }

        @Override
        public void run() {
            // Each failed bind waits one second before the next try; the third failure reports
            // error code 1 and ends the task.
            int errorTimes = 0;
            do {
                try {
                    // The socket is created unbound so that address reuse can be enabled before
                    // binding to the wildcard address on the target port number.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true); // 须在绑定前设置
                    socket.bind(new InetSocketAddress(port));
                } catch (SocketException e) {
                    e.printStackTrace();
                    errorTimes ++;
                    socket = null;
                    if (errorTimes >= 3) {
                        notifyError(1);
                        Dbug.i(TAG,"UDP ERROR_CONNECTION_EXCEPTION------------");
                        return;
                    }
                }
                if (socket != null) {
                    // The target is stored only after the bind succeeds; the worker threads start
                    // next, and listeners are then notified on the main thread.
                    targetIp = address;
                    targetPort = port;
                    startSendThread();
                    startReceiveThread();
                    notifyCreateSuccess();
                    Dbug.i(TAG,"Create udp socket success--------------");
                    return;
                }
                Dbug.w(TAG, "mUdpSocketClient is null. connectingTime : " + connectingTime);
                SystemClock.sleep(1000);
                connectingTime += 1000;
            } while (connectingTime < 60000);
            notifyError(2);
        }
    }

    /**
     * Single consumer of an unbounded queue that holds the queue's monitor for its whole loop and
     * releases it only inside wait, so enqueue and stopLoop can notify only while it is waiting.
     */
    private static class SendThread extends Thread {
        private final LinkedBlockingQueue<DataForm> queue = new LinkedBlockingQueue<>();

        private boolean running = false;
        /**
         * Set before the consumer waits so that enqueue knows a notify is needed.
         */
        private volatile boolean waiting = false;

        private void enqueue(DataForm form) {
            try {
                queue.put(form);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If the consumer has not yet set waiting, it re-checks isEmpty under the monitor
            // before waiting, so a new item is not missed.
            if (waiting) {
                synchronized (queue) {
                    queue.notify();
                }
            }
        }

        private void stopLoop() {
            // The notify wakes a waiting consumer so that it re-reads running and leaves the loop;
            // clear drops forms that were not yet sent.
            running = false;
            synchronized (queue) {
                queue.notify();
                queue.clear();
            }
        }

        @Override
        public void run() {
            super.run();
            DataForm mForm;
            String id, cmd, params;
            int startSymbol , ctpId, cmdNum;
            synchronized (queue) {
                while (running) {
                    if (queue.isEmpty()) {
                        try {
                            waiting = true;
                            if (queue.isEmpty()) {
                                queue.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After waking, the loop re-checks running and the queue before taking an
                        // item.
                        continue;
                    }
                    waiting = false;
                    //取出队列
                    mForm = queue.remove();
                    if (mForm == null) {
                        continue;
                    }
                    id = mForm.getId();
                    cmd = mForm.getCmd();
                    params = mForm.getParams();
                    // -65535 marks a missing or non-numeric id or command; such forms are dropped
                    // silently.
                    startSymbol = -65535;
                    try {
                        if (!TextUtils.isEmpty(id)) {
                            startSymbol = Integer.parseInt(id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cmdNum = -65535;
                    try {
                        if (!TextUtils.isEmpty(cmd)) {
                            cmdNum = Integer.parseInt(cmd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (startSymbol == -65535 || cmdNum == -65535) {
                        continue;
                    }
                    ctpId = startSymbol;
                    Dbug.w(TAG, "sendDataThread  id = " + ctpId  + " , cmdNum = " + cmdNum);
                    if (!TextUtils.isEmpty(params)) {
                        // The header is "CTP:" plus id, command and parameter byte length, each
                        // four-digit zero-padded and followed by a space, 19 characters in all;
                        // e.g. id 1, cmd 20, params "a b" gives "CTP:0001 0020 0003 a b".
                        sendText(cmd, String.format(Locale.US, "CTP:%04d %04d %04d ", ctpId, cmdNum, params.getBytes().length) + params);
                    } else {
                        sendText(cmd, String.format(Locale.US,"CTP:%04d %04d %04d ", ctpId, cmdNum, 0));
                    }
                }
            }
        }
    }

    private static class ReceiveThread extends Thread {
        private boolean running = false;
        private int errorCount = 0;

        void stopReceiving() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            while (running) {
                // While no socket exists, such as before the bind or after a close, the thread
                // checks again once a second.
                if (socket == null) {
                    SystemClock.sleep(1000);
                    continue;
                }
                try {
                    // The buffer is sized from the socket's receive buffer, and only the received
                    // length is copied out for parsing.
                    byte[] buffer = new byte[socket.getReceiveBufferSize()];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                    socket.receive(datagramPacket);
                    int length = datagramPacket.getLength();
                    if (length > 0) {
                        byte[] data = new byte[length];
                        System.arraycopy(buffer, 0, data, 0, length);
                        handleReceived(data);
                    }
                    // A successful receive resets the count; five consecutive IOExceptions, one
                    // second apart, report error code 3 and end the thread.
                    errorCount = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    SystemClock.sleep(1000); // read failed, sleep and try again
                    errorCount++;
                    if (errorCount >= 5) {
                        notifyError(3);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Synchronized and static, so pendingBytes and frame parsing are serialized; it shares the
     * class lock with sendText. Frames mirror the send format: the command is at offset 9 (four
     * bytes), the length at offset 14 and the payload at offset 19.
     */
    private synchronized static void handleReceived(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        // Leftover bytes from the previous datagram are placed in front of the new data so that a
        // split frame is reassembled.
        if (pendingBytes != null && pendingBytes.length > 0) {
            //拼接组合
            byte[] temp = new byte[pendingBytes.length + bytes.length];
            System.arraycopy(pendingBytes, 0, temp, 0, pendingBytes.length);
            System.arraycopy(bytes, 0, temp, pendingBytes.length, bytes.length);
            pendingBytes = null;
            bytes = temp;
        }
        int totalLen = bytes.length;
        int startSymbol = 0;
        final String responseStr = new String(bytes);
        // If the whole buffer is shorter than one header, all of it is kept for the next datagram.
        if (totalLen < 19) {
            pendingBytes = bytes;
            Dbug.e(TAG,"data error: " + responseStr.length());
            return;

        }
        Dbug.w(TAG, "==========receive[" + responseStr + "]");
        // Each pass consumes one frame; e.g. the 22-byte "CTP:0001 0020 0003 a b" yields command
        // "0020" and payload "a b", and startSymbol then reaches 22, which ends the loop.
        while (startSymbol < totalLen) {
            int diff = startSymbol + 19;
            // A partial header at the end is saved in pendingBytes and waits for more data.
            if (diff > totalLen) {
                int len = totalLen - startSymbol;
                byte[] temp = new byte[len];
                System.arraycopy(bytes, startSymbol, temp, 0, len);
                pendingBytes = temp;
                return;
            }
            StateInfo stateInfo = new StateInfo();
            byte[] strTmp = new byte[4];
            CmdInfo packCmd = new CmdInfo();

            System.arraycopy(bytes, startSymbol + 9, strTmp, 0, 4); //命令号
            final String cmdNumStr = new String(strTmp);

            stateInfo.setCmdNumber(cmdNumStr);
            System.arraycopy(bytes, startSymbol + 14, strTmp, 0, 4);
            final String paramsLenStr = new String(strTmp);
            int paramsLen = 0;
            try {
                paramsLen = Integer.parseInt(paramsLenStr);
                // A negative length, a payload running past the data or an unparsable length ends
                // parsing, and the remaining bytes are not saved.
                if (paramsLen < 0) {
                    return;
                }
                //超出缓存
                if ((startSymbol + 19 + paramsLen) > totalLen) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            strTmp = new byte[paramsLen];
            System.arraycopy(bytes, startSymbol + 19, strTmp, 0, paramsLen); //数据参数
            // The payload is split on single spaces into the parameter array.
            final String[] params = new String(strTmp).split(" ");
            stateInfo.setParam(params);

            // These six command numbers are also posted on EventBus. The next group replaces the
            // split array with the whole payload as a single element, so spaces inside it are
            // kept.
            switch (cmdNumStr) {
                case "0046":
                case "0069":
                case "0043":
                case "0066":
                case "0058":
                case "0072":
                    EventBus.getDefault().post(stateInfo);
                    break;
                case "0005":
                case "0006":
                case "0007":
                case "0008":
                case "0040":
                    stateInfo.setParam(new String[]{new String(strTmp)});
                    break;
            }
            packCmd.setCmdParams(params);
            packCmd.setCommand(cmdNumStr);
            packCmd.setCtpId("1");

            // These five command numbers are not passed to listeners; every other frame, including
            // the EventBus ones, goes to notifyReceive.
            switch (cmdNumStr) {
                case "0020":
                case "0021":
                case "0017":
                case "0022":
                case "0023":
                    break;
                default:
                    notifyReceive(stateInfo);
                    break;
            }
            // Moves past this frame's payload and header to the start of the next frame.
            if (paramsLen > 0) {
                startSymbol = startSymbol + paramsLen;
            }
            startSymbol = startSymbol + 19;
        }
    }

    /**
     * The class lock keeps sends from running at the same time as handleReceived parsing.
     */
    private synchronized static boolean sendText(String command, String text) {
        return sendPacket(command, text);
    }

    private void enqueueForm(DataForm form) {
        if (form == null) {
            return;
        }
        // A send thread is started on demand even before a socket exists; forms taken while there
        // is no socket are dropped by sendPacket.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.running = true;
            sendThread.start();
        }
        if (!sendThread.running) {
            sendThread.running = true;
        }
        sendThread.enqueue(form);
    }

    /**
     * Resolves targetIp on every call and returns false if there is no socket, the data is empty,
     * the host is unknown or the port is not positive. The bytes use the platform default charset,
     * as in the length that SendThread writes into the header.
     */
    private static boolean sendPacket(String command, String data) {
        if (socket == null) {
            return  false;
        }
        if (TextUtils.isEmpty(data)) {
            Dbug.e(TAG, "data is null ");
            return false;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(targetIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
        if (address == null || targetPort <= 0) {
            return false;
        }
        byte[] bytes = data.getBytes();
        DatagramPacket packet;
        try {
            packet = new DatagramPacket(bytes, bytes.length, address, targetPort);
            socket.send(packet);
            sendFailCount = 0;
            Dbug.w(TAG, "=============UDP send[" + data + "]");
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException it retries recursively; with the shared counter that allows three
            // attempts, e.g. counts 1 and 2 retry and count 3 resets and gives up.
            sendFailCount += 1;
            if (sendFailCount >= 3) {
                sendFailCount = 0;
                return false;
            }
            sendPacket(command, data);
            return false;
        }
        return true;
    }

    private static void notifyCreateSuccess() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners != null) {
                        for (UdpDeviceListener listener : listeners) {
                            listener.onCreateSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * Codes come from the calls in this class (1 for repeated bind failure, 3 for repeated receive
     * failure); UdpClientCode supplies each code's text.
     */
    private static void notifyError(final int errorCode) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(listeners != null) {
                        for (UdpDeviceListener listener : listeners) {
                            listener.onError(errorCode, UdpClientCode.getDescForCode(errorCode));
                        }
                    }
                }
            });
        }
    }

    private static void notifyReceive(final StateInfo stateInfo) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners != null) {
                        for (UdpDeviceListener listener : listeners) {
                            listener.onReceive(stateInfo);
                        }
                    } else {
                        // Logged when no listener set has been created, so the received state is
                        // lost.
                        Dbug.e(TAG, "OnReceiverListener is null, you MUST implement it.");
                    }
                }
            });
        }
    }

}
