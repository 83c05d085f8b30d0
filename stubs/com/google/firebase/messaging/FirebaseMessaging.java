// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served here): the push token is a
// random id made once per install and kept in the application's SharedPreferences. send() is the
// transport: a message for this install's token goes to the app's own messaging service (the one
// the manifest registers for MESSAGING_EVENT) on the main looper, as FCM delivers it; a message for
// any other token is for an install that is not running here and is dropped. As FCM does, a message
// with a notification part that comes while the app is not in the foreground is not handed to the
// service but shown in the tray; its tap starts the app's launcher activity with the data as extras.
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final long ROUND_TRIP_MS = 300;
    private static final String CHANNEL = "fcm_fallback_notification_channel";

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    private FirebaseMessaging() {
    }

    public synchronized Task<String> getToken() {
        // the real library gets the application from its init provider; here the running one
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences(PREFS, 0);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        // as from FCM, the token comes back after a round trip, not at once
        final String made = token;
        final TaskCompletionSource<String> result = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ROUND_TRIP_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                result.setResult(made);
            }
        }).start();
        return result.getTask();
    }

    /**
     * Delivers a data message (body: the notification's text, or null) sent to this token.
     */
    public static void send(final String token, final Map<String, String> data, final String body) {
        final Application app = ActivityThread.currentApplication();
        if (app == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.equals(app.getSharedPreferences(PREFS, 0).getString(KEY_TOKEN, null)))
                    return;
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(process);
                if (body != null && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    showNotification(app, data, body);
                    return;
                }
                Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
                if (found.isEmpty())
                    return;
                try {
                    FirebaseMessagingService service = (FirebaseMessagingService)
                            Class.forName(found.get(0).serviceInfo.name).newInstance();
                    service.onMessageReceived(new RemoteMessage(data, body));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static void showNotification(Application app, Map<String, String> data, String body) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL) == null)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        tap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> e : data.entrySet())
            tap.putExtra(e.getKey(), e.getValue());
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification notification = new Notification.Builder(app, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, (int) System.currentTimeMillis(), tap,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify("FCM-Notification:" + System.currentTimeMillis(), 0, notification);
    }
}
