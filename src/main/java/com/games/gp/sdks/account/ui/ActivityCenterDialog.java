/*
 * A full-screen translucent dialog that shows one tappable image tile per ActivityCenter entry,
 * above a spinning loading indicator. Tiles are laid out horizontally when width > height and
 * vertically otherwise. Each show() clears the tile list and the success counter, rebuilds the
 * views, wires the close button, then starts a background thread. That thread downloads each
 * entry's image in list order and posts the results to a Handler. The Handler puts each bitmap
 * into the tile at the posted index and counts successes, and it hides the indicator once every
 * tile has loaded. A tap on a tile uses the tile's view id as the index into the entry list.
 */
package com.games.gp.sdks.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.models.ActivityCenter;
import com.games.gp.sdks.utils.AnimationUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ImageDownloader;

import java.util.ArrayList;

public class ActivityCenterDialog extends BaseDialog implements android.view.View.OnClickListener {

	/**
	 * Set only in the portrait branch of initView; the landscape branch reads width and height
	 * directly.
	 */
	private int curWidth = 0;
	private int curHeight = 0;

	private ArrayList<ActivityCenter> activityCenters = null;
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private ImageView ivClose = null;
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	/**
	 * Taken from the list in the constructor; later changes to the list do not change how many
	 * tiles are built or downloaded.
	 */
	private int activityCenterSize = 0;
	private final static int LOAD_IMAGE_SUCCESS = 1;
	private final static int LOAD_IMAGE_FAILED = 2;
	/**
	 * The one entry type that a tile tap acts on; other types are ignored.
	 */
	private final static int URL_TYPE = 0;
	/**
	 * Built with no Looper, so it runs on the thread that creates the dialog; the download thread
	 * posts here so the views are only touched on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMAGE_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				int index = msg.arg1;
				// arg1 is the loop index from loadPic, and it matches imageList because both loops
				// run 0..size-1 in the same order.
				ImageView imageView = imageList.get(index);
				imageView.setImageBitmap(util.getBitmap(bitmap, scale));
				removeLoading();
				break;
			case LOAD_IMAGE_FAILED:
				// The failure message has no index, so the failing tile stays empty, and the
				// success count cannot reach the tile count.
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("加载资源图片失败");
				ivLoading.setImageDrawable(null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Counts success messages since the last show(); compared with imageList.size() in
	 * removeLoading.
	 */
	private int loadingSuccessNum = 0;

