// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): prints each app event it is
// given, as the Facebook events back end would record it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * This stub ignores the context.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        print(name, null, null);
    }

    public void logEvent(String name, Bundle params) {
        print(name, null, params);
    }

    public void logEvent(String name, double valueToSum, Bundle params) {
        print(name, valueToSum, params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Bundle b = new Bundle();
        b.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        // The event name here is Purchase, while the Facebook SDK's logPurchase uses
        // fb_mobile_purchase.
        print("Purchase", amount.doubleValue(), b);
    }

    private static void print(String name, Double value, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
            }
        }
        sb.append('}');
        System.out.println("Facebook AppEventsLogger logEvent " + name + (value != null ? " " + value : "") + " " + sb);
    }
}
