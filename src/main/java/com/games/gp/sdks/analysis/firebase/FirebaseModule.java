/*
 * Starts the Firebase stack at app launch. It initializes the Firebase app, then the analytics and
 * crash helpers. When DataCenter reports FCM as enabled, it also requests the messaging token
 * asynchronously. A successful token result starts remote config on a separate thread, then stores
 * the token and forwards it to Unity. A failed token request only logs and returns, so in that
 * case this path does not start remote config.
 */
package com.games.gp.sdks.analysis.firebase;

import android.content.Context;
import android.util.Log;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

class FirebaseModule {
    public static void InitializeFirebase(Context context)
    {

        Log.e("Unity", "FirebaseApp11 :initializeApp");
        // FirebaseApp.initializeApp has to run before any other Firebase service is used, so it
        // comes ahead of the helper inits and the messaging call.
        FirebaseApp.initializeApp(context);
        FirebaseAnalystics.Init(context);

        FirebaseCrashHelper.Init();

        // The catch covers only the FCM check and the registration of the listener; exceptions
        // thrown later inside the asynchronous onComplete callback are not caught here.
        try {
            if(DataCenter.isFcm(context)){
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.e("Unity", "FCM Token Fail");
                                    if(task.getException()!=null)
                                        Log.e("Unity","FCM Token Fail Ex:"+task.getException().getMessage());
                                    return;
                                }

                                // Get new FCM registration token

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // initModule runs on a new thread because the completion
                                        // callback is delivered on the main thread.
                                        FirebaseRemoteConfigManager.initModule();
                                    }
                                }).start();

                                String token = task.getResult();
                                Log.e("Unity", "FCM Token:" + token);
                                // The token is stored through Utils and also pushed to the Unity
                                // side, so both native and Unity code can read it.
                                Utils.setFireToken(token);
                                Utils.sendUnityFireToken(token);
                            }
                        });
            }


        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}
