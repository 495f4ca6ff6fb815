package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;

/**
 * Banner views and their load status by ad unit, and the one strip on the current activity that
 * holds them. The strip sits at the top or bottom of the screen, on the side that configBanner
 * gives the visible banner; its background is the banner's background colour.
 */
public class BannerManager {
    /** Set by ResumeBanner, cleared by hideBanner. */
    public static boolean isBannerShown = false;
    /** Height in pixels of the banner last shown. */
    public static int bannerHeight = 0;
    static String mCurrentUnit = "";
    static ChannelType mCurrentBannerChannel = null;

    /**
     * Plain HashMaps with no locking. Calls that touch views must run on the UI thread anyway.
     */
    private static final HashMap<String, View> bannerViews = new HashMap<>();
    private static final HashMap<String, Boolean> bannerStatus = new HashMap<>();
    private static RelativeLayout mContainer;

    public static View getBannerView(String unit) {
        return bannerViews.get(unit);
    }

    public static void setBannerView(String unit, View view) {
        bannerViews.put(unit, view);
    }

    /** True once the unit's banner has loaded; false before and after a failed load. */
    public static boolean getBannerStatus(String unit) {
        Boolean loaded = bannerStatus.get(unit);
        // An unknown unit counts as not loaded, so a null from the map is never unboxed.
        return loaded != null && loaded;
    }

    public static void setBannerStatus(String unit, boolean loaded) {
        bannerStatus.put(unit, loaded);
    }

    public static View getBannerContainer() {
        return mContainer;
    }

    /** Puts the view into the strip, first making the strip on the current activity if needed. */
    public static void addBannerView(View view, BiddingItem item) {
        Activity activity = GlobalHelper.getmCurrentActivity();
        // A new strip is made when there is none or the activity has changed. The old strip stays
        // on its activity, and views already in it are not moved.
        if (mContainer == null || mContainer.getContext() != activity) {
            mContainer = new RelativeLayout(activity);
            // The strip's side is taken from the item that creates it; after that, only
            // ResumeBanner changes it.
            activity.addContentView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, item.bottom ? Gravity.BOTTOM : Gravity.TOP));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // addView throws if the view already has a parent, so a view still sitting in an older
        // strip must be detached first.
        mContainer.addView(view, params);
    }

    /** Shows the strip on the side of its visible banner and records that banner's height. */
    public static void ResumeBanner() {
        if (mContainer == null) {
            return;
        }
        // Only visible views in the current strip count. If several are visible, the last one the
        // map yields sets the side and height, and HashMap order is not defined.
        for (View view : bannerViews.values()) {
            if (view.getParent() == mContainer && view.getVisibility() == View.VISIBLE) {
                // A rule that is set has a non-zero entry, so a bottom-aligned view moves the
                // whole strip to the bottom.
                int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
                params.gravity = rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? Gravity.BOTTOM : Gravity.TOP;
                mContainer.setLayoutParams(params);
                bannerHeight = heightOf(view);
            }
        }
        // The strip is shown even when no visible banner is found, and then bannerHeight keeps its
        // last value.
        mContainer.setVisibility(View.VISIBLE);
        isBannerShown = true;
    }

    public static boolean isBannerShown() {
        // Also false when the strip was never made or its activity's content no longer holds it.
        return isBannerShown && mContainer != null && mContainer.getParent() != null;
    }

    /** The flag drops at once; the strip is hidden on the UI thread. */
    public static void hideBanner() {
        isBannerShown = false;
        // A ResumeBanner that runs before this posted task is undone by it: the strip ends hidden
        // while isBannerShown is true.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null) {
                    mContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /** The laid-out height, or before the first layout the height the view asks for. */
    private static int heightOf(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // Width is limited to the screen and height is not limited, so the banner reports its
        // natural height. Example: a 50dp banner on a density-3 screen measures 150.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
