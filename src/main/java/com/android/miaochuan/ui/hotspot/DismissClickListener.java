/*
 * Closing ConnectTask's dialog sets its cancelled flag, ending its wait loops and suppressing the
 * result callback.
 */
package com.android.miaochuan.ui.hotspot;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener{
	final ConnectTask owner;
	DismissClickListener(ConnectTask connectTask){
		owner  = connectTask;
	}
	
	public void onClick(View v) {
		owner.cancelled = true;   
        owner.progressDialog.dismiss(); 
	}
	
}
