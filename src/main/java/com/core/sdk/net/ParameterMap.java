/*
 * Collects device, app and SDK details into a fresh map on each call to getParameterMap, and adds
 * a signature computed over some of those same values. One shared instance keeps the context from
 * the first getInstance call. PhoneUtil and other utilities supply most entries. The app version,
 * install id, channel, android id and signature all read the Activity held by TopManager, so
 * TopManager.setActivity must run before getParameterMap. The two static helpers read the package
 * info and fall back to 0 or "" when the package is not found.
 */
package com.core.sdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.GenerateSign;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKTimeUtil;
import com.core.sdk.utils.SimUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParameterMap {
    private static ParameterMap instance = null;
    private Context mContext;
    private static PhoneUtil phoneUtil;


    /**
     * The context from the first call is kept; later calls return the same object whatever context
     * they pass.
     */
    public static ParameterMap getInstance(Context context) {
        if (instance == null) {
            instance = new ParameterMap(context);
        }

        return instance;
    }

    public ParameterMap(  Context context) {
        mContext = context;
        // phoneUtil is static, so each construction replaces the PhoneUtil that every instance
        // uses.
        phoneUtil = PhoneUtil.getInstance(mContext);
    }

    public Map<String, Object> getParameterMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The timestamp is read once so that the "ts" entry and the signature below use the same
        // value.
        long ts = SDKTimeUtil.date2Millis(new Date());
        // Concatenating with "" turns a null result into the text "null" rather than storing null.
        paramsMap.put("packagename", "" + phoneUtil.getPackageName());
        paramsMap.put("imei", "" + SimUtils.getDeviceID(mContext));
        paramsMap.put("mac", "" + phoneUtil.getMacAddress());
        paramsMap.put("model", "" + PhoneUtil.getModel());
        paramsMap.put("screenwidth", "" + phoneUtil.getScreenWidth());
        paramsMap.put("screenheight", "" + phoneUtil.getScreenHeight());
        paramsMap.put("manufacturer", "" + PhoneUtil.getBrand());
        paramsMap.put("osver", "" + PhoneUtil.getVersion());
        paramsMap.put("imsi", "" + phoneUtil.getIMSI());
        paramsMap.put("platform", "2");
        // If reading the oaid throws, the key is still present with an empty value.
        try {
            System.out.println("SystemOaid:"+DevicesUtil.getOaid());
            paramsMap.put("oaid", DevicesUtil.getOaid());
        } catch (Exception e) {
            paramsMap.put("oaid", "");
        }
        String uniqueID = SDKInstallations.id(TopManager.getInstance().getActivity());
        paramsMap.put("uuid", uniqueID);
        paramsMap.put("userip", "" + PhoneUtil.getIPAddress());
        String  channel = SDKChannelUtils.getChannel(TopManager.getInstance().getActivity());
        // Channel fallback order: the value read from the Activity, then SDKManager.getPacketid,
        // then "", so the signature never gets a null channel.
        if(TextUtils.isEmpty(channel)){
            channel = SDKManager.getPacketid();
        }
        if(TextUtils.isEmpty(channel)){
            channel = "";
        }
        paramsMap.put("packetid", channel);
        paramsMap.put("gameid", "" + SDKManager.getGameId());
        paramsMap.put("sdkverid", SDKEntity.SDKVERID);
        paramsMap.put("sdkver", SDKEntity.SDKVER);
        paramsMap.put("versioncode", "" + getLocalVersion(TopManager.getInstance().getActivity()));
        paramsMap.put("versionname", getLocalVersionName(TopManager.getInstance().getActivity()));
        paramsMap.put("ts", String.valueOf(ts));
        // If the lookup throws, the map has no "androidid" key at all.
        try{
            paramsMap.put("androidid",Settings.Secure.getString(TopManager.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The signature covers ts, SDKVERID, channel and uniqueID, the same values placed in the
        // map above, so changing one of those entries without changing the argument here makes the
        // two disagree.
        paramsMap.put("sign", GenerateSign.getSign(TopManager.getInstance().getActivity(), ts, SDKEntity.SDKVERID,channel, uniqueID));
        return paramsMap;
    }


    /**
     * Returns the installed versionCode, or 0 when the package manager cannot find this package.
     */
    public static int getLocalVersion(Activity ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            Log.d("TAG", "本软件的版本号：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
    /**
     * Returns the installed versionName, or "" when the package is not found.
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            Log.d("TAG", "本软件的版本名：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

}
