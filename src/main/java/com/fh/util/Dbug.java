package com.fh.util;

/**
 * 应用的调试日志: 与 com.jieli.lib.stream.util.Dbug 同一个日志
 */
public class Dbug extends com.jieli.lib.stream.util.Dbug {
}
