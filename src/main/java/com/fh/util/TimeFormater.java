package com.fh.util;

/**
 * 时间格式化: 播放界面用的名字, 与 TimeFormate 同一个类
 */
public class TimeFormater extends TimeFormate {
}
