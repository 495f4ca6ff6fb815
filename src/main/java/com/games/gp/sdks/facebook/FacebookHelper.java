/*
 * Forms a stateless static facade over FacebookShareManager, through which callers reach sharing,
 * game requests, page jumps, login, deep-link start-up and analytics logging from one entry point.
 * Each method forwards its arguments unchanged and returns whatever the manager returns.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

public class FacebookHelper {
	
	/**
	 * The OnResultListener comes straight from FacebookShareManager.Init for this activity, and
	 * nothing here keeps it or the activity.
	 */
	public static OnResultListener RegisterActivityResultListener(Activity activity) {
		return FacebookShareManager.Init(activity);
	}

	public static void sendGameRequest(String sendData, Action2<Boolean, String> gameRequestListener) {
		FacebookShareManager.sendGameRequest(sendData,gameRequestListener);
	}

	public static void jumpToFBPage (String url){
        FacebookShareManager.jumpToFBPage(url);
    }

    public static void share(String pictureName,Action2<Boolean,String> listener){
        FacebookShareManager.share(pictureName,listener);
    }

    /**
     * Purchase prices are taken as float and subscription prices as double, and each is passed on
     * without conversion.
     */
    public static void logPurchaseEvent(String symbol, float price){
        FacebookShareManager.logPurchaseEvent(symbol, price);
    }

	public static void logSubscribeEvent(String orderId, String symbol, double price) {
		FacebookShareManager.logSubscribeEvent(orderId, symbol, price);
	}
    public static void sendCompletedRegistrationEvent() {
        FacebookShareManager.sendCompletedRegistrationEvent();
    }
    public static void sendAppActivatedEvent() {
        FacebookShareManager.sendAppActivatedEvent();
    }

    public static void logD2Retention() {
        FacebookShareManager.logD2Retention();
    }

    public static void logD7Retention() {
        FacebookShareManager.logD7Retention();
    }

    public static void logAdDisplayEvent(String promotionName) {
        FacebookShareManager.logAdDisplayEvent(promotionName);
    }

    public static void startApp(Action<Uri> uriListener){
        FacebookShareManager.startApp(uriListener);
    }

	public static void loginUi() {
		FacebookShareManager.loginUi();
	}
}
