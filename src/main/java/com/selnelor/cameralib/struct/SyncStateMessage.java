package com.selnelor.cameralib.struct;

/**
 * 相机推送的状态事件: eventid 为事件(如 STATEMNG_START), arg2 为工作模式
 */
public class SyncStateMessage {
    public String arg1, arg2, result, eventid, payload;
}
