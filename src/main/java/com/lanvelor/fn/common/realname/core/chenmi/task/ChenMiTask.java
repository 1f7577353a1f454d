package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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

/**
 * Anti-addiction timer: reports the online time of a logged-in uid ("record_online_time"),
 * refreshes the local time from the server's reply, asks the player to log out at the limit and
 * shows the server's tip.
 * timeCallback gets "refresh_time" (data is the time, in seconds) and "logout"; tipCallback gets
 * "show_tip".
 */
public class ChenMiTask {
	/** The online-time service's address, ending in "/"; read when sending */
	public static String host = "";

	int reportFailCount = 0;
	Context context;
	String uid;
	IRealResultCallback timeCallback;
	IRealResultCallback tipCallback;
	/** The day's online-time limit (seconds), 0 for no limit */
	private final long limitTime;
	/**
	 * Kept so that reaching the limit again while it is shown doesn't stack a second dialog.
	 */
	private AlertDialog logoutDialog;

	public ChenMiTask(Context context, String uid, long limitTime, IRealResultCallback timeCallback, IRealResultCallback tipCallback) {
		this.context = context;
		this.uid = uid;
		this.limitTime = limitTime;
		this.timeCallback = timeCallback;
		this.tipCallback = tipCallback;
	}

	/** Uploads the online time added since the last upload (seconds); failures are counted */
	public void refresh(long seconds) {
		send(seconds, new RefreshOnlineTimeCallback(this));
	}

	/** Reports the player's online time for the day (seconds) */
	public void report(long seconds) {
		send(seconds, new ReportOnlineTimeCallback(this));
	}

	private void send(long seconds, IRealResultCallback callback) {
		// The uid is also passed as "from", so the callback knows whose time the reply belongs to.
		post("record_online_time", "uid=" + Uri.encode(uid) + "&online_time=" + seconds, uid, callback);
	}

	/**
	 * Posts the form to the path on host; the callback hears the reply body on the UI thread,
	 * onSuccess(200, from, path, body) or onFail(status, body).
	 */
	public static void post(final String path, final String form, final String from, final IRealResultCallback callback) {
		// Bound to the main looper, so callbacks run on the UI thread whatever thread calls post.
		final Handler main = new Handler(Looper.getMainLooper());
		// The path is appended directly, so host must end in "/": host "…/" plus
		// "record_online_time".
		final String url = host + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when the request fails before a status arrives; the callback then hears
				// onFail(-1, exception text).
				int code = -1;
				String body;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					OutputStream os = conn.getOutputStream();
					os.write(form.getBytes("UTF-8"));
					os.close();
					code = conn.getResponseCode();
					// Statuses of 400 and above are read from the error stream, which can be null;
					// that gives an empty body.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					for (int n; in != null && (n = in.read(b)) > 0; ) {
						buf.write(b, 0, n);
					}
					body = buf.toString("UTF-8");
				} catch (Exception e) {
					// The exception's text becomes the body passed to onFail.
					body = String.valueOf(e);
				}
				final int status = code;
				final String reply = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Only 200 is a success; any other status, 2xx included, goes to onFail.
						if (status == HttpURLConnection.HTTP_OK) {
							callback.onSuccess(status, from, path, reply);
						} else {
							callback.onFail(status, reply);
						}
					}
				});
			}
		}).start();
	}

	/** Refreshes the locally kept online time */
	void refreshTime(Context ctx, String uid, long onlineTime, IRealResultCallback callback) {
		// Stored in the "chenmi" preferences under the uid, one value per uid. apply() writes in
		// the background.
		ctx.getSharedPreferences("chenmi", Context.MODE_PRIVATE).edit().putLong(uid, onlineTime).apply();
		if (callback != null) {
			// The data is a boxed Long; RealNameManager turns it into text with String.valueOf.
			callback.onSuccess(0, uid, "refresh_time", onlineTime);
		}
	}

	/** Asks the player to log out when the online time reaches the limit */
	void logoutAlert(final String onlineTime) {
		// Skipped when there is no limit, below the limit, without an Activity to hold the dialog,
		// or while one is showing. onlineTime must be decimal text. With limit 7200, "7200" shows
		// the dialog.
		if (limitTime <= 0 || Long.parseLong(onlineTime) < limitTime || !(context instanceof Activity)
				|| (logoutDialog != null && logoutDialog.isShowing())) {
			return;
		}
		// Not cancelable, so only the button closes it. The button reports "logout" with the time
		// that reached the limit.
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
		// A null or empty tip shows nothing and reports nothing.
		if (TextUtils.isEmpty(tip)) {
			return;
		}
		Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
		if (callback != null) {
			callback.onSuccess(0, uid, "show_tip", tip);
		}
	}
}
