/*
 * Constants for the SDK version and for the keys under which values are saved or passed as intent
 * extras, such as KEY_DATA, which carries a screen's data to TopSDKActivity.
 */
package com.core.sdk.manager;

/**
 * Keys and version constants shared by the SDK.
 */
public class SDKEntity {
    public static final String SDKVERID = "3";
    public static final String SDKVER = "1.0.3";
    public static final String KEY_TOKEN = "yzx_top_token";
    public static final String KEY_NAME_PW = "yzx_top_name_pw";
    public static final String KEY_LOGIN_INFO = "yzx_top_login_info";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_EXT = "key_ext";
    public static final String KEY_EXT2 = "key_ext2";
}
