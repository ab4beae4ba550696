/*
 * Handles taps on a media item's popup buttons. onClick matches the tapped view against the stored
 * buttons by reference. Animate, send, delete and properties taps go to the matching
 * MainMovieActivity method with the item or its list position. The animate branch passes true to
 * startItemAnimation, where a long press on the grid passes false.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.android.miaochuan.listener.MovieBean;

class MediaItemActionClickListener implements View.OnClickListener {
	final MovieItemClickListener listener;
	private final View animateView;
	private final int position;
	private final View itemView;
	private final View sendView;
	private final MovieBean item;
	private final View deleteView;
	private final View propertiesView;
	private final View extraView;
	private final PopupWindow popupWindow;

	MediaItemActionClickListener(MovieItemClickListener listener,View animateView,int position,View itemView,View sendView,MovieBean item,View deleteView,View propertiesView,View extraView,PopupWindow popupWindow){
		this.listener = listener;
		this.animateView = animateView;
		this.position = position;
		this.itemView = itemView;
		this.sendView = sendView;
		this.item = item;
		this.deleteView = deleteView;
		this.propertiesView = propertiesView;
		this.extraView = extraView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// Only the exact view objects given to the constructor start an action; any other view
		// gets only the delayed dismissal.
		if(animateView==v){
			listener.activity.startItemAnimation(position, itemView, true);
		}else if(sendView==v){
			listener.activity.openMovie(item);
		}else if(deleteView==v){
			listener.activity.confirmDelete(item,position);
		}else if(propertiesView==v){
			listener.activity.showProperties(item);
		}
		
		// Every tap, whether it matched a branch or not, dismisses the popup 100 ms later through
		// movieHandler.
		listener.activity.movieHandler.postDelayed(new MediaPopupDismissTask(this,popupWindow),100);
	}
}
