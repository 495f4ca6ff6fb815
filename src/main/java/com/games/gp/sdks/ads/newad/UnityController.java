/*
 * Connects Unity Ads to BaseBid for rewarded video (Video) and interstitial (AD) placements, using
 * appUnit as the placement id in the static UnityAds load and show calls. Video loads record their
 * BiddingItem in detailMap under appUnit, and the Video load and show listeners look the item up
 * again by the placementId the SDK reports. The AD listeners use the detail captured in the
 * closure instead. A successful AD load also caches the placement id string under appUnit.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.HashMap;

public class UnityController extends BaseBid {
    private static UnityController _instance = new UnityController();
    public static UnityController getInstance(){
        return _instance;
    }
    /**
     * Maps placement id to the latest Video BiddingItem; a new load for the same placement
     * overwrites the earlier item, and this class never removes entries.
     */
    private HashMap<String, BiddingItem> detailMap = new HashMap<>();
    @Override
    public void doInitSDK(String appid, String apikey, String custom) {
        // Uses the activity from GlobalHelper rather than getActivity, and passes false for test
        // mode.
        UnityAds.initialize(GlobalHelper.getmCurrentActivity(), appid, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sendInitResult(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                sendInitResult(false);
            }
        });
    }

    @Override
    public void loadAd(BiddingItem detail) {
        // Only Video and AD are handled; AD is the last case, so it needs no break, and other
        // types send no load result.
        switch(detail.type){
            case Video:
                loadVideo(detail);
                break;
            case AD:
                loadScreenAd(detail);
        }
    }

    private void loadScreenAd(BiddingItem detail) {
        UnityAds.load(detail.appUnit, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i( "UnityAds onUnityAdsAdLoaded: "+placementId);
                sendLoadResult(true,1,"",detail);
                // What gets cached under appUnit is the placement id string, not an ad object.
                BaseBid.setCache(detail.appUnit,placementId);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Logger.i("UnityAds onUnityAdsFailedToLoad: "+placementId+",error"+error.name()+","+message);
                // The error code sent is the ordinal of the load-error enum.
                sendLoadResult(false,error.ordinal(),message,detail);
            }

        });
    }

    private void loadVideo(BiddingItem detail) {
        // The item is recorded before the load starts so that the listener can find it by
        // placement id when the callback fires.
        detailMap.put(detail.appUnit, detail);
        UnityAds.load(detail.appUnit, new IUnityAdsLoadListener() {
            // Returns null when no Video load has recorded an item for this placement.
            private BiddingItem get(String key){
                if(!detailMap.containsKey(key)){
                    return null;
                }
                return detailMap.get(key);
            }

            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i( "UnityAds onUnityAdsReady: "+placementId);
                BiddingItem it = get(placementId);
                // A success callback for a placement with no recorded item is logged and dropped.
                if(it==null){
                    Logger.i( "UnityAds onUnityAdsReady not match: "+placementId);
                    return;
                }
                sendLoadResult(true,1,"",get(placementId));
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);
                BiddingItem it = get(placementId);
                // On failure, the load result is sent for whatever item detailMap holds for the
                // reported placement.
                sendLoadResult(false,error.ordinal(),message,it);
            }

        });
    }

    @Override
    public void showAd(BiddingItem detail) {
        switch(detail.type){
            case Video:
                // The Video show listener finds its item through detailMap by placement id, so it
                // reports on the item stored by the latest loadVideo for that placement, not
                // necessarily the detail passed here.
                UnityAds.show(GlobalHelper.getmCurrentActivity(), detail.appUnit, new IUnityAdsShowListener() {
                    private BiddingItem get(String key){
                        if(!detailMap.containsKey(key)){
                            return null;
                        }
                        return detailMap.get(key);
                    }
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);
                        BiddingItem it = get(placementId);
                        sendPlayResult(false,message,it);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        Logger.i("UnityAds onUnityAdsStart: "+placementId);
                        sendDisplayEvent(get(placementId));
                    }

                    @Override
                    public void onUnityAdsShowClick(String s) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState finishState) {
                        Logger.i( "UnityAds onUnityAdsFinish: "+placementId+", "+finishState);

                        BiddingItem it = get(placementId);
                        if(it==null){
                            Logger.i( "UnityAds onUnityAdsFinish not match: "+placementId+", "+finishState);
                            return;
                        }
                        // COMPLETED counts as a successful play; any other state, such as SKIPPED,
                        // is a failed play with "skip"; the close event follows in both cases.
                        if (finishState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            sendPlayResult(true,"",it);
                        } else {
                            sendPlayResult(false,"skip",it);
                        }
                        sendCloseEvent(it);
                    }

                });
                break;
            case AD:
                // The AD show passes default options and reports against the captured detail.
                UnityAdsShowOptions options = new UnityAdsShowOptions();
                UnityAds.show(GlobalHelper.getmCurrentActivity(), detail.appUnit, options, new IUnityAdsShowListener() {

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        sendDisplayEvent(detail);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        // Completion counts as success whatever the state, so a skipped
                        // interstitial still reports a successful play.
                        sendPlayResult(true,"",detail);
                        sendCloseEvent(detail);
                    }

                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        sendPlayResult(false,message,detail);
                    }
                });

        }

    }

    @Override
    public boolean hasType(PushType type) {
        switch(type){
            case Video:
                return  true;
            case AD:
                return true;
        }
        return false;
    }



}
