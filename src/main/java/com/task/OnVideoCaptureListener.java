package com.task;

/**
 * 截图结果监听
 */
public interface OnVideoCaptureListener {

    /**
     * 得到JPEG数据
     * @param jpeg  数据
     * @param saved 是否随后保存为文件
     */
    void onSuccess(byte[] jpeg, boolean saved);

    /**
     * 图片已保存
     * @param path 文件路径
     */
    void onCompleted(String path);

    void onFailed();
}
