/*
 * Keeps one floating button view for the current activity. get replaces the instance when the
 * activity changes. show inflates the layout once, wires its icon to toggle the menu, and adds it
 * to the activity's content frame at the top-left; hide detaches it. Being attached to a parent is
 * what counts as showing.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.ui.ResUtil;

/**
 * xwan悬浮按钮（layout_xwan），登录后显示在游戏画面左上角，退出登录时移除。点按钮展开菜单。
 */
public class FloatWindow {
    private static FloatWindow instance;
    final Activity activity;
    View root;

    private FloatWindow(Activity activity) {
        this.activity = activity;
    }

    public static FloatWindow get(Activity activity) {
        // A different activity gets a new instance with no view, so the next show inflates again
        // for that activity.
        if (instance == null || instance.activity != activity) {
            instance = new FloatWindow(activity);
        }
        return instance;
    }

    /** 登录后显示（游戏临时隐藏按钮时不显示） */
    public void onLogin() {
        if (!XSDK.isHideBtnTemp()) {
            show();
        }
    }

    public void onLogout() {
        hide();
    }

    public boolean isShowing() {
        return root != null && root.getParent() != null;
    }

    void show() {
        if (isShowing()) {
            return;
        }
        // The view and its menu binding are kept after hide, so a later show adds the same view
        // back without inflating.
        if (root == null) {
            ResUtil.init(activity);
            root = activity.getLayoutInflater().inflate(ResUtil.getLayoutId("layout_xwan"), null);
            final XwanMenu menu = XwanMenu.get(activity);
            root.findViewById(ResUtil.getId("image_xwan_icon")).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu.toggle();
                }
            });
            menu.bind(root);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, lp);
    }

    void hide() {
        if (isShowing()) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
