/*
 * Builds a bordered horizontal row of icon, text field and clear button, and exposes the parts as
 * public fields so pages can add views to the container or read the field. Typing drives a watcher
 * that shows the clear button only while the field has text. A tap on the button empties the
 * field, which hides the button again.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.UiUtils;

/**
 * An input row: an icon, a one-line text field and a clear button that shows while there is text.
 */
public class BaseInputRow {
	/** Colour of the borders, links and buttons of the login pages. */
	public static int themeColor = -34816;
	/**
	 * Copied from themeColor once, when the class loads, so a later change to themeColor does not
	 * reach the borders unless borderColor is set as well.
	 */
	public static int borderColor = themeColor;

	public interface InputListener {
		boolean onInputChanged(BaseInputRow row, CharSequence text);
	}

	public final LinearLayout container;
	public final ImageView iconView;
	public final EditText inputField;
	public final View clearButton;
	/** Set once the user has edited a filled-in value. */
	public boolean modified = false;

	public BaseInputRow(Context context) {
		// Runs before any dp call below, since every size here is converted through UiUtils.
		UiUtils.init(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setMinimumHeight(UiUtils.dp(45));
		container.setPadding(UiUtils.dp(8), 0, UiUtils.dp(4), 0);
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(UiUtils.dp(3));
		border.setStroke(UiUtils.dp(1), borderColor);
		container.setBackgroundDrawable(border);

		iconView = new ImageView(context);
		container.addView(iconView, new LinearLayout.LayoutParams(UiUtils.dp(20), UiUtils.dp(20)));

		inputField = new EditText(context);
		inputField.setSingleLine(true);
		inputField.setBackgroundDrawable(null);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));
		// Width 0 with weight 1 makes the field take the room that the icon and the clear button
		// leave.
		container.addView(inputField, new LinearLayout.LayoutParams(0, -2, 1));

		TextView clear = new TextView(context);
		clear.setText("×");
		clear.setTextColor(Color.GRAY);
		clear.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
		clear.setPadding(UiUtils.dp(8), 0, UiUtils.dp(8), 0);
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputField.setText("");
			}
		});
		clearButton = clear;
		container.addView(clearButton);

		inputField.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs after every change, including setText from code, so filling the field in
				// code also shows the button.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public String getText() {
		return inputField.getText().toString().trim();
	}
}
