package com.jieli.lib.dv.control.utils;

/**
 * dv 库的调试日志: 与 com.jieli.lib.stream.util.Dbug 同一个日志
 */
public class Dlog extends com.jieli.lib.stream.util.Dbug {
}
