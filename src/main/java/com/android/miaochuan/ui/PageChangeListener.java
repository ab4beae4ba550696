package com.android.miaochuan.ui;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;

import com.android.miaochuan.R;

/**
 * 响应ViewPager页面变化，执行一些切换项
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final MainHistoryActivity activity;
	public PageChangeListener(MainHistoryActivity a)
	{
		this.activity = a;
	}
	/**
	 * The page becomes the current tab; tab colours are reset, then the page loads its data and
	 * highlights its own tab. Page 0 is receiver, 1 is all and 2 is sender; other values only reset.
	 */
	@Override
	public void onPageSelected(int position)
	{
		this.activity.currentTab = position;
		this.activity.updateTabColors();//根据位置显示tab状态
		Resources r = this.activity.getResources();
		switch (position)
		{
			case 0:
				this.activity.loadReceiverData();
				this.activity.receiverTab.setBackgroundResource(R.drawable.tab_center_press);
				this.activity.receiverTab.setTextColor(r.getColor(R.color.solid_white));//收取文件
				break;
			case 2:
				this.activity.loadSenderData();
				this.activity.senderTab.setBackgroundResource(R.drawable.tab_right_press);
				this.activity.senderTab.setTextColor(r.getColor(R.color.solid_white));//发送文件
				break;
			case 1:
				this.activity.loadAllData();
				this.activity.allTab.setBackgroundResource(R.drawable.tab_left_press);
				this.activity.allTab.setTextColor(r.getColor(R.color.solid_white));//所有文件
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * The other two callbacks take no action.
	 */
	@Override
	public void onPageScrolled(int i, float f, int j) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int i) {
		
	}

}
