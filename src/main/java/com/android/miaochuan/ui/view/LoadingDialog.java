package com.android.miaochuan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.util.AppConfig;

public class LoadingDialog extends Dialog {
	private TextView titleView = null;
	private ImageView closeButton = null;

	public LoadingDialog(Context context) {
		super(context, R.style.message_dialog);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.loading_dialog_activity, null);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				(int) (AppConfig.screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		setContentView(view, layoutParams);
		this.titleView = (TextView) view.findViewById(R.id.title);
		this.closeButton = ((ImageView) view.findViewById(R.id.close));
		this.closeButton.setOnClickListener(new DismissListener(this));
	}

	public void setCloseListener(View.OnClickListener listener) {
		this.closeButton.setOnClickListener(listener);
	}

	public void setMessage(String message) {
		this.titleView.setText(message);
	}


	public void setTitle(CharSequence title) {
		super.setTitle(null);
	}

}
