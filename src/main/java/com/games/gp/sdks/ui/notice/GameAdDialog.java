/*
 * Shows house ads one at a time in a full-screen translucent dialog, inside a centred panel that
 * is three quarters of the screen in each direction. show builds the views and displays the first
 * ad. The close button advances currentCount and dismisses the dialog after the last ad. A tap on
 * the picture runs click once per ad. Each picture downloads on its own thread and is posted to
 * the main thread only if that ad is still the one on screen.
 */
package com.games.gp.sdks.ui.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.ui.utils.UrlUtils;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The house ads in landscape: one ad picture at a time; the close button steps to the next ad and
 * closes after the last; a tap on the picture acts once by the ad's type, as in GameAdNewDialog.
 */
public class GameAdDialog extends Dialog {
    private Context context;
    private ArrayList<AdData> dataList;
    private String mActivityData;
    private ImageView ivAd;
    private TextView tvLoading;
    /**
     * This is the index into dataList of the ad on screen, and only the close button moves it
     * forward.
     */
    private int currentCount = 0;
    /**
     * The first tap on the current ad sets this flag and showAd clears it, so repeated taps act
     * only once per ad.
     */
    private boolean isClick = false;
    /**
     * Carries download results from the worker threads back to the main thread, where the views
     * can be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GameAdDialog(Context context, ArrayList<AdData> dataList, String data) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.dataList = dataList;
        this.mActivityData = data;
    }

    @Override
    public void show() {
        super.show();
        SDKDrawableUtil util = SDKDrawableUtil.getInstance(context);
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout root = new RelativeLayout(context);
        RelativeLayout panel = new RelativeLayout(context);
        // For example, a 1920x1080 screen gives a 1440x810 panel.
        LayoutParams panelParams = new LayoutParams(w * 3 / 4, h * 3 / 4);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(panel, panelParams);

        ivAd = new ImageView(context);
        ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
        panel.addView(ivAd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvLoading = new TextView(context);
        tvLoading.setTextColor(Color.WHITE);
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        panel.addView(tvLoading, tvParams);
        ImageView ivClose = new ImageView(context);
        ivClose.setImageDrawable(util.getDrawable("assets/adImg/chacha.png"));
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panel.addView(ivClose, closeParams);
        setContentView(root);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three ads, presses move the index to 1, then 2; the third press makes it 3,
                // which equals the size, so the dialog closes.
                currentCount++;
                if (currentCount < dataList.size()) {
                    showAd();
                } else {
                    dismiss();
                }
            }
        });
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick) {
                    isClick = true;
                    click(dataList.get(currentCount));
                }
            }
        });
        showAd();
    }

    private void showAd() {
        isClick = false;
        ivAd.setImageDrawable(null);
        tvLoading.setText(Res.getString(context, "loading"));
        tvLoading.setVisibility(View.VISIBLE);
        // This expects at least one ad. The index is captured so that a late download can be
        // matched to the ad it was fetched for.
        final AdData ad = dataList.get(currentCount);
        final int shown = currentCount;
        final ImageDownloader downloader = new ImageDownloader(context);
        new Thread() {
            public void run() {
                final Bitmap bitmap = downloader.getPic(ad.getImage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result for an ad the user has already skipped is dropped, so an old
                        // picture never replaces the current one.
                        if (shown != currentCount) {
                            return;
                        }
                        if (bitmap != null) {
                            ivAd.setImageBitmap(bitmap);
                            tvLoading.setVisibility(View.GONE);
                        } else {
                            // On failure the loading text turns into an error message and the
                            // picture stays empty, but a tap still runs the ad's action.
                            tvLoading.setText(Res.getString(context, "load_image_fail"));
                        }
                    }
                });
            }
        }.start();
    }

    private void click(AdData ad) {
        Logger.i("house ad click: " + ad.getId());
        try {
            String url = ad.getValue();
            switch (ad.getType()) {
                case GameAdNewDialog.URL_TYPE:
                    Utils.callWebBrowser(context, UrlUtils.getInstance(context).formatUrl(url.contains("?") ? url : url + "?"));
                    break;
                case GameAdNewDialog.MARKET_TYPE:
                    // An empty market value shows a failure toast instead of opening the store.
                    if (!"".equals(url)) {
                        Utils.goToMarket(url);
                    } else {
                        Toast.makeText(context, Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GameAdNewDialog.WEBVIEW_TYPE:
                    HashMap<String, String> param = new HashMap<String, String>();
                    // The page receives the activity data given to the constructor and the ad's id
                    // as its parameters.
                    param.put("data", mActivityData);
                    param.put("id", ad.getId() + "");
                    UIHelper.showWebViewByDialog(UrlUtils.getInstance(context).formatUrl(url.contains("?") ? url : url + "?"), param);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
