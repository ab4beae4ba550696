package com.android.miaochuan.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Applies one progress snapshot to a row. All values are computed before posting, so run only sets
 * widgets.
 */
class ProgressViewUpdater implements Runnable
{
	final TransferProgressTask updater;
	private final ProgressBar progress;
	private final double progress2;
	private final TextView progress_percent;
	private final String text2;
	private final TextView progress_speed;
	private final String text5;
	private final TextView progress_count;
	private final String text3;

	ProgressViewUpdater(TransferProgressTask updater, ProgressBar progress,double progress2, 
			TextView progress_percent, String text2,
			TextView progress_speed, String text5, TextView progress_count,
			String text3)
	{
		this.updater = updater;
		this.progress = progress;
		this.progress2 = progress2;
		this.progress_percent = progress_percent;
		this.text2 = text2;
		this.progress_speed = progress_speed;
		this.text5 = text5;
		this.progress_count = progress_count;
		this.text3 = text3;
	}

	@Override
	public void run()
	{
		// The bar gets the truncated whole percent, 24.68 becoming 24, while the text shows the
		// rounded "25%".
		this.progress.setProgress((int) progress2);
		this.progress_percent.setText(text2);
		this.progress_speed.setText(text5);
		this.progress_count.setText(text3);
	}
}
