/*
 * Clickable span that wraps a URLSpan and opens its address when tapped. An Activity context uses
 * FNPolicyManager's web view; any other context gets a plain view intent.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;

/**
 * A link in the privacy text: opens its page over the dialog, with a close button.
 */
class PrivacyLinkSpan extends ClickableSpan {

    final UserPrivacyTipDialog owner;
    final URLSpan span;
    final Context context;

    PrivacyLinkSpan(UserPrivacyTipDialog owner, URLSpan span, Context context) {
        this.owner = owner;
        this.span = span;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        if (context instanceof Activity) {
            FNPolicyManager.getInstance().showWebViewByUrl((Activity) context, span.getURL(), true);
        } else {
            // A context that is not an activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
