/*
 * Checks that the common request parameters hold every expected key. It also checks a sign that
 * matches both GenerateSign and an MD5 computed by hand from the same fields.
 */
package com.core.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.net.ParameterMap;
import com.core.sdk.utils.GenerateSign;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

public class ParameterMapTest extends SdkTestBase {

    @Test
    public void commonParamsAreSigned() throws Exception {
        Map<String, Object> map = ParameterMap.getInstance(game).getParameterMap();
        for (String key : new String[]{"packagename", "imei", "mac", "model", "screenwidth", "screenheight", "manufacturer",
                "osver", "imsi", "platform", "oaid", "uuid", "userip", "packetid", "gameid", "sdkverid", "sdkver",
                "versioncode", "versionname", "ts", "androidid", "sign"}) {
            assertTrue(key, map.containsKey(key));
        }
        // These are the expected packetid and gameid, and the packetid is also passed as the
        // channel argument of the sign below.
        assertEquals("2001", map.get("packetid"));
        assertEquals("1001", map.get("gameid"));
        String uuid = (String) map.get("uuid");
        // ts is kept in the map as a string, so it is parsed back to a long for getSign.
        assertEquals(GenerateSign.getSign(game, Long.parseLong((String) map.get("ts")), SDKEntity.SDKVERID, "2001", uuid), map.get("sign"));
        // Rebuilds the sign by hand by concatenating ts, SDKVERID, packetid, uuid and the test
        // app's appkey, then MD5-hashing the result.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((map.get("ts") + SDKEntity.SDKVERID + "2001" + uuid + "topsdk-demo-key").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), map.get("sign"));
        // A second call to getParameterMap carries the same uuid.
        assertEquals(uuid, ParameterMap.getInstance(game).getParameterMap().get("uuid"));
    }
}
