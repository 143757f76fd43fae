package com.jieli.lib.stream.util;

/**
 * Jieli 库的公共标记接口 (实现它的类不经它取用任何成员)
 */
public interface ICommon {
}
