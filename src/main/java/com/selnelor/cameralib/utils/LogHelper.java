package com.selnelor.cameralib.utils;

/**
 * 相机库的调试日志: 与 com.jieli.lib.stream.util.Dbug 同一个日志
 */
public class LogHelper extends com.jieli.lib.stream.util.Dbug {
}
