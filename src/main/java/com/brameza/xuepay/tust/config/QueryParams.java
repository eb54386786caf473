/*
 * Builds URL query strings from the account access type, the device IMEI and the app language,
 * joined with "&" in a fixed order for appending to request URLs.
 */
package com.brameza.xuepay.tust.config;

import com.brameza.xuepay.tust.utils.AppSettings;
import com.brameza.xuepay.tust.utils.StringUtils;

public class QueryParams {

    private static String sourceTypePrefix = "sourcetype=";
    private static String languagePrefix = "language=";
    private static String comeAppParam = "comeapp=1";
    private static String imeiPrefix = "IMEI=";

    /**
     * 将sourceType、IMEI、language以及comeapp参数拼接为url参数
     */
    public static String getFullParams(){
        return sourceTypePrefix + AccountManager.getInstance().getAccessType()+ "&"
                + imeiPrefix + StringUtils.getImei() + "&" + languagePrefix +
                AppSettings.getInstance().getLanguage()+ "&" + comeAppParam;
    }

    public static String getParamsWithLanguage()
    {
        return sourceTypePrefix+AccountManager.getInstance().getAccessType()+"&"+imeiPrefix+StringUtils.getImei()+"&"+languagePrefix+AppSettings.getInstance().getLanguage();
    }

    /**
     * 拼接sourceType和IMEI参数
     */
    public  static String getSourceParams()
    {
        return sourceTypePrefix+ AccountManager.getInstance().getAccessType()+"&"+imeiPrefix+ StringUtils.getImei();
    }

    /**
     * 获取语言参数
     */
    public static String getLanguageParam(){
        return languagePrefix + AppSettings.getInstance().getLanguage();
    }
}
