package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fn.common.realname.IRealResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 防沉迷计时：为已登录的 uid 上报在线时长（"record_online_time"），按服务器返回刷新本地时长，
 * 到达上限时弹出下线提醒，并显示服务器给的提示。
 * timeCallback 收到 "refresh_time"（data 为时长，秒）和 "logout"；tipCallback 收到 "show_tip"。
 */
public class ChenMiTask {
	/** 在线时长服务的地址，以 "/" 结尾；发送时读取 */
	public static String host = "";

	int reportFailCount = 0;
	Context context;
	String uid;
	IRealResultCallback timeCallback;
	IRealResultCallback tipCallback;
	/** 当天在线时长上限（秒），0 表示不限 */
	private final long limitTime;
	private AlertDialog logoutDialog;

	public ChenMiTask(Context context, String uid, long limitTime, IRealResultCallback timeCallback, IRealResultCallback tipCallback) {
		this.context = context;
		this.uid = uid;
		this.limitTime = limitTime;
		this.timeCallback = timeCallback;
		this.tipCallback = tipCallback;
	}

	/** 定时上报本次新增的在线时长（秒），失败会计数 */
	public void refresh(long seconds) {
		send(seconds, new RefreshOnlineTimeCallback(this));
	}

	/** 上报玩家当天在线时长（秒） */
	public void report(long seconds) {
		send(seconds, new ReportOnlineTimeCallback(this));
	}

	private void send(final long seconds, final IRealResultCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String url = host + "record_online_time";
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					OutputStream os = conn.getOutputStream();
					os.write(("uid=" + URLEncoder.encode(uid, "UTF-8") + "&online_time=" + seconds).getBytes("UTF-8"));
					os.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					for (int n; in != null && (n = in.read(b)) > 0; ) {
						buf.write(b, 0, n);
					}
					body = buf.toString("UTF-8");
				} catch (Exception e) {
					body = String.valueOf(e);
				}
				final int status = code;
				final String reply = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (status == HttpURLConnection.HTTP_OK) {
							callback.onSuccess(status, uid, "record_online_time", reply);
						} else {
							callback.onFail(status, reply);
						}
					}
				});
			}
		}).start();
	}

	/** 刷新本地记录的在线时长 */
	void refreshTime(Context ctx, String uid, long onlineTime, IRealResultCallback callback) {
		ctx.getSharedPreferences("chenmi", Context.MODE_PRIVATE).edit().putLong(uid, onlineTime).apply();
		if (callback != null) {
			callback.onSuccess(0, uid, "refresh_time", onlineTime);
		}
	}

	/** 在线时长到达上限时提醒下线 */
	void logoutAlert(final String onlineTime) {
		if (limitTime <= 0 || Long.parseLong(onlineTime) < limitTime || !(context instanceof Activity)
				|| (logoutDialog != null && logoutDialog.isShowing())) {
			return;
		}
		logoutDialog = new AlertDialog.Builder(context)
				.setTitle("防沉迷提示")
				.setMessage("您今日的游戏时间已达上限，请下线休息。")
				.setCancelable(false)
				.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (timeCallback != null) {
							timeCallback.onSuccess(0, uid, "logout", onlineTime);
						}
					}
				})
				.show();
	}

	void showTip(String tip, IRealResultCallback callback) {
		if (TextUtils.isEmpty(tip)) {
			return;
		}
		Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
		if (callback != null) {
			callback.onSuccess(0, uid, "show_tip", tip);
		}
	}
}
