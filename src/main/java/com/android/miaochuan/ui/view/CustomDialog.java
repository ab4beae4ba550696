/*
 * Dialog that wraps caller content in a fixed frame: a layout with a title view and a middle area,
 * plus a separately inflated bar of up to three buttons. The constructor inflates both parts, so
 * the button setters may run before setContentView. setContentView places the caller's view and
 * then the button bar inside the middle area, and installs the frame as the window content.
 * setTitle with text writes into the frame's own title view and makes it visible.
 */
package com.android.miaochuan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miaochuan.R;

public class CustomDialog extends Dialog {

	private RelativeLayout contentRoot = null;
	private TextView title = null;
	private RelativeLayout buttonBar = null;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	private void initViews(Context context) {
		contentRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog, null);
		title = (TextView) contentRoot.findViewById(R.id.messageDialogTitle);
		buttonBar = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_button_bar, null);
	}

	public void setFirstButton(String text, View.OnClickListener listener) {
		Button buttonFirst = (Button) buttonBar.findViewById(R.id.firstButton);
		// Buttons that are never configured keep the visibility the dialog_button_bar layout gives
		// them.
		buttonFirst.setVisibility(View.VISIBLE);
		// Tagging the button with this dialog lets the click listener read the dialog back through
		// getTag.
		buttonFirst.setTag(this);
		buttonFirst.setText(text);
		buttonFirst.setOnClickListener(listener);
	}

	public void setSecondButton(String text, View.OnClickListener listener) {
		Button buttonSecond = (Button) buttonBar.findViewById(R.id.secondButton);
		buttonSecond.setVisibility(View.VISIBLE);
		buttonSecond.setTag(this);
		buttonSecond.setText(text);
		buttonSecond.setOnClickListener(listener);
	}

	public void setThirdButton(String text, View.OnClickListener listener) {
		Button buttonThird = (Button) buttonBar.findViewById(R.id.thirdButton);
		buttonThird.setVisibility(View.VISIBLE);
		buttonThird.setTag(this);
		buttonThird.setText(text);
		buttonThird.setOnClickListener(listener);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

		LinearLayout middleLayout = (LinearLayout) contentRoot.findViewById(R.id.messageDialogMiddle);
		// Call this once per dialog: a second call would add buttonBar again although it already
		// has a parent, and addView throws IllegalStateException for that.
		middleLayout.addView(view);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		middleLayout.addView(buttonBar, lParams);
		super.setContentView(contentRoot, params);
	}

	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);
	}

	@Override
	public void setTitle(CharSequence titleStr) {
		TextView title = (TextView) contentRoot.findViewById(R.id.messageDialogTitle);
		title.setVisibility(View.VISIBLE);
		title.setText(titleStr);
	}
}
