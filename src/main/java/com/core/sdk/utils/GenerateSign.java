/*
 * Builds the request sign from the common parameters and the appkey in the manifest.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

public class GenerateSign {

    /** md5 hex of ts, sdkverid, channel, uuid and the meta-data appkey, joined in that order. */
    public static String getSign(Context context, long ts, String sdkverid, String channel, String uuid) {
        // A missing appkey makes getMetaData return null, and the concatenation turns that into
        // the text null.
        String text = ts + sdkverid + channel + uuid + SDKTools.getMetaData(context, "appkey");
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The positive BigInteger drops leading zero bytes, so %032x pads the result back to
            // 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
