/*
 * Stand-in for the Tencent push SDK: the app's receiver of the push service's broadcasts (see
 * XGPushManager), turned into the callbacks the app implements. A clicked notification that names
 * an activity also opens it, as the SDK does.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        long msgId = intent.getLongExtra("msg_id", 0);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        String activity = intent.getStringExtra("activity");
        if (XGPushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        switch (String.valueOf(intent.getStringExtra("feedback"))) {
            case "register":
                onRegisterResult(context, SUCCESS, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "shown":
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content,
                        intent.getIntExtra("notification_action_type", 1), activity));
                break;
            case "clicked":
                long actionType = intent.getLongExtra("action_type", 0);
                if (actionType == 0 && !TextUtils.isEmpty(activity)) {
                    context.startActivity(new Intent().setClassName(context, activity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, actionType, title, content, custom));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    /** The stand-in neither unregisters nor sets tags, so the next three are never called. */
    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
