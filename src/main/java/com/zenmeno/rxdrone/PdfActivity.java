package com.zenmeno.rxdrone;

/**
 * 帮助页 (主界面和设置界面的帮助按钮打开): HelpActivity 的翻页图片
 */
public class PdfActivity extends HelpActivity {
}
