/*
 * Holds the child views of one history row, found once when the row is inflated and kept in the
 * row's tag, so later binds skip the lookups.
 */
package com.android.miaochuan.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HistoryViewHolder {
	/**头像**/
	public ImageView icon;
	
	/**接收时间**/
	public TextView timeText;
	/**文件相关信息描述**/
	public RelativeLayout contentLayout;
	public ImageView statusIcon;				//进度状态图片
	public Button cancelButton;
	public ProgressBar progressBar;			//进度条
	public TextView percentText;				//进度百分比
	public TextView verifyText;				//校证中
	public TextView statusText;				//校证中
	public LinearLayout fileContainer;					//包含文件信息的布局，在接受成功时后显示
	/**发送者信息**/
	public TextView contentText;
	/**应用名称**/
	public TextView appNameText;
}
