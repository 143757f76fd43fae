/*
 * Forwards every toast request to the ToastUtils library: init passes the Application to
 * ToastUtils.init, and each show variant hands its resource id or text to ToastUtils.show, so
 * callers never touch the library directly.
 */
package com.fh.util;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;

/*
 * Class:  ToastUtil
 * Description:  Toast工具，主要封装了第三方lib库内容
 */
public class ToastUtil {

    private static Toast mToast;

    /*
     * Method  init
     * param   application:上下文
     */
    public static void init(Application application) {
        ToastUtils.init(application);
    }

    /*
     * Method  show
     * param   id；提示消息id
     */
    public static void show(int id) {
        ToastUtils.show(id);
    }

    public static void show(CharSequence text) {
        ToastUtils.show(text);
    }

    /**
     * Despite the name, this calls the same ToastUtils.show as show(CharSequence), so it sets no
     * shorter duration of its own.
     */
    public static void showToastShort(CharSequence text) {
        ToastUtils.show(text);
    }

    /*
     * Method  show
     * param   id；提示消息id
     *         activity：未使用
     */
    public static void show(int id, Activity activity) {
        ToastUtils.show(id);
    }

    /*
     * Method  show
     * param   text；提示消息
     *         activity：未使用
     */
    public static void show(CharSequence text, Activity activity) {
        ToastUtils.show(text);
    }

    public static void showToastShort(CharSequence text, Activity activity) {
        ToastUtils.show(text);
    }


    /**
     * Unlike the other members this is an instance method, so it must be called on a ToastUtil
     * object; it cancels through ToastUtils.cancel.
     */
    public void cancelToast(){
        ToastUtils.cancel();
    }

}
