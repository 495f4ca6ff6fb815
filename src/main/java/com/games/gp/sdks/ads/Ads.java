/*
 * Implements the ad calls by resolving a platform to a BaseBid and handing loading, showing or
 * type checks to it. Showing is posted to the UI thread. getAdConfig races a server fetch against
 * Firebase remote config on the thread pool and delivers exactly one result to a Unity callback.
 * Result logging goes to ADNet on the pool, and banner queries read BannerManager.
 */
package com.games.gp.sdks.ads;

import android.text.TextUtils;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.ads.newad.BannerManager;
import com.games.gp.sdks.ads.newad.BaseBid;
import com.games.gp.sdks.ads.newad.BiddingItem;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

class Ads {

    public static boolean hasAdType(String plat, int adType) {
        log("hasAdType>> " + plat + " ||> " + adType);
        ChannelType type = ChannelType.parseType(plat);
        PushType pushType = PushType.Parse(adType);

        // An unknown platform string or ad type code returns false before any bid lookup is made.
        if (type == ChannelType.Null || pushType == PushType.Null) {
            return false;
        }
        BaseBid bid = BaseBid.getBid(type);
        if (bid == null) {
            return false;
        }

        return bid.hasType(pushType);
    }

    public static void ShowAd(int pid, String adJson) {
        log("ShowAd>> " + pid + " ||> " + adJson);

        // The item is parsed on the calling thread; only showAd itself runs on the UI thread.
        final BiddingItem detail = BiddingItem.parse(adJson);
        final BaseBid bid = BaseBid.getBid(detail.plat);
        if (bid == null) {
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(detail);
            }
        });

    }

    public static void getAdConfig(final String callbackObjName, final String callbackObjMethod) {
        log("getAdConfig>> " + callbackObjName + " ||> " + callbackObjMethod);

        // flag records that a result was delivered, and counter counts the two sources still
        // pending. An empty result is dropped unless it came from the last source, so an empty
        // string is sent only when both sources are empty. Example: server gives "" (counter 1,
        // dropped), then Firebase gives "" (counter 0), so "" is sent. If the server answers
        // non-empty first, it wins the compareAndSet, and the later Firebase compareAndSet fails.
        final AtomicBoolean flag = new AtomicBoolean(false);
        final AtomicInteger counter = new AtomicInteger(2);
        final Action<String> action = new Action<String>() {
            @Override
            public void onResult(String result) {

                UnityHelper.UnitySendMessage(callbackObjName,
                        callbackObjMethod, result);
            }
        };


        //服务器下发广告配置
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Skips the network fetch entirely when Firebase has already delivered a result.
                if (flag.get()) {
                    return;
                }
                String result = ADNet.getInstance().LoadServerAdConfig();
                int num = counter.decrementAndGet();
                if (TextUtils.isEmpty(result) && num > 0) {
                    return;
                }

                // Only the source that first sets the flag sends a result.
                if (!flag.compareAndSet(false, true)) {
                    return;
                }

                action.onResult(result);
            }
        });


        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (flag.get()) {
                    return;
                }
                FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean changed) {
                        // The value is read once remote config has finished waiting, whether or
                        // not it changed.
                        String result =    FirebaseHelper.getRemoteStringParam("lt_bidding_ads", "");
                        int num = counter.decrementAndGet(); // 超过计数 或者 有值
                        if (TextUtils.isEmpty(result) && num > 0) {
                            return;
                        }

                        if (!flag.compareAndSet(false, true)) {
                            return;
                        }
                        action.onResult(result);
                    }
                });
            }
        });

    }


    public static String getDefaultAdConfig() {
        // Always returns an empty string.
        return "";
    }

    /**
     * 广告加载接口
     */
    public static void LoadAd(int ptype, String adJson) {
        log("LoadAd>> " + ptype + " ||> " + adJson);
        // 解析广告内容
        try {
            // adJson must be a JSON array of item objects. Any parse error stops the loop, and
            // items loaded before it remain loaded.
            JSONArray array = new JSONArray(adJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.getJSONObject(i);
                // Each object is serialized back to a string so that the string-based
                // BiddingItem.parse can be reused.
                BiddingItem detail = BiddingItem.parse(jobj.toString());
                BaseBid bid = BaseBid.getBid(detail.plat);
                if (bid == null) {
                    // An item of an unknown platform is skipped; the items after it still load.
                    continue;
                }

                bid.load(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendLTLog(final String ltType, final int level, final int type,
                                 final String errMsg, final String from) {
        // Results coming from "no_advance" are never reported. A null from throws here, because
        // equals is called on it.
        if (from.equals("no_advance")) return;

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // level is converted to a PushType, and a null errMsg is sent as the text "null".
                ADNet.getInstance().SendAdResult(ltType, PushType.Parse(level),
                        type, null == errMsg ? "null" : errMsg, from);
            }
        });

    }


    public static void log(String info) {
        Logger.i("LUnitySDK_LOG", "||>" + info);
    }

    public static int getBannerHeight() {
        Logger.e("getBannerHeight: " + BannerManager.isBannerShown + ", " + BannerManager.bannerHeight);
        // Returns 0 whenever no banner is shown, whatever height was last stored.
        return BannerManager.isBannerShown ? BannerManager.bannerHeight : 0;
    }

    public static boolean isBannerShown() {
        return BannerManager.isBannerShown();
    }

    public static void hideBanner() {
        BannerManager.hideBanner();
    }
}
