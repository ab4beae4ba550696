/*
 * Carries values computed by TransferProgressTask's polling loop into the widgets of a progress
 * row. It is posted to uiHandler, so only run touches the views.
 */
package com.android.miaochuan.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewUpdater implements Runnable
{
	final TransferProgressTask updater;
	private final ProgressBar progress;
	private final double percent;
	private final TextView progress_percent;
	private final String percentText;
	private final TextView progress_speed;
	private final String speedText;
	private final TextView progress_count;
	private final String sizeText;

	ProgressViewUpdater(TransferProgressTask updater, ProgressBar progress,double percent, 
			TextView progress_percent, String percentText,
			TextView progress_speed, String speedText, TextView progress_count,
			String sizeText)
	{
		this.updater = updater;
		this.progress = progress;
		this.percent = percent;
		this.progress_percent = progress_percent;
		this.percentText = percentText;
		this.progress_speed = progress_speed;
		this.speedText = speedText;
		this.progress_count = progress_count;
		this.sizeText = sizeText;
	}

	@Override
	public void run()
	{
		// percent is a 0 to 100 value with two decimals, cut to an int for the bar, so 33.33 sets
		// 33.
		this.progress.setProgress((int) percent);
		// The text values arrive already formatted, and run only assigns them.
		this.progress_percent.setText(percentText);
		this.progress_speed.setText(speedText);
		this.progress_count.setText(sizeText);
	}
}
