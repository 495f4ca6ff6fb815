/*
 * Connects the MBridge ad SDK to the BaseBid contract, serving rewarded video for Video and
 * interstitial video for AD from one shared instance. To load, the code creates an SDK handler for
 * the unit, attaches a listener, caches the handler in BaseBid under appUnit and then starts the
 * load. showAd later fetches that handler by the same appUnit and calls show, so a show works only
 * after loadAd has run for that unit. SDK callbacks are turned into sendInitResult,
 * sendLoadResult, sendDisplayEvent, sendPlayResult and sendCloseEvent, each carrying the
 * BiddingItem captured when the load began.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MVController extends BaseBid {
   /**
    * Created eagerly when the class loads, so getInstance never returns null and every caller
    * shares the same controller.
    */
   private static final MVController _instance = new MVController();
   public static MVController getInstance(){
       return _instance;
   }
    @Override
    public void doInitSDK(String appid, String apikey, String custom) {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Logger.i( "appid" + appid+ "appkey" + apikey);
        Map<String, String> map = sdk.getMBConfigurationMap(appid, apikey);
        // Consent is switched on before init starts, while the do-not-track and private-info
        // settings below are applied after init has been requested.
        sdk.setConsentStatus(getActivity(), MBridgeConstans.IS_SWITCH_ON);
        sdk.init(map, getActivity(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                sendInitResult(true);
            }

            @Override
            public void onInitFail(String s) {
                sendInitResult(false);
            }
        });
        // 用户个人数据配置
        sdk.setDoNotTrackStatus(true);

        // Grants the SDK all user-info categories with the switch on, which sits alongside the
        // do-not-track flag set just above.
        sdk.setUserPrivateInfoType(getActivity(), MBridgeConstans.AUTHORITY_ALL_INFO, MBridgeConstans.IS_SWITCH_ON);
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type){
            case Video:
            case AD:
                return true;
        }
        return false;
    }

    @Override
    public void loadAd(BiddingItem detail) {
        Logger.i("loadAd: "+detail.appUnit);
        // AD loads an interstitial video and Video loads a rewarded video; any other type falls
        // through the switch and no load result is sent.
        switch(detail.type){
            case AD:
                loadScreenVideoAd(detail);
                break;
            case Video:
                loadVideoAd(detail);
                break;
        }

    }

    /**
     * The handler is cached under appUnit before load() is called, so showVideoAd can find it even
     * while the load is still running.
     */
    private void loadVideoAd(BiddingItem detail) {
        Logger.i("appid " + detail.appId+" appUnit " + detail.appUnit);

        // The placement argument is an empty string, and the unit is identified by appUnit.
        MBRewardVideoHandler mbRewardVideoHandler = new MBRewardVideoHandler(getActivity(),"",detail.appUnit);
        mbRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // Load success is reported from onVideoLoadSuccess with code 1, while
                // onLoadSuccess does nothing; a failure sends -1 with the SDK message.
                sendLoadResult(true,1,"",detail);
            }
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }
            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false,-1,s,detail);
            }
            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                sendDisplayEvent(detail);
            }
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
               Logger.i("MV onAdClose: "+detail.appUnit);
                // isCompleteView separates a full watch, reported as a successful play, from an
                // early close, reported as a failed play with reason "skip"; the close event is
                // sent in both cases.
                if(rewardInfo.isCompleteView()) {
                    sendPlayResult(true,"",detail);
                }else{
                    sendPlayResult(false,"skip",detail);
                }
                sendCloseEvent(detail);
            }
            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                // A show failure reports a failed play but sends no close event.
                sendPlayResult(false,s,detail);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {

            }
            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }
            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        });
        setCache(detail.appUnit,mbRewardVideoHandler);
        mbRewardVideoHandler.load();
    }

    /**
     * Loads a plain interstitial from a property map holding an empty placement id and the unit
     * id; preload() starts the request only after the handler is cached.
     */
    private void loadScreenAd(BiddingItem detail) {
        Logger.i("appid " + detail.appId+" appUnit " + detail.appUnit);
        HashMap<String, Object> map = new HashMap<>();
        map.put(MBridgeConstans.PLACEMENT_ID, "");
        map.put(MBridgeConstans.PROPERTIES_UNIT_ID,detail.appUnit);
        MBInterstitialHandler mbInterstitialHandler = new MBInterstitialHandler(getActivity(), map);
        mbInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
                sendLoadResult(true,1,"",detail);

            }

            @Override
            public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false,-1,s,detail);

            }

            @Override
            public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {

                sendDisplayEvent(detail);
            }

            @Override
            public void onInterstitialShowFail(MBridgeIds mBridgeIds, String s) {

                sendPlayResult(false,s,detail);
            }

            @Override
            public void onInterstitialAdClick(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onInterstitialClosed(MBridgeIds mBridgeIds) {

                // Closing a plain interstitial always counts as a successful play, and the close
                // event follows.
                sendPlayResult(true,"",detail);
                sendCloseEvent(detail);
            }
        });

        setCache(detail.appUnit,mbInterstitialHandler);
        mbInterstitialHandler.preload();
    }
    /**
     * onLoadSuccess only logs, so for AD the load result waits for onVideoLoadSuccess.
     */
    private void loadScreenVideoAd(BiddingItem detail) {
        Logger.i("appid " + detail.appId+" appUnit " + detail.appUnit);
        MBInterstitialVideoHandler mbInterstitialVideoHandler = new MBInterstitialVideoHandler(getActivity(), "", detail.appUnit);
        mbInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
                Logger.i("onLoadSuccess: "+mBridgeIds.getUnitId());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                Logger.i("onVideoLoadSuccess: "+mBridgeIds.getUnitId());
                sendLoadResult(true,1,"",detail);
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                sendLoadResult(false,-1,s,detail);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                sendDisplayEvent(detail);
            }

            // For interstitial video, onAdClose reports both play success and close, whether the
            // video was watched to its end or skipped.
            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                sendPlayResult(true,"",detail);
                sendCloseEvent(detail);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                sendPlayResult(false,s,detail);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        });

        // Caching before load() lets showScreenVideo reach this same handler, with its listener
        // already attached, through appUnit.
        setCache(detail.appUnit,mbInterstitialVideoHandler);

        mbInterstitialVideoHandler.load();

    }

    @Override
    public void showAd(BiddingItem detail) {
        // Uses the same type mapping as loadAd, so a show looks up the handler type that the
        // matching load cached; other types send nothing.
        switch(detail.type){
            case AD:
                showScreenVideo(detail);
                break;
            case Video:
                showVideoAd(detail);
                break;
        }
    }

    private void showVideoAd(BiddingItem detail) {
        // The cast assumes that this appUnit was last loaded as Video, which caches an
        // MBRewardVideoHandler.
        MBRewardVideoHandler handler = (MBRewardVideoHandler) getCache(detail.appUnit);
        // A null handler means loadAd was never called for this appUnit. Play is reported as failed
        // rather than throwing.
        if(handler==null){
            sendPlayResult(false,"cache error",detail);
            return;
        }

        // When the handler is not ready, the play fails with "not ready" and show is not called.
        if(handler.isReady()){
            handler.show("1","123");
        }else{
            sendPlayResult(false,"not ready",detail);
        }
    }
    /**
     * Shows a cached plain interstitial with no readiness check; a missing handler fails the play
     * with "cache error".
     */
    private void showScreenAd(BiddingItem detail) {
        MBInterstitialHandler handler = (MBInterstitialHandler) getCache(detail.appUnit);
        if(handler==null){
            sendPlayResult(false,"cache error",detail);
            return;
        }

        handler.show();
    }
    private void showScreenVideo(BiddingItem detail) {
        MBInterstitialVideoHandler handler = (MBInterstitialVideoHandler) getCache(detail.appUnit);
        if(handler==null){
            sendPlayResult(false,"cache error",detail);
            return;
        }
        // Unlike showVideoAd, readiness is not checked before show().
        handler.show();
    }
}
