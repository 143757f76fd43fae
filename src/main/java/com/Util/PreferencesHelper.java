package com.Util;

/**
 * 应用的偏好设置: 与 com.micro.util.PreferencesHelper 同一个文件
 */
public class PreferencesHelper extends com.micro.util.PreferencesHelper {
}
