/*
 * A clickable span for the contact link that opens the page stored as RealNameText text 2 in a
 * viewer chosen by the system. It is drawn in the same colour as the switch-account text.
 */
package com.lanvelor.fn.common.realname.core.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanvelor.fn.common.realname.core.RealNameText;
import com.lanvelor.fn.common.realname.core.ResourceManager;

/**
 * “联系客服”链接：打开客服页面（RealNameText 文本 2）
 */
class ContactServiceSpan extends ClickableSpan {
    final RealNameDialog dialog;

    ContactServiceSpan(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        String url = RealNameText.getInstance().getText(2);
        // With an empty address, which is the default, or with no context, the click does nothing.
        if (TextUtils.isEmpty(url) || dialog.context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view intent start even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ResourceManager.getInstance().getResourceId("rn_switch_account_text_color"));
    }
}
