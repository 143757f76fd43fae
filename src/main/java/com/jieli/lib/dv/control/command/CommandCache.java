/*
 * Process-wide map from command topic to the CommandCallback awaiting the device's reply; every
 * map access is synchronized, and the holder class creates the single instance on the first
 * getInstance call.
 */
package com.jieli.lib.dv.control.command;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.CmdInfo;

import java.util.HashMap;

/**
 * 命令缓存器
 */
public final class CommandCache {

    private CommandCache() {
        commandMap = new HashMap<>();
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommandCache instance = new CommandCache();
    }

    public static CommandCache getInstance() {
        return SingletonHolder.instance;
    }

    /** 映射Map */
    private final HashMap<String, CommandCallback> commandMap;

    public synchronized CommandCallback getCommand(String topicID) {
        return commandMap.get(topicID);
    }

    public synchronized void putCommand(String topicID, CommandCallback value) {
        // Empty topics and null callbacks are ignored; a second put for the same topic replaces
        // the earlier callback, so only the latest one is answered.
        if (!TextUtils.isEmpty(topicID) && null != value) {
            commandMap.put(topicID, value);
        }
    }

    public synchronized void release() {
        commandMap.clear();
    }

    /**
     * Removal means each cached callback is handed out at most once.
     */
    public synchronized CommandCallback removeCommand(String topicID) {
        return commandMap.remove(topicID);
    }

    public CommandCallback removeCommand(CmdInfo info) {
        if (null != info) {
            return removeCommand(info.getTopic());
        }
        return null;
    }
}
