/*
 * Turns one event broadcast text into an Android Message that holds a SyncStateMessage.
 */
package com.selnelor.cameralib.utils;

import android.os.Message;

import com.selnelor.cameralib.struct.SyncStateMessage;

import java.util.Map;
import java.util.TreeMap;

/**
 * 解析相机事件广播的内容(与 CGI 回复同样的 key="value" 文本)
 */
public class SyncMessageManager {

    // 状态事件: what 为 0, obj 为 SyncStateMessage; 不是事件时返回 null
    public static Message parseSyncMessage(String data) {
        Map<String, String> map = new TreeMap<>();
        // Null input, text with no key=value item, or a missing eventid all give null.
        if (StringParser.getKeyValueMap(data, map) <= 0 || !map.containsKey("eventid")) {
            return null;
        }
        SyncStateMessage state = new SyncStateMessage();
        state.eventid = map.get("eventid");
        // Keys absent from the text leave their fields null.
        state.arg1 = map.get("arg1");
        state.arg2 = map.get("arg2");
        state.result = map.get("result");
        state.payload = map.get("payload");
        // The Message comes from Android's shared pool and has no target Handler.
        return Message.obtain(null, 0, state);
    }
}
