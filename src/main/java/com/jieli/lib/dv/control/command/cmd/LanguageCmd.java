/*
 * Sets or reads the device language through LANGUAGE with method PUT. languageCode passes
 * unchanged under lag in both directions. Codes are numeric strings, and the constants below
 * define "1" through "22".
 */
package com.jieli.lib.dv.control.command.cmd;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.command.base.BaseCmd;

import org.json.JSONObject;

/**
 * 设置语言
 */
public class LanguageCmd extends BaseCmd {

    /**
     * The codes are strings so that they go straight into the String-to-String parameter map.
     */
    public static final String ZH_CN = "1";//中文
    public static final String ZH_TW = "2";//繁体中文
    public static final String JA_JP = "3";//日语
    public static final String KO_KR = "4";//韩语
    public static final String EN_US = "5";//英文
    public static final String FR_LU = "6";//法语
    public static final String  DE_DE = "7";//德语
    public static final String IT_IT = "8";//意大利语
    public static final String NL_NL = "9";//荷兰语
    public static final String PT_PT = "10";//葡萄牙语
    public static final String ES_ES = "11";//西班牙语
    public static final String SV_SE = "12";//瑞典语
    public static final String CS_CZ = "13";//捷克语
    public static final String DA_DK = "14";//丹麦语
    public static final String PL_PL = "15";//波兰语
    public static final String RU_RU = "16";//俄罗斯语
    public static final String TR_TR = "17";//土耳其语
    public static final String HE_IL = "18";//希伯来语
    public static final String TH_TH = "19";//泰国语
    public static final String HU_HU = "20";//匈牙利语
    public static final String RO_RO = "21";//罗马尼亚语
    public static final String AR_AR = "22";//阿拉伯语

    private String languageCode;

    public LanguageCmd() {
        super("LANGUAGE", "PUT");
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Any string is accepted; nothing checks it against the constants.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    protected ArrayMap<String, String> getTopicParam() {
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("lag", languageCode);
        return args;
    }

    @Override
    protected int parseTopicParam(JSONObject args) {
        // The code read back stays a string, so compare it with equals, for example
        // EN_US.equals(getLanguageCode()) for a reply of "5".
        languageCode = args.optString("lag");
        return 0;
    }
}
