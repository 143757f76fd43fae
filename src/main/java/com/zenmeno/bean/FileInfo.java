package com.zenmeno.bean;

/**
 * 文件信息
 */
public class FileInfo {
}
