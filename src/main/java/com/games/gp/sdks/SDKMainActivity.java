/*
 * Unity host activity that runs SDK setup on create and forwards activity results to registered
 * listeners. It reports permission results both to game event listeners and to Unity, and flushes
 * logs when the app goes to the background. Launch and retention analytics are scheduled one
 * second after create on the thread pool. Remote-config update checks wait for Firebase.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.pay.PayChecker;
import com.games.gp.sdks.pay.PayLogManager;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ModuleManager;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class SDKMainActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate and not cleared by this class; onRequestPermissionsResult reads it for the
	 * storage check.
	 */
	public static SDKMainActivity mainAct = null;

	private Handler mHandler = new Handler();

	/**
	 * When true at resume, one "JoinFBGrop"/"Back" event is sent, then the flag is cleared.
	 */
	public static boolean isJumpToFBGroup = false;
	
	/**
	 * Called in insertion order by onActivityResult; add ignores duplicates by equals, but the
	 * Facebook listener added in onCreate goes around that check.
	 */
	private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<>();

	public void addActivityResultListener(OnResultListener callback)
	{
		Logger.e("addActivityResultListener  >>"+callback);
		if (mActivityResultCallbacks.contains(callback)) {
			return;
		}
		
		Logger.e("addActivityResultListener success");
		mActivityResultCallbacks.add(callback);
	}
	
	public void removeActivityResultListener(OnResultListener callback)
	{
		Logger.e("removeActivityResultListener  >>"+callback);
		mActivityResultCallbacks.remove(callback);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before startHomeWatcher and listener registration so the current activity and shared
		// preferences are ready.
		GameInitHelper.doInit(this);
		mainAct = this;

		startHomeWatcher();
		OnResultListener fbcallback = FacebookHelper.RegisterActivityResultListener(this);
		if (fbcallback != null) {
			mActivityResultCallbacks.add(fbcallback);
		}

		// Waits one second after create, then moves to the thread pool so the preference reads and
		// event sends do not run on the main thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						DataCenter.setFirstEnter();
						boolean firstGame = DataCenter.isFirstGame();
						if (firstGame) {
							FirebaseEventsHelper.SendEvent("FirstLogin", "");
							if (Utils.isInstallFB()) {
								FirebaseEventsHelper.SendEvent("fb_IsInstall", "");
							}
						}
						// ReLogin is sent on every launch; FirstLogin and fb_IsInstall only when
						// isFirstGame is true.
						FirebaseEventsHelper.SendEvent("ReLogin", "");
						// Each retention event is guarded by a saved flag set before logging, so
						// it is sent at most once: an install-day value of 1 gives the D2 event, 6
						// gives D7.
						if (DataCenter.getInstallDays() == 1 && DataCenter.GetIntFromSp("send_fb_d2_retention", 0) == 0) {
							DataCenter.SetIntToSp("send_fb_d2_retention", 1);
							FacebookHelper.logD2Retention();
						}
						if (DataCenter.getInstallDays() == 6 && DataCenter.GetIntFromSp("send_fb_d7_retention", 0) == 0) {
							DataCenter.SetIntToSp("send_fb_d7_retention", 1);
							FacebookHelper.logD7Retention();
						}
					}
				});
			}
		}, 1000);
		FacebookHelper.sendAppActivatedEvent();

		// 将磁盘中的记录上报
      ThreadPool.getThreadPool().execute(new Runnable() {
        @Override
        public void run() {
		      // PayLogManager flushes on the pool, while PayChecker.flushLogs just below is called
		      // on the main thread.
		      PayLogManager.flush(true);
        }
      });
		PayChecker.flushLogs(true);

		FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
			@Override
			public void onResult(Boolean t) {
				FirebaseHelper.checkUpdate();
			}
		});

		try {
			// Play Games services start only when the PlayGamesSdk class is present; a missing
			// class or a failure in initServics is swallowed.
			Class.forName("com.google.android.gms.games.PlayGamesSdk");
			ServicesHelper.initServics();
		} catch (Exception e1) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("Unity", "onRequestPermissionsResult: " + PermissionUtils.hasReadStoragePermission(mainAct));

		// First report: the raw grant results, keyed by permission name, go to game event
		// listeners as "onRequestPermissionsResult" under GAME_ACTIVITY_EVENT_NAME.
		try {
			JSONObject json = new JSONObject();
			json.put("name", "onRequestPermissionsResult");
			json.put("requestCode", requestCode);

			JSONObject datas = new JSONObject();
			for (int i = 0; i < permissions.length; i++) {
				Logger.i("onRequestPermissionsResult permissions =" + permissions[i]);

				datas.put(permissions[i], grantResults[i]);
			}

			json.put("datas", datas);
			GEventsDispatcher.dispatherEvent(GAME_ACTIVITY_EVENT_NAME, json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unity hears of a refused storage permission after any request result, not only after
		// storage requests.
		if (!PermissionUtils.hasReadStoragePermission(mainAct)) {
			UnityHelper.UnitySendMessage("SDKLinkUI", "RefuseStoragePermission", "");
		}

		// Second report goes to the Unity "SDKLinkUI" object as JSON of permission to code:
		// granted stays 0, a denial that still shows a rationale stays -1.
		if (permissions != null && permissions.length > 0) {
			JSONObject json = new JSONObject();

			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int res = grantResults[i];
				// A denied permission for which no rationale would be shown is reported as -2.
				if (res != android.content.pm.PackageManager.PERMISSION_GRANTED && !PermissionUtils.shouldShowRequestPermissionRationale(this, permission)) {
					res = -2;
				}

				try {
					json.put(permission, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			UnityHelper.UnitySendMessage("SDKLinkUI", "onRequestPermissionsResult", json.toString());
		}

	}

  /**
   * Home press and long press both flush LogCache, as onPause does.
   */
  private void startHomeWatcher() {
		HomeWatcher homewatcher = new HomeWatcher(this);
		homewatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				//按下home键时flush日志
				LogCache.flush();
			}
			@Override
			public void onHomeLongPressed() {
				//长按home键时flush日志
				LogCache.flush();
			}
		});
		homewatcher.startWatch();
	}

	private static final String GAME_ACTIVITY_EVENT_NAME = "GGameActivity_EVENT";

	@Override
	protected void onPause() {
		super.onPause();
		AppBundleHelper.onPause();
		ModuleManager.onPause(this);
		Log.i("Unity", "onPause");

		//activity进入后台时flush日志
		LogCache.flush();
	}

	@Override
	protected void onResume() {
		super.onResume();
    AppBundleHelper.onResume();
		ModuleManager.onResume(this);

		if (isJumpToFBGroup) {
			FirebaseEventsHelper.SendEvent("JoinFBGrop", "Back");
		}
		isJumpToFBGroup = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each non-null listener gets the same ActivityResultData with success true, before
		// LEventsManager and the base class see the result.
		if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0)
		{
			ActivityResultData _data = new ActivityResultData();
			_data.requestCode = requestCode;
			_data.resultCode = resultCode;
			_data.intent = data;
			
			for (int i =0;i<mActivityResultCallbacks.size();i++)
			{
				OnResultListener callback = mActivityResultCallbacks.get(i);
				if (callback != null)
				{
					callback.OnResult(true, _data);
				}
			}
		}

		LEventsManager.sendOnActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setContentView(View view) {
		// Passes the Unity view through fitNotch; a null return falls back to the original view.
		View adapterView = ScreenManager.fitNotch(SDKMainActivity.this, view);
		super.setContentView(adapterView != null ? adapterView : view);
	}
}
