/*
 * Wraps a native upgrade session that is identified by a long handle, and the handle is passed to
 * every native call. The constructor loads the libraries and allocates the handle. create binds it
 * to a host, port and file path, start and cancel drive the transfer, and close releases it.
 * Native progress and errors arrive through onUpgradeState and onUpgradeError, which forward them
 * to the registered OnUpgradeListener via ClientContext.post. A handle of zero marks the session
 * as released, so finalize closes only what is still open.
 */
package com.jieli.lib.dv.control.upgrade;

import com.jieli.lib.dv.control.base.AbstractStream;
import com.jieli.lib.dv.control.utils.ClientContext;

/**
 * 单备份升级客户端类
 *
 */
public class SingleBackupUpgrade extends AbstractStream {

    /**
     * These negative codes are published for callers; nothing in this class reads them.
     */
    public static final int ERROR_SOCKET = -100;
    public static final int ERROR_FILE = -101;
    public static final int ERROR_TIMEOUT = -102;
    public static final int ERROR_UPGRADE = -103;
    public static final int ERROR_SAME_FILE = -104;
    public static final int ERROR_DEVICE = -105;

    /**
     * This is the native session pointer from nativeInit, and 0 means released; close and finalize
     * rely on this to avoid releasing twice.
     */
    private long handle;
    private OnUpgradeListener listener;

    public SingleBackupUpgrade() {
        loadLibrariesOnce(sLocalLibLoader);
        handle = nativeInit();
    }

    public boolean start(){
        return nativeStart(handle);
    }

    public boolean cancel(){
        return nativeStop(handle);
    }

    public boolean close() {
        // On failure the handle is kept, so close can be retried or finalize can still release it
        // later.
        boolean result = nativeClose(handle);
        if (result) {
            handle = 0L;
        }
        return result;
    }

    public boolean create(String hostName, int port, String filePath){
        return nativeCreate(handle, hostName, port, filePath);
    }

    /**
     * Releases the handle if the object is collected without a successful close; a zeroed handle
     * skips the native call.
     */
    @Override
    protected void finalize(){
        if (handle != 0) {
            nativeClose(handle);
        }
        handle = 0L;
    }

    /**
     * This does nothing when no listener is set; otherwise the listener is called inside the
     * posted task, not on the calling thread's stack.
     */
    protected void onUpgradeError(int state, String reason) {
        if (null != listener) {
            ClientContext.post(() -> notifyError(state, reason));
        }
    }

    protected void onUpgradeState(int state, int progress) {
        if (null != listener) {
            // State 1 passes progress on as onPrepared's total, 2 as a progress value, and 3
            // signals completion; any other state is dropped, so onUpgradeState(2, 40) posts
            // onProgress(40) and onUpgradeState(5, 40) posts nothing.
            if (1 == state) {
                ClientContext.post(() -> notifyPrepared(progress));
            } else if (3 == state) {
                ClientContext.post(() -> notifyFinish());
            } else if (2 == state) {
                ClientContext.post(() -> notifyProgress(progress));
            }
        }
    }

    public void setOnUpgradeListener(OnUpgradeListener listener) {
        this.listener = listener;
    }

    public void setSoTimeout(int timeout) {
        // Zero is accepted and forwarded; only negative values are rejected, before the native
        // call is reached.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout can't be negative");
        }
        nativeSetTimeout(handle, timeout);
    }

    private void notifyPrepared(int total) {
        listener.onPrepared(total);
    }

    private void notifyFinish() {
        listener.onFinish();
    }

    private void notifyProgress(int progress) {
        listener.onProgress(progress);
    }

    private void notifyError(int what, String reason) {
        listener.onError(what, reason);
    }

    private native long nativeInit();
    private native boolean nativeCreate(long ptr, String hostName, int port, String filePath);
    private native boolean nativeStart(long ptr);
    private native boolean nativeStop(long ptr);
    private native boolean nativeClose(long ptr);
    private native void nativeSetTimeout(long ptr, int timeout);

    public interface OnUpgradeListener {
        void onPrepared(int total);
        void onProgress(int data);
        void onFinish();
        void onError(int code, String message);
    }

}
