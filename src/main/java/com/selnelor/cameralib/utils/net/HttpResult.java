package com.selnelor.cameralib.utils.net;

/**
 * 一次 HTTP 请求的结果: statusCode 为 HTTP 状态码(网络失败为 -1), content 为回复内容
 */
public class HttpResult {
    public int statusCode = -1;
    public String content;
}
