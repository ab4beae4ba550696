package com.android.miaochuan.ui.hotspot;

import android.view.View;

/**
 * Close button of the hotspot dialog: marks the switch as cancelled by the user and hides the
 * dialog.
 */
class CloseHotspotClickListener implements android.view.View.OnClickListener{
	final CloseHotspotDialog owner;
	CloseHotspotClickListener(CloseHotspotDialog closeHotspotDialog){
		owner = closeHotspotDialog;
	}
	
	public void onClick(View v) {
		owner.failed = true;
		owner.progressDialog.dismiss();
	}
	
}
