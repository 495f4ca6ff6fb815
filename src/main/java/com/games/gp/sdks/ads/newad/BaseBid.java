/*
 * Base class for the ad-network bidders. It holds back ad loads until the SDK has been
 * initialized, keeps SDK ad objects in one static map, and reports load, show, play and close
 * outcomes to the Unity object AdHelper.UNITY_OBJECT_NAME. Each report is JSON carrying code, msg
 * and the item's revert value. A caller gets a controller from getBid and calls load. load waits
 * on a per-instance latch and calls doInitSDK while that latch is still closed; once
 * sendInitResult releases it, the subclass's loadAd runs on the UI thread, or onLoadFail is sent.
 * resetBanner and configBanner move the shared BannerManager state from one channel to another.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public abstract class BaseBid {
	/**
	 * One map is shared by every subclass, so keys from all channels share a namespace, and
	 * setting a key again replaces its earlier entry.
	 */
	private static HashMap<String, Object> cache = new HashMap<>();
	/**
	 * Count is 1 until sendInitResult runs. It is volatile because a failed init swaps in a new
	 * latch, which later load calls read.
	 */
	private volatile CountDownLatch mInitLatch = new CountDownLatch(1);
	/**
	 * Written before countDown, so a thread released from await reads the value set for that
	 * attempt.
	 */
	private boolean mInitializeResult = false;

	static Object getCache(String key) {
		// A missing key and a key stored with null both come back as null.
		if (!cache.containsKey(key)) {
			return null;
		}
		return cache.get(key);
	}

	/**
	 * Falls back to def when the key is absent or maps to null, so getCache("x", 5) on an empty
	 * map returns 5.
	 */
	static Object getCache(String key, Object def) {
		Object ret = getCache(key);
		if (ret == null) {
			return def;
		}
		return ret;
	}

	static void setCache(String key, Object cacheObj) {
		cache.put(key, cacheObj);
	}


	/** 记录初始化结果并释放等待中的加载 */
	void sendInitResult(boolean result) {
		Logger.e("[" + getClass().getSimpleName() + "] Initialized:" + result);
		this.mInitializeResult = result;
		try {
			// On a latch that is already at 0 this does nothing, but mInitializeResult above has
			// still been overwritten.
			this.mInitLatch.countDown();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Threads already blocked in await hold the old latch, so they are released and read false
		// before the replacement latch is installed.
		if (!result) {
			// A later load starts init again.
			this.mInitLatch = new CountDownLatch(1);
		}
	}

	/**
	 * Subclasses use this activity for their SDK calls.
	 */
	protected static Activity getActivity() {
		return GlobalHelper.getmCurrentActivity();
	}

	public abstract void doInitSDK(String adAppId, String adAppKey, String eCPMAppKey);

	public abstract boolean hasType(PushType adType);

	public abstract void loadAd(BiddingItem item);

	public abstract void showAd(BiddingItem item);

	public void load(final BiddingItem item) {
		waitForInitialize(item.appId, item.appKey, new Runnable() {
			@Override
			public void run() {
				// This reads the flag written before countDown, so the waiter sees the stored init
				// result. After a failed init, the next load tries init again.
				if (mInitializeResult) {
					// loadAd is posted to the UI thread because this runnable may be running on a
					// pool thread that was released from await.
					GlobalHelper.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							loadAd(item);
						}
					});
				} else {
					sendLoadResult(false, -1, "init fail", item);
				}
			}
		});
	}

	/**
	 * 异步，等待初始化
	 */
	private void waitForInitialize(String appId, String appKey, final Runnable runnable) {
		// Once init has succeeded, the callback runs at once on the caller's thread, and
		// doInitSDK is not called again.
		final CountDownLatch latch = mInitLatch;
		// A count of 0 means this latch was already counted down by an init result.
		if (latch.getCount() == 0) {
			runnable.run();
		} else {
			// Every load that arrives while init is pending queues its own waiting task and makes
			// its own doInitSDK call.
			ThreadPool.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						// If await throws, the stack trace is printed and runnable still runs,
						// reading whatever mInitializeResult holds at that moment.
						latch.await();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					runnable.run();
				}
			});
			// Called only after the waiter is queued, so an init callback that fires at once still
			// releases it. eCPMAppKey is passed empty from this path.
			doInitSDK(appId, appKey, "");
		}
	}

	/**
	 * If a put throws, the keys after it are missing, but the message is still sent.
	 */
	static void sendLoadResult(boolean result, int code, String msg, BiddingItem item) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("revert", item.revert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadSuccess", json.toString());
		} else {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onLoadFail", json.toString());
		}
	}

	/**
	 * Code and msg are fixed, so only revert tells Unity which request started showing.
	 */
	static void sendDisplayEvent(BiddingItem item) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", 1);
			json.put("msg", "1");
			json.put("revert", item.revert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onStartShow", json.toString());
	}

	static void sendCloseEvent(BiddingItem item) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", 1);
			json.put("msg", "1");
			json.put("revert", item.revert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onClose", json.toString());
	}

	/**
	 * code is 1 in both cases; success and failure are told apart only by the method name,
	 * onPlaySuccess or onPlayFail.
	 */
	static void sendPlayResult(boolean result, String msg, BiddingItem item) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", 1);
			json.put("msg", msg);
			json.put("revert", item.revert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlaySuccess", json.toString());
		} else {
			UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, "onPlayFail", json.toString());
		}
	}

	/**
	 * Returns the singleton for each listed channel and null for any other ChannelType, so callers
	 * must check the result.
	 */
	public static BaseBid getBid(ChannelType plat) {
		switch (plat) {
			case admob:
				return AdmobController.getInstance();
			case unity:
				return UnityController.getInstance();
			case admobmediation:
				return AdmobMediationController.getInstance();
			case facebook:
				return FacebookController.getInstance();
			case tt:
				return TTController.getInstance();
			case mobvista:
				return MVController.getInstance();
			case gmg:
				return GMGController.getInstance();

			default:
				return null;
		}
	}

	/**
	 * Acts only when the channel changes and a previous channel is recorded. State is cleared only
	 * if a unit name was stored.
	 */
	static void resetBanner(ChannelType plat) {
		Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
		if (BannerManager.mCurrentBannerChannel != plat) {
			if (BannerManager.mCurrentBannerChannel != null) {
				String adUnit = BannerManager.mCurrentUnit;
				if (!TextUtils.isEmpty(adUnit)) {
					View bannerView = BannerManager.getBannerView(adUnit);
					if (bannerView != null) {
						bannerView.setVisibility(View.GONE);
						Logger.i("隐藏Banner： " + adUnit + ", " +  bannerView);
					}
					BannerManager.mCurrentUnit = "";
					BannerManager.mCurrentBannerChannel = null;
				}
			}
		}
	}

	/**
	 * Shows the item's banner pinned to the top or bottom and records it as the current banner, so
	 * that resetBanner can hide it on a later channel switch. The banner view must exist and use
	 * RelativeLayout params.
	 */
	static void configBanner(BiddingItem item) {
		View bannerView = BannerManager.getBannerView(item.appUnit);
		bannerView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
		if (item.bottom) {
			// removeRule exists only from API 17, so on older devices the opposite alignment rule
			// is left in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		bannerView.setLayoutParams(params);
		// forceLayout marks the view so the next layout pass applies the new alignment.
		bannerView.forceLayout();

		BannerManager.ResumeBanner();
		BannerManager.mCurrentBannerChannel = item.plat;
		BannerManager.mCurrentUnit = item.appUnit;

		/** 设置背景色 */
		if (item.bgColor != -1) {
			// The color is applied to the shared banner container rather than to the banner view.
			View view = BannerManager.getBannerContainer();
			Logger.e("setBackgroundColor:" + view + " ==> " + item.bgColor);
			if (view != null) {
				view.setBackgroundColor(item.bgColor);
			}
		}

		View existBanner = BannerManager.getBannerView(item.appUnit);
		// onPlaySuccess is sent only when the view exists and BannerManager reports this unit as
		// loaded; otherwise nothing is sent here.
		boolean success = BannerManager.getBannerStatus(item.appUnit);
		if (existBanner != null) {
			if (success) {
				sendPlayResult(true, "", item);
			}
		}
	}

}
