/*
 * Builds camera and drone commands and sends them through the shared client from ClientManager.
 * Each method fills a SettingCmd or RequestCmd with a topic, an operation and string parameters,
 * then calls tryToPut or tryToGet. The callback receives only a send status code; 1 counts as
 * sent, and other codes are logged. Any data the device returns is not read here. Callers reach
 * the methods through the lazily created single instance.
 */
package com.fh.hdutil;

import androidx.collection.ArrayMap;

import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

/* *
 * @Use : 相机相关的配置
 */

public class DeviceClientCmd {
    /**
     * Log tag for every Dbug call in this class.
     */
    private static String TAG=DeviceClientCmd.class.getSimpleName();
    /**
     * Stays null until the first getInstance call.
     */
    private static DeviceClientCmd deviceClientCmd=null;
    /**
     * Operation names placed on commands.
     */
    private final String OPERATION_PUT="PUT";
    private final String OPERATION_GET ="GET";
    private final String OPERATION_NOTIFY ="NOTIFY";

    /**
     * Private so that instances come only from getInstance.
     */
    private DeviceClientCmd() {

    }
    /**
     * The first call creates the instance. Every later call returns that same object.
     */
    public static DeviceClientCmd getInstance(){
        if (deviceClientCmd==null){
            deviceClientCmd=new DeviceClientCmd();
        }
        return deviceClientCmd;
    }
    /**
     * Sends the opposite of the value given. An argument of 0 sends "1", and any other value (for
     * example 1 or 5) sends "0". The log message records the value sent.
     */
    public void exchangeRev(int notifyVlue){
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_FLIP");
        cmd.setOperation(OPERATION_PUT);
        if(notifyVlue==0){
            Dbug.i(TAG,"值为1");
            cmd.setParams("FLIP_VALUE", "1");
        }else{
            Dbug.i(TAG,"值为0");
            cmd.setParams("FLIP_VALUE", "0");
        }
        // The send status is ignored here.
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {

            }
        });
    }

    /**
     * 发送指令获取翻转值
     */
    public void requstFlip(){
        // Only asks the device for the flip value. The reply is not handled in this method, and
        // the send status is ignored.
        RequestCmd cmd = new RequestCmd();
        cmd.setTopic("FLIGHT_FLIP");
        cmd.setOperation(OPERATION_GET);
        ClientManager.getClient().tryToGet(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {

            }
        });
    }

    /**
     * Passes str unchanged as the DRONE_DATA parameter. Any encoding of the control data is the
     * caller's job.
     */
    public void sendControlCmd(String str){
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("FLIGHT_CONTROL");
        cmd.setOperation(OPERATION_PUT);
        cmd.setParams("DRONE_DATA", str);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {

            }
        });
    }


    /**
     * 打开定时实时流
     * @param format
     * @param w
     * @param h
     * @param fps
     * @param bitrate
     */
    public void openFixRTS(int format,int w,int h,int fps,int bitrate){
        // Every number is sent as a decimal string, and bitrate goes under the key "rate". For
        // example, 1280, 720, 30 sends w="1280", h="720", fps="30".
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("OPEN_FIX_RT_STREAM");
        cmd.setOperation(OPERATION_PUT);
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("format", String.valueOf(format));
        arrayMap.put("w",String.valueOf(w));
        arrayMap.put("h",String.valueOf(h));
        arrayMap.put("fps",String.valueOf(fps));
        arrayMap.put("rate",String.valueOf(bitrate));
        cmd.setParams(arrayMap);
        // When the client is not connected, the command is dropped without a log entry. This is
        // the only method here that checks the connection first.
        if(ClientManager.getClient().isConnected()){
            ClientManager.getClient().tryToPut(cmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    // 1 is the only code treated as a successful send.
                    if (code != 1) {
                        Dbug.i(TAG, "openFixRTS-SEND_FAILED-tcp: ");
                    }
                }
            });
        }
    }

    /**
     * 关闭定时实时流
     */
    public void closeFixRTS(){
        // Always sends status "1" under the close topic.
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("CLOSE_FIX_RT_STREAM");
        cmd.setOperation(OPERATION_PUT);
        cmd.setParams("status","1");
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "CLOSE_FIX-SEND_FAILED: ");
                }
            }
        });
    }

    /**
     * Uses the same parameter keys and string conversion as openFixRTS under the change topic. It
     * does not check the connection first.
     */
    public void changeFixRTS(int format,int w,int h,int fps,int bitrate){
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("CHG_FIX_RT_STREAM");
        cmd.setOperation(OPERATION_PUT);
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("format", String.valueOf(format));
        arrayMap.put("w",String.valueOf(w));
        arrayMap.put("h",String.valueOf(h));
        arrayMap.put("fps",String.valueOf(fps));
        arrayMap.put("rate",String.valueOf(bitrate));
        cmd.setParams(arrayMap);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "changeFixRTS-SEND_FAILED: ");
                }
            }
        });
    }

    /**
     * 查看定时实时流是否打开
     */
    public void checkFixRTS(){
        // Uses the close-stream topic with a GET operation and status "0", and passes it through
        // tryToPut, not tryToGet.
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("CLOSE_FIX_RT_STREAM");
        cmd.setOperation(OPERATION_GET);
        cmd.setParams("status","0");
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.e(TAG, "Send failed!!!");
                }
            }
        });
    }

    //获取开启的摄像头
    public void TryToGetCameraType(){
        // As in checkFixRTS, a GET operation is sent through tryToPut.
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("CAMERA_TYPE");
        cmd.setOperation(OPERATION_GET);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.e(TAG, "Send failed!!!");
                }
            }
        });
    }

    /**
     * 请求wifi的信息
     */
    public void requestWifiHz(){
        // No operation is set on this RequestCmd; only the topic is given before tryToGet.
        RequestCmd cmd = new RequestCmd();
        cmd.setTopic("WIFI_RUN_MODE");
        ClientManager.getClient().tryToGet(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "requestWifiHz-SEND_FAILED: ");
                }
            }
        });
    }

    /**
     * 请求获取wifi模式
     */
    public void getWifiChange(){
        // Like requestWifiHz, but for the WIFI_MODE topic. The failure log reuses that method's
        // text.
        RequestCmd cmd = new RequestCmd();
        cmd.setTopic("WIFI_MODE");
        ClientManager.getClient().tryToGet(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "requestWifiHz-SEND_FAILED: ");
                }
            }
        });
    }

    /**
     * true sends status "1" and false sends status "0". The two branches differ only in that value
     * and in the failure log text.
     */
    public void changeWifiOn5G(boolean is5G){
        if(is5G){
            SettingCmd cmd = new SettingCmd();
            cmd.setTopic("WIFI_MODE");
            cmd.setOperation(OPERATION_PUT);
            cmd.setParams("status", String.valueOf(1));
            ClientManager.getClient().tryToPut(cmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i(TAG, "WIFI_MODE-SEND_FAILED: ");
                    }else{
                        Dbug.i(TAG,"WIFI_MODE-SEND_Success: " );
                    }
                }
            });
        }else{
            SettingCmd cmd = new SettingCmd();
            cmd.setTopic("WIFI_MODE");
            cmd.setOperation(OPERATION_PUT);
            cmd.setParams("status", String.valueOf(0));
            ClientManager.getClient().tryToPut(cmd, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        Dbug.i(TAG, "changeWifiOn5G-SEND_FAILED: ");
                    }else{
                        Dbug.i(TAG,"WIFI_MODE-SEND_Success: " );
                    }
                }
            });
        }
    }

    /**
     * 设置拍照的ISO
     * @param operation
     * @param iso
     */
    public void tryToSetPhotoISO(String operation, String iso){
        // The caller supplies the operation, so this can read or write PHOTO_ISO. iso is sent as
        // given.
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("PHOTO_ISO");
        cmd.setOperation(operation);
        cmd.setParams("iso", iso);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "CLOSE_FIX-SEND_FAILED: ");
                }
            }
        });
    }

    /**
     * 设置拍照的曝光
     * @param operation
     * @param exp
     */
    public void tryToSetPhotoEXO(String operation, String exp){
        // The caller-supplied operation and the exp value go to the PHOTO_EXP topic.
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("PHOTO_EXP");
        cmd.setOperation(operation);
        cmd.setParams("exp", exp);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "CLOSE_FIX-SEND_FAILED: ");
                }
            }
        });
    }
    /**
     * 设置固定ISO
     * @param se
     */
    public void tryToFixedPhotoEXO(String se){
        // Shares the PHOTO_EXP topic with tryToSetPhotoEXO but always uses PUT and sends the value
        // under "FIXED_ISO", not "exp".
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("PHOTO_EXP");
        cmd.setOperation(OPERATION_PUT);
        cmd.setParams("FIXED_ISO", se);
        ClientManager.getClient().tryToPut(cmd, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    Dbug.i(TAG, "CLOSE_FIX-SEND_FAILED: ");
                }
            }
        });

    }
}
