/*
 * Stand-in for the Tencent push SDK (its push service is a host not to be had here): the calls the
 * app makes, and the way a push from the service arrives (pushTextMessage, pushNotification).
 * It registers with this install's token, shows notifications through NotificationManager and
 * reports each result to the app's XGPushBaseReceiver as a broadcast, as the SDK does.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.android.tpush.service.cache.CacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class XGPushManager {
    static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    private static final String CHANNEL = "tpush";
    private static int nextMsgId = 1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = CacheManager.getRegisterInfo(context);
        // The callback runs at once, before registerPush returns, and never reports a failure,
        // with a token the device made itself; the Tencent SDK instead gets the token from its
        // push service over the network and reports the result later.
        callback.onSuccess(token, 0);
        deliver(context, intent(context, ACTION_FEEDBACK, "register", 0, null, null, null, null).putExtra("token", token));
    }

    /** Shows the app's own notification at its time; returns its message id. */
    public static long addLocalNotification(final Context context, final XGLocalMessage message) {
        final long msgId = nextMsgId++;
        long delay = 0;
        try {
            delay = new SimpleDateFormat("yyyyMMddHHmm").parse(message.date + message.hour + message.min).getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            // no time given: at once
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(context, msgId, message.title, message.content, null, message.activity, message.actionType,
                        message.ring != 0, message.vibrate != 0);
            }
        }, Math.max(0, delay));
        return msgId;
    }

    /** The push service passes a message through to the app. */
    public static void pushTextMessage(Context context, String title, String content, String customContent) {
        deliver(context, intent(context, ACTION_MESSAGE, null, 0, title, content, customContent, null));
    }

    /** The push service shows a notification for the app; returns its message id. */
    public static long pushNotification(Context context, String title, String content, String customContent) {
        long msgId = nextMsgId++;
        show(context, msgId, title, content, customContent, null, 1, true, true);
        return msgId;
    }

    private static void show(Context context, long msgId, String title, String content, String customContent,
                             String activity, int actionType, boolean ring, boolean vibrate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent clicked = intent(context, ACTION_FEEDBACK, "clicked", msgId, title, content, customContent, activity);
        Intent cleared = new Intent(clicked).putExtra("action_type", 2L);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults((ring ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0))
                .setContentIntent(PendingIntent.getBroadcast(context, (int) msgId * 2,
                        clicked.putExtra("action_type", 0L), flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) msgId * 2 + 1, cleared, flags));
        manager.notify((int) msgId, builder.build());
        deliver(context, intent(context, ACTION_FEEDBACK, "shown", msgId, title, content, customContent, activity)
                .putExtra("notification_action_type", actionType));
    }

    private static Intent intent(Context context, String action, String feedback, long msgId, String title,
                                 String content, String customContent, String activity) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra("feedback", feedback)
                .putExtra("msg_id", msgId)
                .putExtra("title", title)
                .putExtra("content", content)
                .putExtra("custom_content", customContent)
                .putExtra("activity", activity);
    }

    private static void deliver(Context context, Intent intent) {
        if (XGPushConfig.debug) {
            Log.d("XGPush", intent.getAction() + " " + intent.getExtras());
        }
        context.sendBroadcast(intent);
    }
}
