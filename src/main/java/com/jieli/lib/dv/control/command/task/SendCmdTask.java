/*
 * Single consumer thread. putCommand enqueues from any thread, and run takes messages in FIFO
 * order, blocking while the queue is empty, and passes each to the transmission.
 */
package com.jieli.lib.dv.control.command.task;

import android.os.Message;

import com.jieli.lib.dv.control.command.ICommandTransmission;
import com.jieli.lib.dv.control.utils.Dlog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发送命令线程: 按顺序把排队的命令交给 ICommandTransmission.onSendCommand
 */
public class SendCmdTask extends Thread {

    private final String tag = getClass().getSimpleName();
    private final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();
    private final ICommandTransmission transmission;
    private volatile boolean running = true;

    public SendCmdTask(ICommandTransmission transmission) {
        super("SendCmdTask");
        this.transmission = transmission;
    }

    public void putCommand(Message msg) {
        // The queue is unbounded, so offer always succeeds; commands put after the thread has
        // stopped are never sent.
        queue.offer(msg);
    }

    public void stopRunning() {
        running = false;
        // The interrupt wakes a thread blocked in take, which then leaves the loop.
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                transmission.onSendCommand(queue.take());
            } catch (InterruptedException e) {
                break;
            }
        }
        // Commands still queued when the thread exits are dropped.
        queue.clear();
        Dlog.i(tag, "SendCmdTask is stop...");
    }
}
