/*
 * Builds a single checkbox that the registration pages show and query through isChecked; its text
 * size is set in pixels from UiUtils.dp, so UiUtils.init must run first, as the constructor does.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import com.velretia.sdk.ui.UiUtils;

/**
 * The privacy agreement box that must be ticked before registering.
 */
public class AgreementPanel {
	private final CheckBox box;

	public AgreementPanel(Context context) {
		UiUtils.init(context);
		box = new CheckBox(context);
		box.setText("我已阅读并同意《隐私协议》");
		box.setTextColor(BaseInputRow.themeColor);
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(13));
	}

	public View getRoot() {
		return box;
	}

	public boolean isChecked() {
		return box.isChecked();
	}
}
