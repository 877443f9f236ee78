/*
 * Broadcast receiver that turns push broadcasts into status-bar notifications. onReceive
 * dispatches on the intent action: the close action cancels every notification, and the
 * silent-media action extracts title, content and an optional url, then shows a notification only
 * when Db4o holds a login phone number. The NotificationManager and the notification id counter
 * are static, so they are shared by every receiver instance in the process and reset when the
 * process dies.
 */
package com.fenrenix.aunt.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.fenrenix.aunt.AuntCfg;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.hourwork.PushWebActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.DateUtils;
import com.fenrenix.push.richmedia.MPushWebView;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Push消息处理receiver
 *
 */
public class PushMessageReceiver extends BroadcastReceiver
{
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	public static final String PUSHMESSAGE_CLOSE = "com.baidu.android.pushservice.action.CLOSE";
	public static final String NOTICE_RECEIVER = "notice-receiver";
	/**
	 * Fetched on the first message; until then the close action finds it null and cancels nothing.
	 */
	private static NotificationManager notificationManager;
	/**
	 * Incremented after each notification so that every notification gets its own id and stacks
	 * instead of replacing the previous one.
	 */
	private static int id = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry an action, because each branch below calls equals on it.
		String action = intent.getAction();

		if(action.equals(PUSHMESSAGE_CLOSE))
		{
			if(notificationManager!=null)
				notificationManager.cancelAll();
		}
		else if (action.equals("android.mpushservice.action.media.SILENT"))
		{
			String title = intent.getStringExtra("title");//MPush标题
			String message = intent.getStringExtra("content");//MPush消息
			Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra("ex");//附加信息
			// Stays "" when the broadcast has no extra map or the map has no "url" key.
			String url = "";
			if(extra != null && extra.containsKey("url"))
				url = extra.get("url").toString();
			onMessage(context, title, message, url);
		}
		else if(action.equals("android.mpushservice.action.media.TOKEN"))
		{
			// token 暂不处理
		}
		else if(action.equals("android.mpushservice.action.media.CLICK"))
		{
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("content");
			Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra("ex");
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an Activity.
	 */
	private void toWeb(Context context, String url)
	{
		Intent stepIntent = new Intent(context,MPushWebView.class);
		stepIntent.putExtra("mpushwebview-intent", url);
		stepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(stepIntent);
	}

	/**
	 * @param title   推送的标题
	 * @param message 推送的内容
	 */
	private void onMessage(Context context, String title, String message, String url)
	{
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Any non-empty stored phone number counts as logged in; without one the message is
		// dropped silently.
		String loginState = (String) Db4o.get(AuntCfg.LOGIN_PHONE_NUMBER);
		if(!CheckUtil.isEmpty(loginState))
		{
			showNotification(context, title, message, url);
		}
	}

	/**
	 * 显示通知栏
	 */
	private void showNotification(final Context context, String title, String message, String url)
	{

		long when = System.currentTimeMillis();
		// The status-bar ticker combines the title and message, for example "标题：内容".
		Notification notification = new Notification(R.drawable.ic_launcher, title + "："+message, when);
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.GREEN;
		// The green LED blinks for 300 ms and then stays off for 1000 ms.
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;// 设置震动
		// Vibration pattern: start at once, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		notification.vibrate = new long[]{0, 100, 200, 300}; // 震动模式
		// 点击通知打开推送网页
		Intent notificationIntent = new Intent(context, PushWebActivity.class);
		// Unique data makes each intent differ, so PendingIntent.getActivity with request code 0
		// returns a new PendingIntent that keeps this notification's url.
		notificationIntent.setData(Uri.parse("custom://" + (System.currentTimeMillis() + 1)));
		notificationIntent.putExtra("pushwwb_url",url);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_push_layout);
		rv.setImageViewResource(R.id.push_image, R.drawable.ic_launcher);
		rv.setTextViewText(R.id.push_title, title);
		rv.setTextViewText(R.id.push_text, message);
		rv.setTextViewText(R.id.push_title_time, DateUtils.getDateStr(System.currentTimeMillis(), new SimpleDateFormat("HH:mm")));
		notification.contentView = rv;
		notificationManager.notify(id, notification);
		// Wrapping to 0 at Integer.MAX_VALUE keeps the id from overflowing to a negative value.
		if(id == Integer.MAX_VALUE) //id到达最大值，重置
			id = 0;
		else
			id++;
	}
}
