package com.velretia.sdk.login2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.account.AccountInfo;
import com.velretia.sdk.ui.UiUtils;

import java.util.ArrayList;

/**
 * A page of the login dialog: a title bar with a back button over a vertical content area. It is
 * not a View; its root view carries the page as its tag, and the page keeps the page it was opened
 * from.
 */
public class BasePanel {
	protected final Context context;
	private final LinearLayout rootView;
	public final Button backButton;
	private final TextView titleView;
	public final LinearLayout contentLayout;
	private BasePanel previous;

	public BasePanel(Context context) {
		this.context = context;
		UiUtils.init(context);
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		// Layout params for a FrameLayout parent, which the root fills.
		rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		rootView.setPadding(dp(20), 0, dp(20), dp(10));
		// Lets code that holds only the root view get back to its page.
		rootView.setTag(this);

		FrameLayout titleBar = new FrameLayout(context);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(48)));
		backButton = new Button(context);
		backButton.setText("返回");
		backButton.setTextColor(BaseInputRow.themeColor);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(14));
		titleBar.addView(backButton, new FrameLayout.LayoutParams(-2, -1, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		titleView = new TextView(context);
		titleView.setTextColor(Color.DKGRAY);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(18));
		titleView.setGravity(Gravity.CENTER);
		titleBar.addView(titleView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		rootView.addView(titleBar);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Every addButton, addInput and addRow appends here, so the order of those calls is the
		// order on screen.
		rootView.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
	}

	public View getView() {
		return rootView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public int dp(float value) {
		return UiUtils.dp(value);
	}

	public void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without the input method service nothing happens.
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** Clears what the user typed; pages with inputs override it. */
	public void reset() {
	}

	public void setPrevious(BasePanel previous) {
		this.previous = previous;
	}

	public BasePanel getPrevious() {
		return previous;
	}

	/** The page this one was opened from (the same link as getPrevious). */
	public BasePanel getParent() {
		return previous;
	}

	/** A full-width button in the theme colour. */
	protected Button addButton(String text, View.OnClickListener onClick) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(BaseInputRow.themeColor);
		button.setOnClickListener(onClick);
		// Fixed 45dp height with a 15dp gap above.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(45));
		lp.topMargin = dp(15);
		contentLayout.addView(button, lp);
		return button;
	}

	/** A text link in the theme colour, added to the given row. */
	protected TextView addLink(LinearLayout row, String text, View.OnClickListener onClick) {
		TextView link = new TextView(context);
		link.setText(text);
		link.setTextColor(BaseInputRow.themeColor);
		link.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(14));
		link.setPadding(dp(5), dp(10), dp(5), dp(10));
		link.setOnClickListener(onClick);
		// Width 0 with weight 1: links in one row share it equally, so three links get a third
		// each.
		row.addView(link, new LinearLayout.LayoutParams(0, -2, 1));
		return link;
	}

	/** A horizontal row for links, added to the content. */
	protected LinearLayout addRow() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(row, new LinearLayout.LayoutParams(-1, -2));
		return row;
	}

	/** An input row with its border, added to the content. */
	protected <T extends BaseInputRow> T addInput(T row, String hint) {
		row.inputField.setHint(hint);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.topMargin = dp(10);
		contentLayout.addView(row.container, lp);
		// Returns the row it was given, typed as passed in, so a subclass can add and keep it in
		// one statement.
		return row;
	}

	/** What a tap on a saved account in a list does. */
	protected interface AccountAction {
		void onPick(AccountInfo account);

		void onRemove(AccountInfo account);
	}

	/** Fills the list with the saved accounts: a tap on a name picks it, "删除" removes it. */
	protected void fillAccountList(LinearLayout list, ArrayList accounts, final AccountAction action) {
		// Cleared first so a repeated call does not stack rows; a null list leaves it empty.
		list.removeAllViews();
		if (accounts == null) {
			return;
		}
		for (Object o : accounts) {
			// Every element must be an AccountInfo; each row's listeners keep their own account.
			final AccountInfo account = (AccountInfo) o;
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(context);
			name.setText(account.username);
			name.setTextColor(Color.DKGRAY);
			name.setPadding(dp(10), dp(8), dp(10), dp(8));
			name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					action.onPick(account);
				}
			});
			item.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
			TextView remove = new TextView(context);
			remove.setText("删除");
			remove.setTextColor(Color.GRAY);
			remove.setPadding(dp(10), dp(8), dp(10), dp(8));
			remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The panels' onRemove calls setActive(true), which rebuilds this list during
					// the tap.
					action.onRemove(account);
				}
			});
			item.addView(remove);
			list.addView(item);
		}
	}
}
