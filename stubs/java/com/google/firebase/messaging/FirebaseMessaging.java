// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): hands out
// this install's registration token, made once and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Context mContext;

    private FirebaseMessaging(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(() -> {
            SharedPreferences sp = mContext.getSharedPreferences("fcm_standin", Context.MODE_PRIVATE);
            String token;
            synchronized (FirebaseMessaging.class) {
                token = sp.getString("token", "");
                if (token.isEmpty()) {
                    // Unlike FCM, which gets the token from its servers, this makes a random hex
                    // string plus the package name locally and keeps it in preferences.
                    token = UUID.randomUUID().toString().replace("-", "") + ":" + mContext.getPackageName();
                    sp.edit().putString("token", token).commit();
                }
            }
            source.setResult(token);
        }).start();
        return source.getTask();
    }
}
