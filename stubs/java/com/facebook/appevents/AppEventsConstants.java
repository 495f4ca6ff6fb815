// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsConstants): names of standard events
// and parameters.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACTIVATED_APP = "ActivatedApp";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "CompletedRegistration";
    public static final String EVENT_NAME_SUBSCRIBE = "Subscribe";
    public static final String EVENT_NAME_AD_IMPRESSION = "AdImpression";
    /**
     * The Facebook SDK's value for this constant is fb_currency, not currency.
     */
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_ORDER_ID = "order_id";
    public static final String EVENT_PARAM_AD_TYPE = "ad_type";
}
