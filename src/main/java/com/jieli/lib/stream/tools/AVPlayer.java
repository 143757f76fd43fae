/*
 * Receives real-time audio, video and photo frames from a socket stream created through AvStream,
 * and routes each frame by its type code to an OnRTStreamListener. createSocket stores the stream
 * handle, which setQueueMax, startListening, clearCache and destroy then pass to AvStream.
 * Incoming video frames record this player in the static frontPlayer or rearPlayer slot, and
 * destroy clears the slot only if this player still holds it. The playing-state queries ignore the
 * instance and ask the CommandHub singleton.
 */
package com.jieli.lib.stream.tools;

import com.jieli.lib.stream.interfaces.OnRTStreamListener;
import com.jieli.lib.stream.util.Dbug;
import com.jieli.lib.stream.util.ICommon;

/**
 * 通过Socket播放音视频数据的音频播放器类
 */
public class AVPlayer implements ICommon {

    /**
     * onRTStreamReceive matches these values against resolutionType. 1 selects audio and 3 selects
     * photo, while 2 and 4 to 7 are video. TYPE_RESOLUTION_DEFAULT shares the value 2 with
     * TYPE_RT_VIDEO, so a frame tagged 2 takes the video path.
     */
    public static final int TYPE_RT_AUDIO = 1;
    public static final int TYPE_RT_VIDEO = 2;
    public static final int TYPE_RT_PHOTO = 3;
    public static final int TYPE_RESOLUTION_DEFAULT= 2;
    public static final int TYPE_RESOLUTION_VGA = 4;
    public static final int TYPE_RESOLUTION_720P = 5;

    /**
     * Only these two values mark a frame as coming from the rear channel.
     */
    public static final int TYPE_REAR_RESOLUTION_VGA = 6;
    public static final int TYPE_REAR_RESOLUTION_720P = 7;


    /**
     * These channel numbers are handed to createSocket and forwarded unchanged to AvStream.create.
     */
    public static final int RTS_CHANNEL_FRONT = 1;
    public static final int RTS_CHANNEL_REAR = 2;

    private static final String TAG = AVPlayer.class.getSimpleName();
    /**
     * Holds -1 until createSocket stores a handle; every other stream method passes whatever value
     * is here.
     */
    private long handle = -1;
    private OnRTStreamListener listener;
    /* 正在接收前路/后路视频流的播放器 (收到帧时记下, 销毁时清除), CommandHub 读取 */
    static volatile AVPlayer frontPlayer, rearPlayer;

    /**
     * 客户端构造函数
     */
    public AVPlayer() {
        // initNativeID always returns true, so in practice only the success message is logged.
        if (initNativeID()) {
            Dbug.d(TAG, "Initialize native FieldID and MethodID success.");
        } else {
            Dbug.w(TAG, "Initialize native FieldID and MethodID fail. Native callback will be not working.");
        }
    }

    public boolean createSocket(int type, int channel, String addr, int port) {
        try {
            // If AvStream.create throws AVPlayerException, the handle keeps its previous value and
            // the method returns false after printing the stack trace.
            handle = DVPlayerNew(type, channel, addr, port);
            return true;
        } catch (AVPlayerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setQueueMax(int type, int max, int discardMax){
       // The result is AvStream.setQueueMax's return value, with all three limits forwarded as
       // given.
       return setQueueMaxElemsNumber(handle, type, max, discardMax);
    }

    /**
     * 开始监听Socket, 接收音视频数据.
     * @throws AVPlayerException 异常信息
     */
    public void startListening() throws AVPlayerException {
        DVPlayerStartProcess(handle);
    }

    /**
     * 销毁Socket对象.
     * @throws AVPlayerException 异常信息
     */
    public void destroy() throws AVPlayerException {
        // If the native destroy throws, the listener and the static slots are left untouched.
        DVPlayerDestroy(handle);
        listener = null;
        // The slot is cleared only when this player still owns it, so another player that has
        // since received frames keeps its slot.
        if (frontPlayer == this) frontPlayer = null;
        if (rearPlayer == this) rearPlayer = null;
    }

    /**
     * 清除缓存
     * @throws AVPlayerException 异常信息
     */
    public void clearCache() throws AVPlayerException {
        DVPlayerClearCache(handle);
    }

    /**
     * 设置实时音视频流监听回调
     * @param listener 回调
     */
    public void setOnRTStreamListener(OnRTStreamListener listener) {
        Dbug.i(TAG, "setOnRTStreamListener=" + listener);
        this.listener = listener;
    }

    /**
     * 回调的音视频流
     * @param resolutionType 数据类型或分辨率类型
     * @param msStreamData 数据
     */
    protected void onRTStreamReceive(int size, int msType, int resolutionType,
                                     byte[] msStreamData) {
        // Routing keys on resolutionType alone; size and msType are not checked. For example,
        // resolutionType 7 sets rearPlayer to this and calls onVideo(data, 7, size), while 4 sets
        // frontPlayer instead.
        switch (resolutionType) {
            case TYPE_RT_AUDIO:
                if(null != listener){
                    listener.onAudio(msStreamData);
                }
                break;
            case TYPE_RESOLUTION_DEFAULT:
            case TYPE_RESOLUTION_720P:
            case TYPE_RESOLUTION_VGA:
            case TYPE_REAR_RESOLUTION_VGA:
            case TYPE_REAR_RESOLUTION_720P:
                // The slot is updated even when no listener is set, so frame arrival alone marks
                // this player as the active one for its channel.
                if (resolutionType == TYPE_REAR_RESOLUTION_VGA || resolutionType == TYPE_REAR_RESOLUTION_720P) {
                    rearPlayer = this;
                } else {
                    frontPlayer = this;
                }
                if(null != listener){
                    listener.onVideo(msStreamData, resolutionType, size);
                }
                break;
            case TYPE_RT_PHOTO:
                if(null != listener){
                    listener.onPhoto(msStreamData);
                }
                break;
            default:
                // Frames with an unrecognised type are logged and discarded without reaching the
                // listener.
                Dbug.e(TAG, "Unknown resolution type=" + resolutionType);
                break;
        }
    }

    /**
     * 前路的视频流是否正在播放
     * @return true：播放
     */
    public boolean isFrontStreamPlaying(){
        // The answer comes from CommandHub's shared state, so every AVPlayer instance returns the
        // same value.
        return CommandHub.getInstance().isFrontStreamPlaying();
    }

    /**
     * 后路的视频流是否正在播放
     * @return 后路的视频流是否正在播放
     */
    public boolean isRearStreamPlaying(){
        return CommandHub.getInstance().isRearStreamPlaying();
    }

    // libav_stream 的替代在 stubs/libs (AvStream)
    private long DVPlayerNew(int ms_type, int channel, String ipAddress, int port) throws AVPlayerException { return AvStream.create(this, ms_type, channel, ipAddress, port); }
    /**
     * Each of these wrappers forwards the handle unchanged to the matching AvStream call.
     */
    private void DVPlayerStartProcess(long handle) throws AVPlayerException { AvStream.start(handle); }
    private void DVPlayerDestroy(long handle) throws AVPlayerException { AvStream.destroy(handle); }
    private void DVPlayerClearCache(long handle) throws AVPlayerException { AvStream.clearCache(handle); }
    private boolean setQueueMaxElemsNumber(long handle, int type, int max, int discardMax) { return AvStream.setQueueMax(handle, type, max, discardMax); }
    private boolean initNativeID() { return true; }
}
