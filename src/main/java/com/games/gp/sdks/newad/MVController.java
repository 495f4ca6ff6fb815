/*
 * Adapter for the MBridge SDK that handles interstitials (PushType.AD) and rewarded video
 * (PushType.Video). doInitSDK starts the SDK and reports back through sendInitResult, which lets
 * BaseBid.load go on. loadAd builds a new handler for each request, stores it in the shared cache
 * under the item's ad unit, and starts loading. showAd later looks the handler up by that same
 * unit. Every SDK callback is passed on to Unity through the BaseBid send methods.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MVController extends BaseBid {
	/**
	 * Eager singleton, returned by getInstance and by BaseBid.getBid.
	 */
	private static MVController _instance = new MVController();

	public static MVController getInstance() {
		return _instance;
	}


	@Override
	public void doInitSDK(String adAppId, String adAppKey, String eCPMAppKey) {
		MBridgeSDK mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
		Logger.i("appid" + adAppId + "appkey" + adAppKey);
		Map<String, String> sdkInitInfo = mbridgeSDK.getMBConfigurationMap(adAppId, adAppKey);
		// Privacy settings are applied on every init attempt: consent before init, and
		// do-not-track and the private-info type after it.
		mbridgeSDK.setConsentStatus(getActivity(), 0);
		// Either callback releases the latch that BaseBid.load is waiting on.
		mbridgeSDK.init(sdkInitInfo, AdAPIV2.getActivity(), new SDKInitStatusListener() {
			@Override
			public void onInitSuccess() {
				sendInitResult(true);
			}

			@Override
			public void onInitFail() {
				sendInitResult(false);
			}
		});

		mbridgeSDK.setDoNotTrackStatus(true);

		mbridgeSDK.setUserPrivateInfoType(getActivity(), "authority_all_info", 0);
	}

	@Override
	public boolean hasType(PushType adType) {
		switch (adType) {
			case AD:
			case Video:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void loadAd(BiddingItem item) {
		// Any type other than AD or Video does nothing, and no load result is sent for it.
		switch (item.type) {
			case AD:
				loadScreenAd(item);
				break;
			case Video:
				loadVideoAd(item);
				break;
		}
	}

	private void loadVideoAd(final BiddingItem item) {
		Logger.i("appid" + item.appId + "appUnit" + item.appUnit);
		// A new handler is made on every load and replaces any earlier one cached under the same
		// unit.
		MBRewardVideoHandler handler = new MBRewardVideoHandler(getActivity(), item.appId, item.appUnit);

		handler.setRewardVideoListener(new RewardVideoListener() {
			@Override
			public void onLoadSuccess(String placementId, String unitId) {

			}

			@Override
			public void onVideoLoadSuccess(String placementId, String unitId) {
				// Success is reported when the video is ready; onLoadSuccess above is left empty.
				sendLoadResult(true, 1, "", item);
			}

			@Override
			public void onVideoLoadFail(String errorMsg) {
				sendLoadResult(false, -1, errorMsg, item);
			}

			@Override
			public void onAdShow() {
				sendDisplayEvent(item);
			}

			@Override
			public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
				// The play result is sent before onClose. A video closed before the end counts as
				// a failed play with msg "skip".
				Logger.i("MV onAdClose: " + item.appUnit);
				if (isCompleteView) {
					sendPlayResult(true, "", item);
				} else {
					sendPlayResult(false, "skip", item);
				}
				sendCloseEvent(item);
			}

			@Override
			public void onShowFail(String errorMsg) {
				sendPlayResult(false, errorMsg, item);
			}

			@Override
			public void onVideoAdClicked(String placementId, String unitId) {

			}

			@Override
			public void onVideoComplete(String placementId, String unitId) {

			}

			@Override
			public void onEndcardShow(String placementId, String unitId) {

			}
		});
		// The handler is cached before load starts, so showAd can find it while loading is still
		// under way and relies on isReady to tell the state.
		setCache(item.appUnit, handler);
		handler.load();
	}

	private void loadScreenAd(final BiddingItem item) {
		Logger.i("appid" + item.appId + "appUnit" + item.appUnit);
		HashMap<String, Object> map = new HashMap<>();
		map.put(MBridgeConstans.PLACEMENT_ID, item.appId);
		map.put("unit_id", item.appUnit);


		MBInterstitialHandler handler = new MBInterstitialHandler(AdSDKApi.GetContext(), map);

		handler.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onInterstitialLoadSuccess() {
				sendLoadResult(true, 1, "", item);
			}

			@Override
			public void onInterstitialLoadFail(String errorMsg) {
				sendLoadResult(false, -1, errorMsg, item);
			}

			@Override
			public void onInterstitialShowSuccess() {
				sendDisplayEvent(item);
			}

			@Override
			public void onInterstitialShowFail(String errorMsg) {
				sendPlayResult(false, errorMsg, item);
			}

			@Override
			public void onInterstitialClosed() {
				// Interstitial close gives no completion flag, so every close counts as a
				// successful play.
				sendPlayResult(true, "", item);
				sendCloseEvent(item);
			}

			@Override
			public void onInterstitialAdClick() {

			}
		});

		setCache(item.appUnit, handler);
		handler.preload();
	}

	@Override
	public void showAd(final BiddingItem item) {
		switch (item.type) {
			case AD:
				showScreenAd(item);
				break;
			case Video:
				showVideoAd(item);
				break;
		}
	}


	private void showVideoAd(final BiddingItem item) {
		// A missing entry gives "cache error". The cast assumes this unit was last loaded as a
		// video.
		MBRewardVideoHandler handler = (MBRewardVideoHandler) getCache(item.appUnit);
		if (handler == null) {
			sendPlayResult(false, "cache error", item);
			return;
		}
		if (handler.isReady()) {
			handler.show("1", "123");
		} else {
			sendPlayResult(false, "not ready", item);
		}
	}

	private void showScreenAd(final BiddingItem item) {
		// The cast assumes this unit was last loaded as an interstitial.
		MBInterstitialHandler handler = (MBInterstitialHandler) getCache(item.appUnit);
		if (handler == null) {
			sendPlayResult(false, "cache error", item);
			return;
		}
		// Unlike video, readiness is not checked here; failures come back through
		// onInterstitialShowFail.
		handler.show();
	}

}
