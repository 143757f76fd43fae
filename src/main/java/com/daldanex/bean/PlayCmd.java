/*
 * Holds only the nested Type enum; its constants serve as command identifiers and carry no fields
 * or behaviour of their own.
 */
package com.daldanex.bean;

/**
 * 音乐播放服务的命令
 */
public class PlayCmd {

    public enum Type {
        init, start_raw, start, pause, release, stop
    }
}
