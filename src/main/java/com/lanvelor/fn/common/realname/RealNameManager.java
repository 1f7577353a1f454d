package com.lanvelor.fn.common.realname;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fn.common.realname.core.dialog.RealNameDialog;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Real-name flags read by the dialog, and the FN functions of the real-name part: it shows the
 * dialog for the game and answers its actions, and runs the online-time reports (ChenMiTask),
 * handing their results on to the game's listener.
 */
public class RealNameManager implements RealNameDialog.DialogActions, IRealResultCallback {
	/**
	 * One shared instance holds both the dialog state and the online-time state, so there is one
	 * dialog listener and one online-time listener at a time.
	 */
	private static final RealNameManager instance = new RealNameManager();

	/** 1 = the caller's DialogActions decides whether real-name is required */
	public int type = 1;
	/** 是否显示实名奖励提示 */
	public boolean showAwardTips = false;
	/** 版署版本 */
	public boolean banShuVer = false;

	/** The shown dialog's type (1 closable, 2 forced) and the game's listener for it */
	private int dialogType = 1;
	private SsjjFNListener dialogListener;
	/** The online-time task of the uid last reported, and the game's listener of the last report */
	private ChenMiTask chenMiTask;
	private String chenMiUid;
	private SsjjFNListener chenMiListener;

	public static RealNameManager getInstance() {
		return instance;
	}

	public int getType() {
		return type;
	}

	public boolean isShowAwardTips() {
		return showAwardTips;
	}

	public boolean isBanShuVer(Context context) {
		return banShuVer;
	}

	/**
	 * Shows the dialog, "type" 1 (closable) or 2 (forced, with 切换帐号). The listener hears a
	 * verified submit (code 0) and 切换帐号 or 关闭 (code 1); "action" says which.
	 */
	public void showRealNameDialog(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Any "type" other than "2", missing included, gives the closable type 1.
		dialogType = "2".equals(params.get("type")) ? 2 : 1;
		// A second call before the first dialog closes replaces this listener, so the first
		// dialog's actions then reach the new listener.
		dialogListener = listener;
		RealNameDialog dialog = new RealNameDialog(activity, this);
		dialog.setDialogType(dialogType);
		dialog.updateSwitchVisibility(dialogType == 2);
		dialog.show();
	}

	/** Reports the day's online time: "uid", "seconds", and "limitTime" (read for a new uid) */
	public void reportOnlineTime(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// A missing or non-numeric "seconds" is sent as 0.
		chenMiTask(activity, params, listener).report(toLong(params.get("seconds")));
	}

	/** Uploads the online time added since the last upload; the params are reportOnlineTime's */
	public void refreshOnlineTime(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		chenMiTask(activity, params, listener).refresh(toLong(params.get("seconds")));
	}

	/**
	 * The listener is replaced on every call, so results of an earlier report reach the latest
	 * caller. The task is kept while the uid stays the same, so "limitTime" is read only when a
	 * task is made. Two null uids count as equal.
	 */
	private ChenMiTask chenMiTask(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		chenMiListener = listener;
		String uid = params.get("uid");
		if (chenMiTask == null || !TextUtils.equals(uid, chenMiUid)) {
			chenMiUid = uid;
			chenMiTask = new ChenMiTask(activity, uid, toLong(params.get("limitTime")), this, this);
		}
		return chenMiTask;
	}

	/**
	 * Long.parseLong throws NumberFormatException on null as well, so null and text both give 0.
	 */
	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * With a null listener the result is dropped.
	 */
	private static void answer(SsjjFNListener listener, int code, String msg, SsjjFNParams out) {
		if (listener != null) {
			listener.onCallback(code, msg, out);
		}
	}

	private static SsjjFNParams action(String action) {
		SsjjFNParams out = new SsjjFNParams();
		out.put("action", action);
		return out;
	}

	// The online-time results: refresh_time and logout (data is the time), show_tip (the tip).

	@Override
	public void onFail(int code, String msg) {
		// ChenMiTask's code is not passed on; the game hears CODE_FAIL with empty params.
		answer(chenMiListener, SsjjFNListener.CODE_FAIL, msg, new SsjjFNParams());
	}

	@Override
	public void onSuccess(int code, String from, String type, Object data) {
		SsjjFNParams out = new SsjjFNParams();
		out.put("uid", from);
		out.put("data", String.valueOf(data));
		answer(chenMiListener, SsjjFNListener.CODE_SUCC, type, out);
	}

	// The dialog's actions.

	@Override
	public void onSwitchAccount() {
		answer(dialogListener, SsjjFNListener.CODE_FAIL, "切换帐号", action("switchAccount"));
	}

	/**
	 * Sends the name and ID number to the real-name service (on ChenMiTask.host, beside the
	 * online-time service). A refusal shows the service's message and leaves the dialog open.
	 */
	@Override
	public void onSubmit(final RealNameDialog authDialog, String name, String id) {
		authDialog.showLoading();
		// Taken now, because onDismiss clears the field and a new dialog replaces it before the
		// reply arrives.
		final SsjjFNListener listener = dialogListener;
		// "from" is null, as the reply names no uid. ChenMiTask.post answers on the UI thread, so
		// the dialog can be touched directly.
		ChenMiTask.post("submit_real_name", "name=" + Uri.encode(name) + "&id_number=" + Uri.encode(id), null, new IRealResultCallback() {
			@Override
			public void onFail(int code, String msg) {
				authDialog.hideLoading();
				Toast.makeText(authDialog.getContext(), "网络错误：" + msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String from, String type, Object data) {
				authDialog.hideLoading();
				SsjjFNParams out = action("submit");
				JSONObject reply;
				try {
					reply = new JSONObject(String.valueOf(data));
				} catch (JSONException e) {
					// A 200 reply that is not JSON is handled like a network error: a toast, and
					// the dialog stays open.
					onFail(code, String.valueOf(data));
					return;
				}
				// Each field of "data" is copied as a string beside "action". A field named
				// "action" overwrites it.
				JSONObject fields = reply.optJSONObject("data");
				for (Iterator<String> keys = fields == null ? null : fields.keys(); keys != null && keys.hasNext(); ) {
					String key = keys.next();
					out.put(key, fields.optString(key));
				}
				// Only code 1 is a success. The game is answered before dismiss, because
				// dismissing runs onDismiss, which clears dialogListener.
				if (reply.optInt("code") == 1) {
					answer(listener, SsjjFNListener.CODE_SUCC, reply.optString("msg"), out);
					authDialog.dismiss();
				} else {
					Toast.makeText(authDialog.getContext(), reply.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClose() {
		answer(dialogListener, SsjjFNListener.CODE_FAIL, "关闭", action("close"));
	}

	@Override
	public void onDismiss() {
		// Any dismissal drops the listener, so no later action reaches a game listener through a
		// closed dialog.
		dialogListener = null;
	}

	@Override
	public boolean isRealNameRequired() {
		// Follows the type of the dialog shown last.
		return dialogType == 2;
	}
}
