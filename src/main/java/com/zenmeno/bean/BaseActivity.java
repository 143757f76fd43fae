package com.zenmeno.bean;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 应用界面的基类: MainApplication 以它记录界面栈
 */
public class BaseActivity extends AppCompatActivity {
}
