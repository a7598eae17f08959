/*
 * Converts a Date to epoch milliseconds, and a null Date throws NullPointerException.
 */
package com.core.sdk.utils;

import java.util.Date;

public class SDKTimeUtil {

    public static long date2Millis(Date date) {
        return date.getTime();
    }
}