	public ActivityCenterDialog(Context context, ArrayList<ActivityCenter> activityCenters) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityCenters = activityCenters;
		// The list must be non-null here, or size() throws before the dialog is ever shown.
		activityCenterSize = activityCenters.size();
	}

	@Override
	public void show() {
		super.show();
		// Must run before initView, which appends a new ImageView per entry; without it, a second
		// show() would double the list, and the success count would never reach its size.
		imageList.clear();
		loadingSuccessNum = 0;
		initView();
		setFunction();
		loadPic();
		// With no entries the thread posts nothing, so the indicator has to be cleared here.
		if (activityCenterSize == 0) {
			tvLoading.setVisibility(View.GONE);
			ivLoading.setImageDrawable(null);
		}
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		if (width > height) {// 横屏
			RelativeLayout rlRoot = new RelativeLayout(context);
			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);
			// The card is 7/8 of the width and 3/4 of the height; at 1920x1080 that gives
			// 1680x810.
			RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(width * 7 / 8, height * 3 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable("assets/center/draw_activity_center_bg.png", scale));

			// 关闭按钮
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));

			// 内容部分
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, height * 7 / 8);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A top margin of a quarter of the height (270 on a 1080-high screen) starts the strip
			// below the top of the card.
			scrollViewParams.setMargins(getWidth(180), height / 4, getWidth(180), 0);
			scrollView.setLayoutParams(scrollViewParams);

			LinearLayout llContent = new LinearLayout(context);// 内容包裹层
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);
			// 远程加载图片
			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				// The tile's id is its index in activityCenters, and onClick reads it back with
				// getId().
				layout.setId(i);
				layout.setOnClickListener(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				// The tile is sized from the opposite axes: height*3/5 wide and width/5 high, so
				// 1920x1080 gives 648x384.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(height * 3 / 5, width * 1 / 5);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			// 默认加载图片
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingParams);
			ivLoading = new ImageView(context);
			// This fixed id is the anchor for the RIGHT_OF rule that puts the text beside the
			// spinner.
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			// rlLoading is added after the card, so the indicator is drawn on top of it and
			// centred in the root.
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);
			// 开启动画
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		} else {
			curWidth = width;
			curHeight = height;
			RelativeLayout rlRoot = new RelativeLayout(context);
			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);
			// The card height is the screen height minus a quarter of the width; at 1080x1920 that
			// gives 945 wide by 1650 high.
			RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8, curHeight
					- curWidth * 1 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable("assets/center/draw_activity_center_bg.png", scale));

			// 关闭按钮
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));

			// 内容部分
			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					curHeight * 3 / 4);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The top margin is a quarter of the height less getWidth(100), which leaves room for
			// the scroll area under the card's header.
			scrollViewParams.setMargins(0, curHeight / 4 - getWidth(100), 0, getWidth(40));
			scrollView.setLayoutParams(scrollViewParams);

			LinearLayout llContent = new LinearLayout(context);// 内容包裹层
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);
			// 远程加载图片
			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setId(i);
				layout.setOnClickListener(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Adds a small gap above each stacked tile; the landscape row has no such gap.
				layoutParams.setMargins(0, getWidth(10), 0, 0);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				// Each tile is 4/5 of the width by 1/4 of the height, so 1080x1920 gives 864x480.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(curWidth * 4 / 5, curHeight * 1 / 4);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			// 默认加载图片
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingParams);
			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);
			// 开启动画
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		}
	}

	private void loadPic() {
		// The downloader is built from the current activity that GlobalHelper holds, not from this
		// dialog's context.
		final ImageDownloader downloader = new ImageDownloader(GlobalHelper.getmCurrentActivity());
		new Thread() {
			public void run() {
				// Images are fetched one at a time on a single thread, and each result is posted
				// as soon as it is ready, so tiles fill in order.
				for (int i = 0; i < activityCenterSize; i++) {
					Bitmap bitmap = downloader.getPic(activityCenters.get(i).getImageUrl());
					// A null bitmap from getPic is treated as a failed download.
					if (bitmap != null) {
						Message msg = new Message();
						msg.obj = bitmap;
						msg.arg1 = i;
						msg.what = LOAD_IMAGE_SUCCESS;
						// The bitmap travels in obj and the tile index in arg1, which the Handler
						// reads back.
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(LOAD_IMAGE_FAILED);
					}

				}
			}
		}.start();
	}

	private void setFunction() {
		ivClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCenterDialog.this.dismiss();

			}
		});
	}

	private void removeLoading() {
		// With 3 tiles the indicator hides on the third success; one failed download leaves the
		// count at 2, so the failure text stays shown.
		loadingSuccessNum += 1;
		// The loading indicator is cleared only when the success count equals the tile count. With
		// an empty list no message arrives, so show() clears it.
		if (loadingSuccessNum == imageList.size()) {
			tvLoading.setVisibility(View.GONE);
			ivLoading.setImageDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			// A view id with no matching entry makes get() throw, and the catch below turns that
			// into a no-op.
			ActivityCenter activity = activityCenters.get(id);
			if (activity != null) {
				switch (activity.getType()) {
				case URL_TYPE:
					// 通知查看详细活动。
					GlobalHelper.getUserImpl().activityPage(Global.activityList, activity.getId());
					break;
				default:
					break;

				}
			}
		} catch (Exception e) {
			// Any error in handling the tap is printed and the tap is ignored.
			e.printStackTrace();
		}

	}

}
