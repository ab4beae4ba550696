/*
 * Polls the progress cache once a second for one transfer item and pushes the results to that
 * item's row in the history list. While the view and tab match, it finds the row by its tag,
 * computes percent and an averaged speed, and posts a ProgressViewUpdater to uiHandler. If the row
 * is missing it posts an AdapterRefreshTask instead. Ten idle rounds stop the loop, and stopping
 * releases the wake lock taken in the constructor. run blocks in sleeps until running turns false,
 * so it needs its own thread.
 */
package com.android.miaochuan.ui;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.ProgressCache;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

// 传输进度刷新任务，通过handler更新界面
final class TransferProgressTask implements Runnable
{
	final MainHistoryActivity activity;
	/**
	 * Checked once per round and set to false through setRunning.
	 */
	private boolean running = true;
	private long itemId;
	private ListView listView;
	private ProgressCache store = null;
	private DecimalFormat df = new DecimalFormat("#####0"); // 格式化百分比
	private int tabIndex = 0;
	private int tabType = 0;
	/**
	 * sampleIndex is the key of the next speed sample; idleCount counts rounds with no progress or
	 * with no visible row.
	 */
	private int sampleIndex = 0;
	private int idleCount = 0;
	private Map speedSamples = null;

	public TransferProgressTask(MainHistoryActivity a,ListView view, long id, int index, int type)
	{
		this.activity = a;
		this.listView = null;
		this.store = null;
		this.itemId = 0;
		this.listView = view;
		this.itemId = id;
		this.store = ProgressCache.getInstance();
		this.tabIndex = index;
		this.tabType = type;
		this.speedSamples = new HashMap();
		this.activity.acquireWakeLock();
	}

	/**
	 * Stores delta under the key index, then sums entries from the highest key downward, stopping
	 * before key 0. It divides by the number summed plus one, except that a full run of six
	 * divides by six. With samples 100, 200 and 300 at keys 0 to 2, it returns (300 + 200) / 3 =
	 * 166.
	 */
	private int averageSpeed(int index, int delta, Map speedMap)
	{
		try
		{
			speedMap.put(String.valueOf(index), delta);
			int len = 1, sum = 0;// 获取前6次的数据
			int end = speedMap.size() - 1;
			for (int k = end; k > 0; k--)
			{
				try
				{
					sum += (Integer) speedMap.get(String.valueOf(k));
					if (len > 5)
					{
						break;
					}
					len++;
				} catch (Exception e)
				{
					this.activity.logMessage("我就操了： " + k);
					this.activity.logError(e);
				}
			}
			return sum / len;
		} catch (Exception e)
		{
			this.activity.logError(e);
			return 0;
		}
	}

	/**
	 * Any call releases the wake lock, whatever value is passed.
	 */
	public void setRunning(boolean running)
	{
		this.running = running;
		this.activity.releaseWakeLock();
	}

	@Override
	public void run()
	{
		Long[] lastProgress = null;
		while (running)
		{
			try
			{
				// Nothing is polled unless MuenActivity.currentView is 4 and the activity's
				// current tab is this task's tab; the loop still sleeps each round.
				if (MuenActivity.currentView == 4&& this.activity.currentTab == tabIndex)
				{
					// 这里需要得到的是progresslayout
					RelativeLayout progress_layout = (RelativeLayout) this.listView.findViewWithTag(this.itemId);
					if (progress_layout != null)
					{
						ProgressBar progress = (ProgressBar) progress_layout.findViewById(R.id.history_progressbar);
						TextView progress_percent = (TextView)progress_layout.findViewById(R.id.progress_percent);
						TextView progress_count = (TextView)progress_layout.findViewById(R.id.verify_text);
						TextView progress_speed = (TextView)progress_layout.findViewById(R.id.status_text);
						Long[] array = this.store.loadProgress(itemId,tabType);
						// 截断保留2位小数
						double speed = 0;
						// Transferred over total, truncated to two decimals: 1 of 3 gives 3333 /
						// 100 = 33.33, which the format then prints without decimals.
						double percent = (int) (((array[0] * 1.0) / array[1]) * 10000) * 1.0 / 100;
						String percentText = this.df.format(percent)+ "%";
						String sizeText = PackageUtil.formatSize(array[1]);
						String speedText = "";
						if (lastProgress != null)
						{
							// delta is the bytes moved since the previous round, about one second
							// earlier, narrowed to int.
							int delta = (int) (array[0] - lastProgress[0]);
							speed = this.averageSpeed(sampleIndex, delta, speedSamples);
							sampleIndex++;
							if (delta == 0)
							{
								// Ten idle polls in a row end the loop; any progress starts the
								// count again.
								this.idleCount++;
								if (this.idleCount >= 10)
								{
									setRunning(false);
									this.activity.logMessage("太久无数据更新");
								}
							} else
							{
								this.idleCount = 0;
							}
						} else
						{
							// In the first round there is no previous array, so the whole
							// transferred count becomes the first sample.
							speed = this.averageSpeed(sampleIndex, (int) array[0].longValue(),speedSamples);
							sampleIndex++;
						}
						speedText = PackageUtil.formatSize((int)speed)+ "/S";
						// Widget changes are posted to uiHandler instead of being made from this
						// loop.
						this.activity.uiHandler.post(new ProgressViewUpdater(this, progress, percent,progress_percent, percentText,progress_speed, speedText,progress_count, sizeText));
						lastProgress = array;
					} else
					{
						this.activity.logMessage("progress_layout == " + progress_layout);
						this.idleCount++;
						if (this.idleCount >= 10)
						{
							setRunning(false);
							this.activity.logMessage("太久无数据更新");
						}
						// With a load-more footer the list wraps the adapter in a HeaderViewListAdapter.
						ListAdapter listAdapter = this.listView.getAdapter();
						if (listAdapter instanceof HeaderViewListAdapter)
						{
							listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
						}
						HistoryAdapter adapter = (HistoryAdapter) listAdapter;
						this.activity.uiHandler.post(new AdapterRefreshTask(this, adapter));
					}
					MuenActivity.refresh(this.activity);
				}
				Thread.sleep(1000);
			} catch (Exception e)
			{
				// 出错时（如进度尚未写入缓存）也等待一秒再进入下一轮
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException ie)
				{
				}
			}
		}
	}
	
					
}
