/*
 * Stand-in for the analytics SDK's game events (no registry serves it): it prints each event.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        System.out.println("GameReportHelper.onEventPurchase " + contentType + " " + contentName + " " + contentId + " x"
                + contentNumber + " " + paymentChannel + " " + currency + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
