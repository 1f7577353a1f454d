package com.velretia.sdk.auth;

import android.content.Context;

/**
 * VerifyDialog's submit: the same checks and request as RealNameSubmitClickListener, on
 * VerifyDialog's rows.
 */
class SubmitClickListener extends RealNameSubmitClickListener {
    final VerifyDialog owner;

    SubmitClickListener(VerifyDialog owner, VerifyDialog.InputRow name, VerifyDialog.InputRow id, Context context) {
	// Copies VerifyDialog's rows into holders so the parent's checks and request work on them; the
	// parent's dialog field stays null here.
	super(null, new RealNameDialog.InputRowHolder(name.layout, name.input, name.clearButton),
		new RealNameDialog.InputRowHolder(id.layout, id.input, id.clearButton), context);
	this.owner = owner;
    }
}
