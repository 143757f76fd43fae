package com.zenmeno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.zenmeno.rxdrone.R;

/**
 * 全屏显示 assets 里的 html 页面 (用户协议、隐私政策), 返回键关闭
 */
public class PdfDialog extends Dialog {

    public PdfDialog(Context context, String assetHtml) {
        super(context, R.style.Dialog_Msg);
        WebView webView = new WebView(context);
        webView.loadUrl("file:///android_asset/" + assetHtml);
        setContentView(webView);
    }
}
