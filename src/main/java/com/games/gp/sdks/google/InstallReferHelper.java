/*
 * Reads the Play install referrer until one read succeeds and stores its parts as channel values.
 * doCheck keeps two persisted values in DataCenter: a result flag that stops further checks and an
 * attempt count that stops them after five calls. When the connection reports OK, the flag is set
 * and saveData reads the referrer on the thread pool; if that read fails, the flag is cleared so a
 * later doCheck can try again while attempts remain. doEnd closes the client.
 */
package com.games.gp.sdks.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.concurrent.atomic.AtomicInteger;

public class InstallReferHelper {

    private static AtomicInteger mAutoRetryMaxTimes = new AtomicInteger(3);
    private static InstallReferrerClient mReferrerClient;

    public static void doCheck(
            Context context
    ) {
        try {

            // Once a connection succeeds and its referrer is read, later calls do nothing.
            boolean isSuccess = DataCenter.GetIntFromSp("__install_referr_result__", 0) == 1;
            if (isSuccess) {
                return;
            }
            // 最多尝试5次
            int times = DataCenter.GetIntFromSp("__install_referr_times__", 0);
            // The count is raised before connecting, so every call counts as an attempt whatever
            // its outcome; once five calls have been counted, doCheck returns at once.
            if (times >= 5) {
                return;
            }
            DataCenter.SetIntToSp("__install_referr_times__", times + 1);
            // One client is reused across calls within the process.
            if (mReferrerClient == null) {
                mReferrerClient = InstallReferrerClient.newBuilder(context).build();
            }
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    Logger.i("install referrer setup finished: " + responseCode + " (try " + (times + 1) + " of 5)");
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            DataCenter.SetIntToSp("__install_referr_result__", 1);
                            saveData();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            break;
                        default:
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Logger.i("install referrer service disconnected");

                }
            });
        } catch (Exception e) {

        }

    }

    public static void doEnd() {
        // Nothing to close if doCheck never built a client.
        if (mReferrerClient == null) {
            return;
        }
        try {
            mReferrerClient.endConnection();
        } catch (Exception e1) {

        }
    }

    private static void saveData() {

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the shared client, so doEnd must not run before this read finishes.
                    ReferrerDetails response = mReferrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();

                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    long appInstallTime = response.getInstallBeginTimestampSeconds();

                    // Timestamps are stored as seconds in decimal text.
                    GlobalHelper.setChannelValue("refer_click_time", referrerClickTime + "");
                    GlobalHelper.setChannelValue("refer_install_time", appInstallTime + "");

                    // Treats the referrer as key=value pairs joined by &, e.g.
                    // "utm_source=ads&utm_medium=cpc" stores utm_source as ads and utm_medium as
                    // cpc; pieces without = or with nothing after it are skipped, and "a=b=c"
                    // stores a as b.
                    String[] strs = referrerUrl.split("&");
                    if (strs.length == 0) {
                        return;
                    }
                    for (String s : strs) {

                        if (!TextUtils.isEmpty(s) && s.contains("=")) {
                            String[] values = s.split("=");
                            if (values.length >= 2) {
                                GlobalHelper.setChannelValue(values[0].trim(), values[1].trim());
                                Log.d("Unity", "referrer=" + values[0].trim() + " = " + values[1].trim());
                            }
                        }
                    }
                } catch (Exception e1) {
                    // Any exception while reading or storing clears the success flag so a later
                    // doCheck can retry.
                    DataCenter.SetIntToSp("__install_referr_result__", 0);
                }
            }
        });


    }


}
