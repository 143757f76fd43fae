package com.fh.util;

/**
 * Toast 工具: 与 ToastUtil 同一个类的另一个名字
 */
public class ToastUtils extends ToastUtil {
}
