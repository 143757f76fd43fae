package com.fh.hdutil;

/**
 * 应用常量
 */
public interface IConstant {
}
