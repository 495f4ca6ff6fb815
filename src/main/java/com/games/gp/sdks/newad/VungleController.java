/*
 * Adapter for the Vungle SDK, which serves both interstitials (PushType.AD) and video through the
 * same load and play calls keyed by ad unit. The init outcome goes through sendInitResult, and an
 * exception thrown by Vungle.init also counts as a failure, so waiting loads are released. Loaded
 * ads are held inside the SDK, so this controller stores nothing with setCache.
 */
package com.games.gp.sdks.newad;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleController extends BaseBid {

	private static VungleController _instance = new VungleController();

	public static VungleController getInstance() {
		return _instance;
	}

	@Override
	public void doInitSDK(String adAppId, String adAppKey, String eCPMAppKey) {
		/** Init  */
		try {
			// The application context comes from the Unity player's current activity.
			Vungle.init(adAppId, UnityPlayer.currentActivity.getApplicationContext(),
					new InitCallback() {
						@Override
						public void onSuccess() {
							Logger.e("Vungle Init Success");
							sendInitResult(true);
						}

						@Override
						public void onError(VungleException exception) {
							if (exception == null) {
								Logger.e("Vungle Init onFailure: null..");
							} else {
								Logger.e("Vungle Init onFailure:" + exception.getMessage());
							}
							sendInitResult(false);
						}

						@Override
						public void onAutoCacheAdAvailable(String s) {
							Logger.e("Vungle Init onAutoCacheAdAvailable>> " + s);
						}
					}
			);
		} catch (Throwable th) {
			// A synchronous throw is reported like a callback failure, so the waiting loads in
			// BaseBid are not left blocked.
			th.printStackTrace();
			sendInitResult(false);
		}
	}

	@Override
	public void loadAd(final BiddingItem item) {
		Vungle.loadAd(item.appUnit, new LoadAdCallback() {
			@Override
			public void onAdLoad(String id) {
				Logger.e("Vungle onAdLoad: " + id);
				sendLoadResult(true, 1, "", item);
			}

			@Override
			public void onError(String id, VungleException throwable) {
				Logger.e("Vungle onError: " + id + ", " + throwable.getLocalizedMessage());
				// Load failures use code 0 here, not the -1 used in BaseBid.
				sendLoadResult(false, 0, throwable.getLocalizedMessage(), item);
			}
		});
	}

	@Override
	public void showAd(final BiddingItem item) {
		// null passes no play config to the SDK.
		Vungle.playAd(item.appUnit, null, new PlayAdCallback() {
			@Override
			public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
				Logger.e("Vungle onAdEnd :" + id + "," + completed + "," + isCTAClicked);
				// An AD item always counts as a successful play, while a video succeeds only if
				// watched to completion; otherwise msg is "skip". onClose is then sent.
				if (completed || item.type == PushType.AD) {
					sendPlayResult(true, "", item);
				} else {
					sendPlayResult(false, "skip", item);
				}
				sendCloseEvent(item);
			}

			@Override
			public void onAdEnd(String id) {
				// Only logs; play results come from the three-argument onAdEnd.
				Logger.e("Vungle onAdEnd :" + id);
			}

			@Override
			public void onAdClick(String id) {
				Logger.e("Vungle onAdClick :" + id);
			}

			@Override
			public void onAdRewarded(String id) {
				Logger.e("Vungle onAdRewarded :" + id);
			}

			@Override
			public void onAdLeftApplication(String id) {
				Logger.e("Vungle onAdLeftApplication :" + id);
			}

			@Override
			public void onError(String id, VungleException exception) {
				sendPlayResult(false, exception.getLocalizedMessage(), item);
			}

			@Override
			public void onAdStart(String id) {
				// The start of playback is what Unity receives as onStartShow.
				sendDisplayEvent(item);
			}

			@Override
			public void onAdViewed(String id) {

			}
		});
	}

	@Override
	public boolean hasType(PushType adType) {
		switch (adType) {
			case Video:
			case AD:
				return true;
			default:
				return false;
		}
	}


}
