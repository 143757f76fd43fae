/*
 * Gives each fragment subclass a log tag from its runtime class name, the application instance and
 * its own WifiHelper.
 */
package com.zenmeno.bean;

import androidx.fragment.app.Fragment;

import com.Util.WifiHelper;
import com.zenmeno.rxdrone.MainApplication;

/**
 * 应用界面片段的基类
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected MainApplication mApplication = MainApplication.getApplication();
    protected WifiHelper mWifiHelper = new WifiHelper();
}
