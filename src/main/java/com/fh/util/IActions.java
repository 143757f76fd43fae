package com.fh.util;

/**
 * 界面的动作常量
 */
public interface IActions {
}
