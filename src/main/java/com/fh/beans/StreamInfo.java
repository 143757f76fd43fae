package com.fh.beans;

/**
 * 一帧流数据: 类型, 宽高和数据
 */
public class StreamInfo {

    private int type;
    private int width;
    private int height;
    private byte[] data;

    public StreamInfo(int type, int width, int height, byte[] data) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
