package com.android.miaochuan.ui.hotspot;

import android.view.View;

/**
 * Close button of the hotspot dialog: marks the switch as cancelled by the user and hides the
 * dialog.
 */
class CancelSwitchClickListener implements android.view.View.OnClickListener{
	final HotspotSwitchTask owner;
	CancelSwitchClickListener(HotspotSwitchTask switchTask){
		owner = switchTask;
	}
	
	public void onClick(View v) {
		// Set before dismissing, so finish reports onSwitchFailed(true) instead of the switch
		// result.
		owner.cancelled = true;
		owner.progressDialog.dismiss();
	}
	
}
