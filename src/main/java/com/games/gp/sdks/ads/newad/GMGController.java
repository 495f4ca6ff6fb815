package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.ads.net.ADNet;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * House ads for the maker's own apps (AD only). A load fetches the list for the screen's
 * orientation from the ad server (ADNet.LoadGMGAd) and takes the next ad of it, with its picture;
 * a show opens the picture full screen: a tap on it opens the app's store page, the close button
 * ends the ad.
 */
public class GMGController extends BaseBid {
    private static GMGController _instance = new GMGController();

    public static GMGController getInstance() {
        return _instance;
    }

    /** Position of the next ad to load, so that successive loads go round the list. */
    private int next = 0;

    /** A loaded house ad: its entry in the list ({"id","image","pkg"}) and its picture. */
    private static class GMGAd {
        JSONObject data;
        Bitmap picture;
    }

    @Override
    public void doInitSDK(String appid, String apikey, String custom) {
        // There is no outside SDK to start: the ads come from the SDK's own server.
        sendInitResult(true);
    }

    @Override
    public boolean hasType(PushType type) {
        return type == PushType.AD;
    }

    @Override
    public void loadAd(final BiddingItem item) {
        // Only AD is served. Other types get no load result.
        if (item.type != PushType.AD) {
            return;
        }
        final Activity activity = getActivity();
        // Activity and orientation are read on the calling thread, before the pool work starts.
        final boolean isLandscape = Sysgetter.isLandScape();
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final GMGAd ad = new GMGAd();
                try {
                    // Network call, which is why this runs on a pool thread.
                    JSONArray list = new JSONObject(ADNet.getInstance().LoadGMGAd(isLandscape)).getJSONArray("data");
                    if (list.length() == 0) {
                        // Failures are reported from the pool thread, while success is posted to
                        // the UI thread.
                        sendLoadResult(false, -1, "no ad", item);
                        return;
                    }
                    ad.data = list.getJSONObject(next++ % list.length());
                } catch (Exception e) {
                    Logger.e("gmg ad list: " + e);
                    sendLoadResult(false, -1, "no ad", item);
                    return;
                }
                // The picture is downloaded on the same pool thread. Without it the load fails.
                ad.picture = new ImageDownloader(activity).getPic(ad.data.optString("image"));
                if (ad.picture == null) {
                    sendLoadResult(false, -1, "image error", item);
                    return;
                }
                GlobalHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cached before the load result, so a show that answers the result finds
                        // the ad.
                        setCache(item.appUnit, ad);
                        sendLoadResult(true, 1, "", item);
                    }
                });
            }
        });
    }

    @Override
    public void showAd(final BiddingItem item) {
        final GMGAd ad = (GMGAd) getCache(item.appUnit);
        if (ad == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        // A house ad is shown once; the next show needs a new load.
        setCache(item.appUnit, null);
        Activity activity = getActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        // ARGB: black at alpha 0x99 (153 of 255, about 60%) dims the game behind the picture.
        root.setBackgroundColor(0x99000000);

        ImageView picture = new ImageView(activity);
        picture.setImageBitmap(ad.picture);
        picture.setAdjustViewBounds(true);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store does not close the dialog; the ad stays up.
                Utils.goToMarket(ad.data.optString("pkg"));
            }
        });
        root.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        // Closing (the button or Back) ends the ad: it counts as played.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Play result first, then the close event, as the other channels do.
                sendPlayResult(true, "", item);
                sendCloseEvent(item);
            }
        });
        dialog.show();
        // The display event is sent once the dialog is shown.
        sendDisplayEvent(item);
    }
}
