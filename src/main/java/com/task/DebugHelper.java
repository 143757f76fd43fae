package com.task;

/**
 * 调试助手 (设备文件页面只声明了它, 没有用到)
 */
public class DebugHelper {
}
