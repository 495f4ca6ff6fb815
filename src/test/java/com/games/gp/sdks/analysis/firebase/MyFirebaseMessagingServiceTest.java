/*
 * Follows a push from MyFirebaseMessagingService to the game. The service is first checked to be
 * registered for MESSAGING_EVENT, then given a RemoteMessage that has both a notification and a
 * data bundle. The notification it posts takes its title from the data part and its text from the
 * notification part. A tap runs NotifactionReceiver, which sends the data as JSON to SDKLinkUI's
 * OnNotificationClick and then finishes. onNewToken sends the new token through OnGetFireToken.
 */
package com.games.gp.sdks.analysis.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push shows a notification whose tap hands the push data to the game; a new token reaches it. */
public class MyFirebaseMessagingServiceTest extends SdkTestBase {

    @Test
    public void pushShowsNotificationAndTapReachesGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // resolveService finds the service only when the manifest declares it with the messaging
        // intent filter.
        assertNotNull(activity.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Bundle notification = new Bundle();
        notification.putString("title", "Hello");
        notification.putString("body", "Your daily gift is ready");
        Bundle data = new Bundle();
        data.putString("title", "Daily gift");
        data.putString("gift", "gold");
        Bundle push = new Bundle();
        push.putBundle("notification", notification);
        push.putBundle("data", data);
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One push posts exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Daily gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily gift is ready", n.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent gives the intent wrapped in the PendingIntent, so building the receiver
        // activity from it replays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), tap.getComponent().getClassName());
        Activity receiver = Robolectric.buildActivity(NotifactionReceiver.class, tap).create().get();
        String handed = awaitUnity("SDKLinkUI OnNotificationClick", 1000);
        assertTrue(handed, handed.contains("\"gift\":\"gold\""));
        // The receiver finishes right after create has handed over the data, so it leaves no
        // screen behind.
        assertTrue(receiver.isFinishing());

        service.onNewToken("token-2");
        assertEquals("token-2", awaitUnity("SDKLinkUI OnGetFireToken", 1000));
    }
}
