package com.fh.util;

/**
 * 飞行命令常量
 */
public interface FlyCommand {
}
