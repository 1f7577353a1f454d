/*
 * Keeps one floating-button menu per activity. get reuses the cached instance only while the same
 * activity is passed, and otherwise builds a new one. bind must run on the inflated layout before
 * open or toggle, since they use the menu view it looks up; bind also starts that view hidden and
 * wires the account, service and hide icons. Account and service collapse the menu and start
 * WebActivity with a urltag extra. Hide only opens a confirmation dialog, and only that dialog's
 * confirm button hides the menu and the floating window.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velretia.sdk.activity.WebActivity;
import com.velretia.sdk.ui.ResUtil;
import com.velretia.sdk.ui.dialog.DialogFactory;

/**
 * 悬浮按钮的菜单（layout_xwan_bg）：帐号、客服、隐藏。隐藏前用dialog_xwan_tips提示翻转手机可重新打开；
 * 翻转手机（XSDK.GetSensorManager）时open()重新显示按钮并展开菜单。
 */
public class XwanMenu {
    private static XwanMenu instance;
    final Activity activity;
    View menu;
    Dialog tips;

    private XwanMenu(Activity activity) {
        this.activity = activity;
    }

    public static XwanMenu get(Activity activity) {
        // The check is by identity, so a new instance of the activity replaces the cached menu,
        // dropping its view and tips dialog.
        if (instance == null || instance.activity != activity) {
            instance = new XwanMenu(activity);
        }
        return instance;
    }

    public void open() {
        FloatWindow.get(activity).show();
        menu.setVisibility(View.VISIBLE);
    }

    public boolean isOpen() {
        // Returns false before bind, while menu is still null; otherwise both the menu and the
        // floating window must be showing.
        return menu != null && menu.getVisibility() == View.VISIBLE && FloatWindow.get(activity).isShowing();
    }

    void toggle() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void bind(View root) {
        menu = root.findViewById(ResUtil.getId("layout_xwan_bg"));
        menu.setVisibility(View.GONE);
        root.findViewById(ResUtil.getId("image_xwan_account")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPage("account");
            }
        });
        root.findViewById(ResUtil.getId("image_xwan_service")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPage("service");
            }
        });
        root.findViewById(ResUtil.getId("image_xwan_hide")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTips();
            }
        });
    }

    private void openPage(String tag) {
        menu.setVisibility(View.GONE);
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("urltag", tag));
    }

    private void showTips() {
        View view = activity.getLayoutInflater().inflate(ResUtil.getLayoutId("dialog_xwan_tips"), null);
        // Each tap on hide creates a new dialog, and the field keeps only the latest one; the
        // click handlers below dismiss whatever the field holds.
        tips = DialogFactory.create(activity);
        tips.setContentView(view);
        view.findViewById(ResUtil.getId("image_xwan_tips_hide")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tips.dismiss();
                menu.setVisibility(View.GONE);
                FloatWindow.get(activity).hide();
            }
        });
        view.findViewById(ResUtil.getId("image_xwan_tips_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tips.dismiss();
            }
        });
        tips.show();
    }
}
