/*
 * Handles Firebase Cloud Messaging callbacks. For each incoming message that carries a
 * notification payload, it logs message metadata and picks the title. A data-payload "title"
 * replaces the notification title. It then posts a system notification whose tap opens
 * NotifactionReceiver with every data entry copied as intent extras. Messages with only data and
 * no notification payload are dropped. New tokens are forwarded to Unity.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage==null){
            return;
        }

        // Data-only messages stop here, so their data payload is never shown or forwarded.
        if(remoteMessage.getNotification()==null){
            return;
        }


//        获取 getFrom
        Logger.e("getFrom: " + remoteMessage.getFrom());
//        获取 collapse key
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
//        获取唯一ID
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
//        消息类型
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
//        获取getTo
        Logger.e("getTo: " + remoteMessage.getTo());
//        原始发送时间(UNIX 时间)
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
//         Time to Live (释义: 存活时间)
        Logger.e("getTtl: " + remoteMessage.getTtl());
//        获取title
        String title = remoteMessage.getNotification().getTitle();



//        Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.e( "Message getData: " + remoteMessage.getData());
            // Example: with a notification title "A" and data {"title":"B"}, the posted
            // notification shows "B".
            if(remoteMessage.getData().containsKey("title")){
                title = remoteMessage.getData().get("title");
            }

        }

//         Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Any failure while building or posting the notification, such as having no current
            // activity, is caught so the service callback does not throw.
            try {
                sendNotification(remoteMessage.getNotification().getBody(),title,remoteMessage.getData());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    private void handleNow() {
        Logger.e( "Short lived task is done.");
    }


    private void sendNotification(String messageBody,String title,Map<String,String> data) {


        // The notification is built with the current activity as its context rather than the
        // service's own context.
        Context context = GlobalHelper.getmCurrentActivity();

        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(data!=null){
            for (String key:data.keySet()) {
                intent.putExtra(key,data.get(key));
            }
        }
        PendingIntent contentIntent = null;
        // From Android 12 (API 31), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is used there. Older versions use FLAG_ONE_SHOT, which makes the intent usable only
        // once. The request code comes from the low 32 bits of the current time, so each message
        // gets its own PendingIntent with its own extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context , (int)System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent = PendingIntent.getActivity(context , (int)System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Prefers a mipmap named iconpush when its resource id is positive, otherwise falls back
        // to icon. The same fallback is used if the lookup throws.
        int SmallIcon = 0;
        try {
            if (Utils.getId(context, "iconpush", "mipmap")>0) {
                SmallIcon =  Utils.getId(context, "iconpush", "mipmap");
            }else {
                SmallIcon =  Utils.getId(context, "icon", "mipmap");
            }
        }catch (Exception e){
            SmallIcon =  Utils.getId(context, "icon", "mipmap");
        }
        Notification notification;
        // From Android 8 (API 26), notifications must name a channel. Creating a channel whose id
        // already exists does not add a second one, so repeating this call for each message is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("google_fcm","google_fcm", importance);
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context,"google_fcm")
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(SmallIcon)
                    .build();

        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(SmallIcon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(contentIntent);
            notification = notificationBuilder.build();
        }
        // Using a time-based ID gives each message its own entry instead of replacing the previous
        // notification.
        int notifyID = (int) System.currentTimeMillis();
        mNotificationManager.notify(notifyID /* ID of notification */, notification);





    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Utils.sendUnityFireToken(s);
        Log.e("Unity","onNewToken: "+s);
    }
}
