/*
 * Shows a full-screen translucent dialog that pages through a list of ads one at a time in
 * portrait, and hands landscape screens over to GameAdDialog with the same list and data. Each
 * show() rebuilds the views, wires the click listeners and starts a background thread that
 * downloads the current ad's image. The thread reports back to mHandler with messages tagged by
 * page index, so a result for a page already left is dropped. The close button moves currentCount
 * forward and calls show() again, and after the last ad a CLOSE_PAGE message dismisses the dialog.
 * A HomeWatcher started during construction dismisses on a Home press and is stopped in dismiss().
 */
package com.games.gp.sdks.ui.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.ui.utils.UrlUtils;
import com.games.gp.sdks.utils.AnimationUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.ImageDownloader;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.SDKDrawableUtil;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class GameAdNewDialog extends Dialog {
    
    /******************************OBJECTS****************************************/
    private Context context = null;
    /**
     * Holds the area whose background becomes the downloaded ad image and which takes the ad tap;
     * show() rebuilds it for each page.
     */
    private RelativeLayout rlContent = null;

    private ImageView ivClose = null;
    private ImageView ivTitle = null;
    
    /**
     * Ads indexed by currentCount; loadPic, click and refreshPage all read it by that index.
     */
    private ArrayList<AdData> dataList = null;
    
    protected SDKDrawableUtil util = null;
    /**
     * Passed on unchanged to GameAdDialog and sent as the "data" parameter of the in-app web view.
     */
    private String mActivityData;
    private RelativeLayout root = null;
    
    private ImageView ivLoading = null;
    private TextView tvLoading = null;
    
    private AdData adData = null;
    
    /******************************OBJECTS END*************************************/
    
    /******************************VARIABLES***************************************/
    private ImageDownloader downloader = null;
    
    /**
     * Set by click() and cleared in show(), so each page reacts to at most one tap on its content.
     */
    private boolean isClick = false;
    
    private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    
    /**
     * Screen size in pixels, read once in init; comparing the two picks portrait or landscape in
     * initUI, scale and getWidth.
     */
    private int width = 0;
    private int height = 0;
    
    
    /******************************VARIABLES END***********************************/
    
    private HomeWatcher mHomeWatcher = null;
    
    /**
     * Localized labels are read once in init and reused on every page.
     */
    private String labLoading = "";
    
    private String labLoadImageFail = "";
    
    /**
     * Type codes are matched against AdData.getType() in click(); only URL_TYPE, MARKET_TYPE and
     * WEBVIEW_TYPE have a case there, so a tap on any other type only sets isClick.
     */
    public static final int NOTICE_TYPE = 1;
    public static final int URL_TYPE = 3;
    public static final int MARKET_TYPE = 5;
    public static final int JUMP_TYPE = 8;
    public static final int WEBVIEW_TYPE = 9;

    public GameAdNewDialog(Context context,  ArrayList<AdData> dataList, String data) {
        // The translucent, title-less fullscreen theme lets the half-transparent window background
        // set in show() cover the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mActivityData = data;
        init(context, dataList);
    }
    
    private void init(Context context, ArrayList<AdData> dataList) {
        labLoading = Res.getString(context, "loading");
        labLoadImageFail = Res.getString(context, "load_image_fail");
        this.context = context;
        downloader = new ImageDownloader(context);
        util = SDKDrawableUtil.getInstance(context);
        this.dataList = dataList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        
        // Picks the image scale from the shorter side: a portrait width of 1080 gives 1, 800 gives
        // 0.6 and 480 gives 0.5, while landscape uses the height with 0.8, 0.5 or 0.3.
        if (width < height) {
            if (width >= 1000) {
                scale = 1;
            } else if (width >= 720 && width < 1000) {
                scale = 0.6f;
            } else {
                scale = 0.5f;
            }
        } else {
            if (height >= 1000) {
                scale = 0.8f;
            } else if (height >= 720 && height < 1000) {
                scale = 0.5f;
            } else {
                scale = 0.3f;
            }
        }
        // If the watcher cannot be created, the failure is only logged and the dialog works
        // without dismissing on Home.
        try {
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                
                @Override
                public void onHomePressed() {
                    GameAdNewDialog.this.dismiss();
                }
                
                @Override
                public void onHomeLongPressed() {
                    
                }
            });
            // Watching starts here, and the matching stopWatch is in dismiss().
            mHomeWatcher.startWatch();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void dismiss() {
        // The watcher is stopped before super.dismiss() so the Home listener does not outlive the
        // dialog; dismiss can run more than once (Home, CLOSE_PAGE, landscape hand-off).
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }
    
    @Override
    public void show() {
        // The dialog is shown before its window and content are set; refreshPage calls show()
        // again for each next ad, which rebuilds the whole view tree.
        super.show();
        try {
            // Clearing the flag re-enables taps for the newly shown page.
            this.isClick = false;
            getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
            initUI();
            // On the first show, if initUI took the landscape branch, ivClose is still null; that
            // exception is caught here so loadPic still runs.
            try {
                setFunction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadPic();
        } catch(Exception e) {
            e.printStackTrace();
            // Any other failure closes the dialog through the handler.
            mHandler.sendEmptyMessage(CLOSE_PAGE);
        }
        
    }
    
    private void initUI() {
        if (this.height > this.width) {// 竖屏
            // The panel is five sixths of the screen width, for example 900 pixels on a 1080-wide
            // screen.
            LayoutParams param = new LayoutParams(this.width * 5/6, this.RL_WP);
            root = new RelativeLayout(context);
            root.setLayoutParams(param);
            
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams layoutParam = new LayoutParams(this.width * 5/6, this.RL_WP);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(layoutParam);
            
            RelativeLayout rlTop = new RelativeLayout(context);
            LayoutParams rlTopParam = new LayoutParams(this.width * 5/6, this.RL_WP);
            rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlTop.setLayoutParams(rlTopParam);
            
            ivTitle = new ImageView(context);
            LayoutParams ivTitleParam = new LayoutParams(this.RL_MP, this.RL_WP);
            ivTitle.setLayoutParams(ivTitleParam);
            ivTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title.png", scale));
            
            ivClose = new ImageView(context);
            LayoutParams ivCloseParam = new LayoutParams(this.RL_WP, this.RL_WP);
            ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setLayoutParams(ivCloseParam);
            try {
                ivClose.setScaleX(1.5f);
                ivClose.setScaleY(1.5f);
            } catch(NoSuchMethodError e) {
                e.printStackTrace();
            }
            ivCloseParam.setMargins(0, 0, getWidth(20), 0);
            ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png", scale));
            
            rlContent = new RelativeLayout(context);
            // Content height is the panel width plus getWidth(350); at 800 wide that is 666 + 210
            // = 876 pixels.
            LayoutParams rlContentParam = new LayoutParams(this.width * 5/6, this.width * 5/6 + getWidth(350));
            // The top margin getWidth(130) leaves room for the title bar that sits above the
            // content.
            rlContentParam.setMargins(0, getWidth(130), 0, 0);
            rlContent.setLayoutParams(rlContentParam);
            
            
            /***create loading animation***/
            RelativeLayout rlLoading = new RelativeLayout(context);
            LayoutParams loadingParams = new LayoutParams(RL_WP, RL_WP);
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlLoading.setLayoutParams(loadingParams);
            
            ivLoading = new ImageView(context);
            // A fixed id lets tvLoading be placed RIGHT_OF the spinner inside rlLoading.
            ivLoading.setId(0x5010);
            LayoutParams ivLoadingParams = new LayoutParams(getWidth(100), getWidth(100));
            ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
            ivLoading.setLayoutParams(ivLoadingParams);
            
            tvLoading = new TextView(context);
            tvLoading.setText(labLoading);
            tvLoading.setTextColor(Color.WHITE);
            tvLoading.setTextSize(16f);
            LayoutParams tvLoadingParams = new LayoutParams(RL_WP, RL_WP);
            tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
            tvLoading.setLayoutParams(tvLoadingParams);
            
            
            
            rlTop.addView(ivTitle);
            rlTop.addView(ivClose);
            
            rlLoading.addView(ivLoading);
            rlLoading.addView(tvLoading);
            
            // The order of the views sets the drawing order: the content is at the bottom, with
            // the title bar and then the loading overlay drawn over it.
            layout.addView(rlContent);
            layout.addView(rlTop);
            layout.addView(rlLoading);
            root.addView(layout);
            setContentView(root);
            //开始旋转
            AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
        } else {
            // 横屏
            try {
                // In landscape this dialog dismisses itself, which stops its watcher, and
                // GameAdDialog takes over the same list and data.
                dismiss();
                GameAdDialog dialog = new GameAdDialog(context, this.dataList, this.mActivityData);
                dialog.show();
            } catch(Exception e) {
                dismiss();
                e.printStackTrace();
            }
        }
    }
    
    private void loadPic() {
        // currentCount is captured on the calling thread so the result is tagged with the page it
        // was started for.
        final int count = currentCount;
        new Thread() {
            public void run() {
                Bitmap mBitmap = null;
                int length = dataList.size();
                // When count is at or past the end, for example on an empty list, the thread asks
                // to close the page.
                if (count < length) {
                    AdData ad = dataList.get(count);
                    try {
                        mBitmap = downloader.getPic(ad.getImage());
                        if (mBitmap != null) {
                            Message msg = new Message();
                            // arg1 is 0 for a single-item list and ad.getIndex() otherwise; the
                            // handler does not read it.
                            if (dataList.size() == 1) {
                                msg.arg1 = 0;
                            }  else {
                                msg.arg1 = ad.getIndex();
                            }
                            // arg2 carries the page index that the handler compares with
                            // currentCount.
                            msg.arg2 = count;
                            msg.obj = mBitmap;
                            msg.what = LOAD_IMG_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            if (dataList.size() == 1) {
                                msg.arg1 = 0;
                            }  else {
                                msg.arg1 = ad.getIndex();
                            }
                            msg.arg2 = count;
                            msg.what = LOAD_IMG_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // A download exception is only logged and no message is sent, so the
                        // spinner keeps turning.
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(CLOSE_PAGE);
                }
            }
        }.start();
    }
    
    private void setFunction() {
        // The close button goes on to the next ad instead of dismissing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });
        rlContent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (!isClick) {
                    try {
                        click();
                    }  catch(Exception e) {
                        // 直接返回到Activity
                        dismiss();
                    }
                }
            }
        });
    }
    
    /**
     * Acts on the ad at currentCount, the page now on screen, choosing browser, store or in-app
     * web view by its type.
     */
    private void click() {
        this.isClick = true;
        int itemIndex = currentCount;
        try {
            // An index that is out of range closes the dialog instead of acting.
            adData = dataList.get(itemIndex);
        } catch(Exception e) {
            e.printStackTrace();
            // 直接返回到Activity
            mHandler.sendEmptyMessage(CLOSE_PAGE);
            return;
        }
        Logger.i("click() + itemIndex = " + itemIndex);
        if (adData != null) {
            switch(adData.getType()) {
                case URL_TYPE:
                    try {
                        String url = adData.getValue();
                        // Appends "?" so the URL has a query part before formatUrl processes it.
                        if (!url.contains("?")) {
                            url = url + "?";
                        } 
                        url = UrlUtils.getInstance(context).formatUrl(url);
                        Utils.callWebBrowser(context, url);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MARKET_TYPE:
                    try {
                        // An empty store value shows the localized failure toast instead of
                        // opening the store.
                        if (!"".equals(adData.getValue())) {
                            Utils.goToMarket(adData.getValue());
                        } else {
                            Toast.makeText(
                                    context, 
                                    Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"), 
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(
                                context, 
                                Res.getString(GlobalHelper.getmCurrentActivity(), "exit_game_market_failed"), 
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case WEBVIEW_TYPE:
                    try {
                        String url = adData.getValue();
                        if (!url.contains("?")) {
                            url = url + "?";
                        }
                        url = UrlUtils.getInstance(context).formatUrl(url);
                        // The web view gets the activity data and the ad id as a string.
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("data", this.mActivityData);
                        param.put("id", adData.getId() + "");
                        UIHelper.showWebViewByDialog(url, param);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    
    /**
     * With three ads, currentCount goes from 0 to 1 and to 2, each time calling show(), then to 3,
     * which sends CLOSE_PAGE.
     */
    private void refreshPage() {
        try {
            currentCount++;   
            if (currentCount < dataList.size()) {
                // 重新打开广告页面
                show();
            } else {
                mHandler.sendEmptyMessage(CLOSE_PAGE);
            }
        } catch(Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(CLOSE_PAGE);
        }
    }
    
    /**
     * These values are the message what codes.
     */
    private final static int LOAD_IMG_FAILED = 2;
    
    /**
     * The message codes are compared only against msg.what in mHandler.
     */
    private final static int LOAD_IMG_SUCCESS = 4;
    
    private final static int CLOSE_PAGE = 5;
    
    
    
    /**
     * Index of the ad on screen; it only grows, through refreshPage, and it is read by loadPic,
     * click and the handler.
     */
    private int currentCount = 0;
    
    /**
     * Assigned in init before any drawable uses it.
     */
    private float scale = 0f;
    
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the dialog, and
     * the view updates from the loader thread run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_IMG_FAILED:
                    // A result for a page that is no longer on screen is ignored.
                    if (msg.arg2 != currentCount) {
                        break;
                    }
                    try {
                        // On failure the spinner is replaced by the failure text, and the content
                        // stays without a background.
                        tvLoading.setText(labLoadImageFail);
                        tvLoading.setVisibility(View.VISIBLE);
                        ivLoading.setImageDrawable(null);
                        ivLoading.setVisibility(View.GONE);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_IMG_SUCCESS:
                    if (msg.arg2 != currentCount) {
                        break;
                    }
                    try {
                        ivLoading.setVisibility(View.GONE);
                        ivLoading.setImageDrawable(null);
                        tvLoading.setVisibility(View.GONE);
                        Bitmap mBitmap = (Bitmap) msg.obj;
                        // The downloaded bitmap becomes the content background, stretched to the
                        // rlContent size.
                        BitmapDrawable drawable = new BitmapDrawable(mBitmap);
                        rlContent.setBackgroundDrawable(drawable);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CLOSE_PAGE:
                    // Closing goes through dismiss(), so the Home watcher is stopped as well.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Scales a design pixel value by screen size with integer math: 100 stays 100 at 1000 or more,
     * becomes 60 from 720 up and 50 below; 350 at 480 becomes 175.
     */
    private int getWidth(int old) {
        if (this.width < this.height) {
            if (this.width >= 1000) {
                
            } else if (this.width >= 720 && this.width < 1000) {
                old = 6 * old / 10;
            } else {
                old = 5 * old / 10;
            }
        } else {
            // In landscape the height is used with the same thresholds, unlike scale, which uses
            // other factors there.
            if (this.height >= 1000) {
                
            } else if (this.height >= 720 && this.height < 1000) {
                old = 6 * old / 10;
            } else {
                old = 5 * old / 10;
            }
        }
        return old;
    }
}
