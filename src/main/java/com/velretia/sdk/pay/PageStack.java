/*
 * Keeps a stack of Page objects and shows only the top one in a single RelativeLayout container.
 * Push hides the old top and swaps in the new view. Pop releases the top and shows the page
 * beneath again. Loading pages go on the same stack, but pop leaves them alone and only
 * hideLoading removes them. setContainer must run before any page is shown, and destroy ends the
 * session by releasing pages and notifying dismiss listeners.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velretia.sdk.pay.view.BallLoadingPage;
import com.velretia.sdk.pay.view.LoadingPage;
import com.velretia.sdk.pay.view.MessagePage;
import com.velretia.sdk.pay.view.Page;
import com.velretia.sdk.ui.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 页面管理器
 */
public class PageStack implements PageHost {
	public interface PageListener {
		void onPush(Page page);
		void onPop(Page page);
	}
	
	/**
	 * Shared key/value bag that pages read through getParam; PayActivity stores the order under
	 * "product".
	 */
	private Map params;
	private Activity activity;
	private RelativeLayout container;
	private LinkedList stack = new LinkedList();
	private PageListener listener;
	private ArrayList dismissListeners;
	/**
	 * Landscape until setOrientation; any other value, including undefined, gets the portrait
	 * layout.
	 */
	private int orientation = Configuration.ORIENTATION_LANDSCAPE;

	public PageStack(Activity activity) {
		this.activity = activity;
		params = new HashMap();
		dismissListeners = new ArrayList(4);
	}

	/**
	 * A page's own layout params win; only a view without params gets ones built from dimension
	 * resources for the current orientation.
	 */
	private void layoutPage(Page page) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page
				.getView().getLayoutParams();
		if (params == null) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int width = (int) activity.getResources().getDimension(
						 ResUtil.getDimenId(
								"pay_act_land_width"));
				params = new RelativeLayout.LayoutParams(width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Landscape centres the page; portrait centres it horizontally and pins it to the
				// bottom with a margin.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				int width = (int) activity.getResources().getDimension(
						ResUtil.getDimenId(
								"pay_act_port_width"));
				params = new RelativeLayout.LayoutParams(width,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				int bottom = (int) activity.getResources().getDimension(
						 ResUtil.getDimenId(
								"pay_act_port_marginBottom"));
				params.setMargins(0, 0, 0, bottom);
			}
		}
		attachView(page, params);
	}

	/**
	 * Clearing the container first keeps exactly one page view on screen: the stack top.
	 */
	private void attachView(Page page, ViewGroup.LayoutParams params) {
		container.removeAllViews();
		container.addView(page.getView(), params);
	}

	/**
	 * With two or more pages the top is hidden, released and dropped, and the new top is laid out
	 * again because its view was removed; the listener receives the page now shown. With one page
	 * the container is left empty; with none nothing happens.
	 */
	private void popTop() {
		if (stack.size() >= 2) {
			container.removeAllViews();
			Page top = (Page) stack.getLast();
			if (top != null) {
				top.hide();
				top.release();
			}
			stack.removeLast();
			Page newTop = (Page) stack.getLast();
			layoutPage(newTop);
			newTop.show();
			if (listener != null) {
				listener.onPop(newTop);
			}
		} else if (stack.size() == 1) {
			container.removeAllViews();
			Page top = (Page) stack.getLast();
			if (top != null) {
				top.hide();
				top.release();
			}
			stack.removeLast();
		}
	}

	@Override
	public Object getParam(String key) {
		return params.get(key);
	}

	@Override
	public void close() {
	}

	@Override
	public void showLoading(int style) {
		showLoadingView(style, null);
	}

	/**
	 * Style 1 builds a fixed-size ball loader and style 2 a wrap-content message loader, both
	 * centred; any other style shows nothing. The message is set only when non-empty.
	 */
	public void showLoadingView(int style, String msg) {
		LoadingPage loadingView = null;
		RelativeLayout.LayoutParams params = null;
		if (style == 1) {
			int width = (int) activity.getResources().getDimension(
					ResUtil.getDimenId(
							"pay_load_two_ball_width"));
			int height = (int) activity.getResources().getDimension(
					ResUtil.getDimenId(
							"pay_load_two_ball_height"));
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView = new BallLoadingPage(activity);
		} else if (style == 2) {
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView = new MessagePage(activity);
		}
		if (loadingView != null && params != null) {
			if (!TextUtils.isEmpty(msg)) {
				loadingView.setMessage(msg);
			}
			pushWithParams(loadingView, params);
		}
	}

	/**
	 * Every push, pop and clear touches this container, so it must be set first.
	 */
	public void setContainer(RelativeLayout view) {
		container = view;
	}

	@Override
	public void push(Page page) {
		if (page == null) {
			return;
		}
		// The previous top is hidden but kept in the stack, so pop can show it again.
		if (stack.size() > 0) {
			Page old = (Page) stack.getLast();
			if (old != null) {
				old.hide();
			}
		}
		layoutPage(page);
		stack.add(page);
		page.attach(this);
		page.show();
		if (listener != null) {
			listener.onPush(page);
		}
	}

	@Override
	public void pushWithParams(Page page, ViewGroup.LayoutParams params) {
		if (page == null) {
			return;
		}
		if (stack.size() > 0) {
			Page old = (Page) stack.getLast();
			if (old != null) {
				old.hide();
			}
		}
		attachView(page, params);
		stack.add(page);
		page.attach(this);
		page.show();
		if (listener != null) {
			listener.onPush(page);
		}
	}

	@Override
	public void addDismissListener(DismissListener listener) {
		dismissListeners.add(listener);
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public void pop() {
		Page top = (Page) stack.getLast();
		if (top == null || !(top instanceof LoadingPage)) {
			popTop();
		}
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void clearAll() {
		// Unlike destroy, dismiss listeners are not notified and the activity reference stays.
		container.removeAllViews();
		for (Page page : (LinkedList<Page>)stack) {
			if (page != null) {
				page.hide();
				page.release();
			}
		}
		stack.clear();
	}

	@Override
	public void hideLoading() {
		// Removes the top only when it is a loading page; otherwise it does nothing.
		if (stack.size() >= 1) {
			Page top = (Page) stack.getLast();
			if (top != null && top instanceof LoadingPage) {
				popTop();
			}
		}
	}

	@Override
	public boolean canGoBack() {
		return stack.size() >= 2;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Pages are released without hide, each dismiss listener fires once, and afterwards
	 * getActivity returns null.
	 */
	public void destroy() {
		for (Page page : ((LinkedList<Page>)stack)) {
			if (page != null) {
				page.release();
			}
		}
		for (DismissListener listener : ((ArrayList<DismissListener>)dismissListeners)) {
			if (listener != null) {
				listener.onDismiss();
			}
		}
		stack.clear();
		dismissListeners.clear();
		activity = null;
	}
}
