/*
 * Single worker thread over a blocking FIFO: putQueue adds messages, and run takes them in order
 * and passes each to the handle listener. create starts the thread, so it can be called only once.
 * close enqueues a message with what == -1 that ends the loop.
 */
package com.jieli.lib.dv.control.command;

import android.os.Message;

import com.jieli.lib.dv.control.utils.Dlog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息队列处理
 */
@Deprecated
public final class MessageQueue extends Thread implements IMessageHandler {

    private String logTag = MessageQueue.class.getSimpleName();
    /** 消息队列 */
    private final LinkedBlockingQueue<Message> queue;
    /** 消息处理监听 */
    private OnHandleListener handleListener;
    /** 运行标志位 */
    private boolean running;

    public MessageQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    @Override
    public void close() {
        Message exit_msg = Message.obtain();
        exit_msg.what = -1;
        putQueue(exit_msg);
        running = false;
    }

    @Override
    public void create() {
        start();
    }

    @Override
    public void putQueue(Message msg) {
        try {
            queue.put(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            try {
                Message msg = queue.take();
                // The what == -1 message from close stops the loop and is never handed to the
                // listener.
                if (msg.what == -1) break;
                if (handleListener != null) {
                    handleListener.onHandle(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Anything queued behind the stop message is dropped unhandled.
        queue.clear();
        Dlog.i(logTag, "MessageQueue is stop...");
    }

    @Override
    public void setOnHandleListener(OnHandleListener handleListener) {
        this.handleListener = handleListener;
    }
}
