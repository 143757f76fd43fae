package com.jieli.lib.dv.control.json.bean;

/**
 * 设置命令: 调用者给出主题、操作和参数
 */
public class SettingCmd extends CmdInfo {
}
