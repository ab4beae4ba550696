/*
 * Runnable that TransferProgressTask posts to uiHandler when an item's progress row is not found,
 * so the history list redraws all its rows.
 */
package com.android.miaochuan.ui;

import com.android.miaochuan.ui.adapter.HistoryAdapter;

class AdapterRefreshTask implements Runnable
{
	final TransferProgressTask updater;
	private final HistoryAdapter adapter;

	AdapterRefreshTask(TransferProgressTask updater, HistoryAdapter adapter)
	{
		this.updater = updater;
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		if (this.adapter != null)
		{
			this.adapter.notifyDataSetChanged();
		}
	}
}
