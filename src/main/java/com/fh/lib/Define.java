package com.fh.lib;

/**
 * 设备定义
 */
public class Define {

    /**
     * 设备搜索结果
     */
    public class DevSearch {
    }
}
