/*
 * Reader thread for one socket. It loops, parsing frames and handing each to the transmission,
 * until it is stopped or the stream fails. A read error after stopRunning stays silent; one while
 * still running is logged and reported as an ErrorInfo. Either way the thread ends and does not
 * reconnect.
 */
package com.jieli.lib.dv.control.command.task;

import com.jieli.lib.dv.control.command.ICommandTransmission;
import com.jieli.lib.dv.control.command.base.BaseCmd;
import com.jieli.lib.dv.control.model.ErrorInfo;
import com.jieli.lib.dv.control.utils.Dlog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 接收命令线程: 从 socket 读出命令帧 (格式见 BaseCmd), 交给 ICommandTransmission.onReceivedCommand
 */
public class ReceiveTcpCmdTask extends Thread {

    private final String tag = getClass().getSimpleName();
    private final Socket socket;
    private final ICommandTransmission transmission;
    /**
     * Volatile so that a stopRunning call from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    public ReceiveTcpCmdTask(Socket socket, ICommandTransmission transmission) {
        super("ReceiveTcpCmdTask");
        this.socket = socket;
        this.transmission = transmission;
    }

    public void stopRunning() {
        running = false;
        // Interrupting does not wake a blocked socket read, so the socket must also be closed. The
        // read then throws, and that error is ignored because running is already false.
        interrupt();
    }

    @Override
    public void run() {
        try {
            // Buffered so that the many small readFully calls do not each hit the socket.
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (running) {
                // The handler runs on this thread, so a slow one delays reading the next frame.
                transmission.onReceivedCommand(BaseCmd.parseBinaryToCmd(in));
            }
        } catch (IOException e) {
            if (running) {
                Dlog.e(tag, "receive error: " + e);
                transmission.onCommandError(new ErrorInfo(String.valueOf(e)));
            }
        }
        Dlog.i(tag, "ReceiveTcpCmdTask is stop...");
    }
}
