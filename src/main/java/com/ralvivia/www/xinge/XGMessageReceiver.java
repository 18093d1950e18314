/*
 * Handles callbacks from the push SDK's base receiver. Each shown notification is stored in the
 * local database, and then a broadcast with a fixed action tells listeners to refresh. Clicked
 * notifications are routed by the JSON custom content to the main activity's message page. A
 * successful registration hands the device token to the main activity, and pass-through messages
 * go to its parseXgPushMsg. The activity is reached through SlideMenuMainActivity.getInstance(),
 * and each call checks it for null, so nothing is forwarded while no instance exists.
 */
package com.ralvivia.www.xinge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.ralvivia.www.R;
import com.ralvivia.www.db.XGSQLiteTools;
import com.ralvivia.www.model.XGNotificationEntity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.MsgTipUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承XGPushBaseReceiver的广播接收器，用于处理各种消息
 *
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

	private static final String TAG = LogUtil.makeLogTag(XGMessageReceiver.class);

	/**
	 * One intent instance is reused for every broadcast sent after a notification is saved.
	 */
	private final Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	// 通知展示
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		XGNotificationEntity notific = new XGNotificationEntity();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		// Timestamp of receipt in local time, formatted with the pattern yyyy-MM-dd HH:mm:ss.
		notific.setUpdate_time((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(Calendar.getInstance().getTime()));
		// Saved before the broadcast, so a listener that reloads on it can find the new record.
		XGSQLiteTools.getInstance(context).save(notific);
		context.sendBroadcast(intent);
		show();
		// 检测是否有新消息。。。。
		MsgTipUtils.check_MsgTip(context);
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = context.getString(R.string.str_fregistration_success);
		} else {
			// The numeric error code is appended to the failure text.
			text = context.getString(R.string.str_fregistration_fail) + errorCode;
		}
		LogUtil.LOGD(TAG, text);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			// Text opens with a double quote followed by the tag name and is only logged.
			text = "\"" + tagName + context.getString(R.string.str_setting_succ);
		} else {
			text = "\"" + tagName + context.getString(R.string.str_setting_fail_errcode)
					+ errorCode;
		}
		LogUtil.LOGD(TAG, text);

		show();
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + context.getString(R.string.str_delete_succ);
		} else {
			text = "\"" + tagName + context.getString(R.string.str_delete_fail_errcode)
					+ errorCode;
		}
		LogUtil.LOGD(TAG, text);
		show();
	}

	// 通知点击回调 actionType=0为该消息被点击，actionType=2为该消息被清除
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦。。。。。
			// APP自己处理点击的相关动作
			String title = message.getTitle();// 标题
			String content = message.getContent();// 内容
			String customContent = message.getCustomContent();// 自定义数据

			// Defaults to "0", so custom content without message_type takes the same path as any
			// type other than "4".
			String message_type = "0";
			String time = "";
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);

					if (!obj.isNull("message_type")) {
						message_type = obj.getString("message_type");
						LogUtil.LOGD(TAG, "get custom value  message_type:" + message_type);
					}

					if (!obj.isNull("time")) {
						time = obj.getString("time");
						LogUtil.LOGD(TAG, "get custom value time:" + time);
					}

					// Type "4" passes title, content and time to ReceiveBroadcastMsg. Any other
					// value opens the message page and requests unread messages, then returns
					// before the final log line.
					if ("4".compareTo(message_type) != 0) {
						// 点击操作 - 收到系统消息、通知、回到客户端认领界面
						if (SlideMenuMainActivity.getInstance() != null) {
							SlideMenuMainActivity.getInstance().switchMessage();// 跳转到消息页
							SlideMenuMainActivity.getInstance().DoRequestUserUnreadMsg();// 刷新数据
						}
						return;
					} else {
						// 点击操作 -收到订单时间广播
						if (SlideMenuMainActivity.getInstance() != null) {
							SlideMenuMainActivity.getInstance().switchMessage();// 跳转到消息页
							SlideMenuMainActivity.getInstance().ReceiveBroadcastMsg(title, content, time);// 刷新数据
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else {
				// No custom content is treated like a non-"4" type.
				if (SlideMenuMainActivity.getInstance() != null) {
					SlideMenuMainActivity.getInstance().switchMessage();// 跳转到消息页
					SlideMenuMainActivity.getInstance().DoRequestUserUnreadMsg();// 刷新数据
				}
			}

		}
		else if (message.getActionType() == 2L) {
			// 通知被清除啦。。。。
			// APP自己处理通知被清除后的相关动作
			text = context.getString(R.string.str_notice_clear) + message;
		}
		LogUtil.LOGD(TAG, text);
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			Toast.makeText(context, context.getString(R.string.str_push_service_reg_succ),
					Toast.LENGTH_SHORT).show();
			// 在这里拿token
			String token = message.getToken();
			if (SlideMenuMainActivity.getInstance() != null) {
				SlideMenuMainActivity.getInstance().DoRequestSetdevidentity(token);
			}
		}
		else {
			Toast.makeText(context,
					context.getString(R.string.str_push_service_reg_fail) + errorCode,
					Toast.LENGTH_SHORT).show();

		}
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取消息内容
		String text = context.getString(R.string.str_receive_msg) + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					// The value under "key" is only logged.
					String value = obj.getString("key");
					LogUtil.LOGD(TAG, "get custom value:" + value);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.LOGD(TAG, text);
		show();
		text = message.getContent();
		if (SlideMenuMainActivity.getInstance() != null) {
			// Concatenating with "" turns null content into the string "null".
			SlideMenuMainActivity.getInstance().parseXgPushMsg("" + text);
		}
	}

	private void show() {
	}
}
