/*
 * Static entry point to the push channel. startPushService stores the application context, passes
 * it to the library, optionally registers a listener in focus mode, and starts a daemon worker
 * thread. Requests such as tags, alias and update go through innerRun. innerRun runs a request at
 * once when com.fenrenix.push.common.a.a() returns true, and otherwise adds it to taskQ under
 * lockObj. Most other calls delegate straight to the library with the shared static ctx, which is
 * null until startPushService runs.
 */
package com.fenrenix.push;

import android.app.Activity;
import android.content.Context;

import com.fenrenix.push.entity.LocalPushAction;
import com.fenrenix.push.service.PushBaseNotificationBuilder;
import com.fenrenix.push.service.PushReceiverListener;
import com.fenrenix.push.util.p;
import com.fenrenix.push.util.r;
import com.fenrenix.push.util.s;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * <p>
 * Push通道的对外展现。<br>
 * 包括Push通道的启动及相关设置
 * </p>
 */
public class PushManager {

	static String TAG = PushManager.class.getName();
	/**
	 * Runnables waiting for the service to become ready; innerRun adds to this LinkedList only
	 * while holding lockObj.
	 */
	static final Queue<Runnable> taskQ = new LinkedList<Runnable>();
	private static final String lockObj = "lockObj";
	/**
	 * Application context shared by the static methods; it stays null until startPushService sets
	 * it.
	 */
	static Context ctx;

	private static final int MAX_RETRY = 10;
	private static final int INTERVAL_MILLI_SECOND = 60000;

