// Stand-in for the Facebook SDK's event logging: the service can't be had here, so each event is written to the log.
package com.velvorix.support.facebook;

import com.velvorix.support.utils.LogUtil;

public class FacebookLogger {

    public void logCompletedRegistrationEvent(String registrationMethod) {
        LogUtil.d("FacebookLogger CompletedRegistration registrationMethod = " + registrationMethod);
    }

    public void logInitiatedCheckoutEvent(String contentId, String contentType, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice) {
        LogUtil.d("FacebookLogger InitiatedCheckout contentId = " + contentId
                + ", contentType = " + contentType
                + ", numItems = " + numItems
                + ", paymentInfoAvailable = " + paymentInfoAvailable
                + ", currency = " + currency
                + ", totalPrice = " + totalPrice);
    }

    private static FacebookLogger instance = null;

    public static synchronized FacebookLogger getInstance() {
        if (null == instance) {
            instance = new FacebookLogger();
        }
        return instance;
    }
}
