/*
 * Shows a progress dialog over the textdown layout. onCreate inflates dialog_progress, sets the
 * shared AppConfig.dialogWidth to 400, and shows that view in a plain dialog of that width. It
 * then looks up the dialog's progress bar, title, percent text and icon. onDestroy dismisses the
 * dialog.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.util.AppConfig;

public class TextDownActivity extends MCBaseActivity {

	 private ProgressBar progressBar=null;
	 private TextView titleText,percentText;
	 private ImageView iconView=null;
	 private Dialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textdown);
		LayoutInflater lif = LayoutInflater
        .from(this);
		final View v = lif.inflate(R.layout.dialog_progress, null);
		
		// A static field, so this width also applies to any later reader of AppConfig.dialogWidth.
		AppConfig.dialogWidth=400;
		dialog = DialogFactory.createPlainDialog(this);
		dialog.setContentView(v, new ViewGroup.LayoutParams(
					AppConfig.dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		// The lookups run after show, which works because the view was inflated beforehand and
		// searching it does not depend on the dialog.
		progressBar=(ProgressBar)v.findViewById(R.id.progressBar_data);
		titleText=(TextView)v.findViewById(R.id.file_title);
		percentText=(TextView)v.findViewById(R.id.file_percent);
		iconView=(ImageView)v.findViewById(R.id.file_icon);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// finished activity.
		dialog.dismiss();
		super.onDestroy();
	}
}