	/**
	 * 取消所有本地推送消息
	 * <p/>
	 * 即以本地推送方式生成的所有状态栏通知
	 */
	public static void cancelAllLocalPush() {
		// Any Throwable from the library is printed and swallowed, so callers get no signal of
		// failure.
		try {
			com.fenrenix.push.app.a.b(ctx);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消某个key关联的本地推送消息
	 * <p/>
	 * 即以本地推送方式生成的指定key的状态栏通知
	 *
	 * @param pushId 本地推送消息的标记ID
	 */
	public static void cancelLocalPushForKey(String pushId) {
		try {
			com.fenrenix.push.app.a.a(ctx, pushId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保证Tag与服务端同步
	 *
	 * @param tags tag内容
	 */
	public static void ensureTag(final String... tags) {
		// The task g carries the tags and may run later from taskQ rather than now.
		innerRun(new g(tags));
	}

	/**
	 * 获取当前设备的PushId
	 *
	 * @param ctx
	 * @return PushId，出错时为null
	 */
	public static String getPushId(Context ctx) {
		String pushId = null;
		try {
			// On any Throwable the error is logged through p.b and null is returned.
			pushId = s.a(ctx);
		} catch (Throwable e) {
			p.b(TAG, "get push id err " + e.toString());
		}

		return pushId;
	}

	/**
	 * 获取SDK版本号
	 *
	 * @return 版本号
	 */
	public static String getSDKVersion() {
		return "1.7.5";
	}

	// 服务未就绪时先放入队列，由后台线程稍后执行
	private static void innerRun(final Runnable runnable) {
		// Readiness check: true runs the task on the calling thread and logs any failure without
		// rethrowing it; false puts the task in the queue.
		if (com.fenrenix.push.common.a.a()) {
			try {
				runnable.run();
			} catch (Throwable e) {
				p.b(TAG, e.toString());
			}
		} else {
			synchronized (lockObj) {
				taskQ.add(runnable);
			}
		}
	}

	/**
	 * APP的上报接口 &nbsp;&nbsp;用户的推送行为通过此接口上报
	 *
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		try {
			com.fenrenix.push.app.a.b(activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * APP的上报接口 &nbsp;&nbsp;用户的推送行为通过此接口上报
	 *
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		try {
			com.fenrenix.push.app.a.a(activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布一条本地推送消息
	 *
	 * @param title        标题
	 * @param summary      摘要
	 * @param pushAction   PUSH消息行为
	 * @param mapping      消息额外携带的键值对
	 * @param afterMininte 相对于现在的发送时间
	 * @return 消息的唯一标记ID，可用于取消发布 {@link #cancelLocalPushForKey(String)}
	 */
	public static String sendLocalPushMsg(String title, String summary, LocalPushAction pushAction, Map<String, String> mapping, long afterMininte) {

		try {
			// Returns the library's message id, or null after printing any Throwable.
			return com.fenrenix.push.app.a.a(PushManager.ctx, title, summary, pushAction, mapping, afterMininte);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 设置当前设备的别名
	 */
	public static void setAlias(final String alias) {
		innerRun(new b(alias));

	}

	/**
	 * 自定义消息，提示消息使用自定义的方式
	 *
	 * @param customViews 自定义View的id与自定义类型的映射
	 */
	public static void setCustomViews(final Map<String, Class> customViews) {
		innerRun(new a(customViews));
	}

	/**
	 * 设置是否开启DEBUG模式
	 *
	 * @param debug debug
	 */
	public static void setDebugMode(boolean debug) {
		// Unlike its neighbours this call has no try block, so library exceptions reach the
		// caller.
		com.fenrenix.push.app.a.a(ctx, debug);
	}

	/**
	 * 是否拒绝接受通知
	 *
	 * @param ignore true
	 */
	public static void setIgnorePush(final boolean ignore) {
		innerRun(new f(ignore));
	}

	/**
	 * 自定义Notification;设置Notification的触发方式,以及消息显示的基本样式（图标等）
	 *
	 * @param builder
	 */
	public static void setNotificationBuilder(PushBaseNotificationBuilder builder) {
		try {
			com.fenrenix.push.app.a.a(ctx, builder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置Push消息接受监听器<br>
	 * 如果处于监听状态，当Push消息到来的时候，Push通道将把消息移送到监听器进行处理<br>
	 * 否则，将由默认的机制处理
	 *
	 * @param receiverListener 消息监听器
	 * @param focusMode        是否强制监听该消息 true: 监听器只监听与该监听器对应的消息 false: 分上下文环境而定是否监听该消息
	 */
	public static void setReceiverListener(PushReceiverListener receiverListener, boolean focusMode) {
		// Priority passed to the library: 0 normally, -1 when focusMode is true.
		int plevel = 0;
		if (focusMode) plevel = -1;

		try {
			com.fenrenix.push.app.a.a(receiverListener, plevel);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否仅在wifi下更新
	 *
	 * @param onlyWifiUpdate true：仅在wifi下更新 false：无限制
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifiUpdate) {
		try {
			r.a("mpush_is_only_wifi", onlyWifiUpdate);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动Push通道（弃）
	 *
	 * @param ctx
	 */
	@Deprecated
	public static void startPushService(Context ctx) {
		startPushService(ctx, null);
	}

	/**
	 * 启动Push通道
	 *
	 * @param ctx              应用的上下文
	 * @param receiverListener 推送消息的通道监听
	 */
	public static void startPushService(Context ctx, PushReceiverListener receiverListener) {
		if (ctx == null) {
			// A null context is rejected before any static state changes.
			throw new IllegalArgumentException("[mpush] start service error, context is required");
		}

		// Keeps the application context, so the stored reference does not hold on to an Activity
		// passed in.
		PushManager.ctx = ctx.getApplicationContext();

		if (receiverListener != null) {
			// A listener given here is always registered with focusMode true, which is priority
			// -1.
			PushManager.setReceiverListener(receiverListener, true);
		}
		// Library start-up runs before the worker thread is created.
		com.fenrenix.push.app.a.a(PushManager.ctx);
		startWorker();
	}

	private static void startWorker() {
		h thread = new h();
		Thread t = new Thread(thread);
		// Daemon thread, so it does not keep the JVM alive on its own.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Tags设置当前设备的标签
	 */
	public static void tag(final boolean bundle, final String... tags) {
		innerRun(new c(bundle, tags));
	}

	public static void authSms(String phone, int smsCode, AuthSmsCallBack callback) {
		// Like the setters, this request goes through innerRun and waits in taskQ while the
		// service is not ready.
		innerRun(new e(phone, smsCode, callback));
	}

	/**
	 * 检查更新
	 *
	 * @param a
	 * @param sendTime
	 */
	public static void update(final Activity a, final boolean sendTime) {
		innerRun(new d(a, sendTime));
	}

}
