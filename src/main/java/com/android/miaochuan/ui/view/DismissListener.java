package com.android.miaochuan.ui.view;

import android.view.View;

class DismissListener implements View.OnClickListener {
	final LoadingDialog dialog;

	DismissListener(LoadingDialog ld) {
		this.dialog = ld;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
