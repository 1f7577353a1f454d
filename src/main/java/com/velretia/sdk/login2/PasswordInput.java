/*
 * Extends the input row with a checkbox that switches the field between hidden and plain-text
 * password input; the field starts hidden.
 */
package com.velretia.sdk.login2;

import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A password row with a show/hide toggle; minLength is the shortest password the page accepts.
 */
public class PasswordInput extends BaseInputRow {
	public int minLength = 6;
	public final CompoundButton visibilityToggle;

	public PasswordInput(Context context) {
		super(context);
		visibilityToggle = new CheckBox(context);
		visibilityToggle.setText("显示");
		visibilityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean shown) {
				// Runs on every check change, including setChecked from code, as LoginPanel and
				// RegisterPanel use it.
				inputField.setInputType(InputType.TYPE_CLASS_TEXT
						| (shown ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
				// Moves the cursor to the end of the text after the input type changes.
				inputField.setSelection(inputField.getText().length());
			}
		});
		container.addView(visibilityToggle);
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
