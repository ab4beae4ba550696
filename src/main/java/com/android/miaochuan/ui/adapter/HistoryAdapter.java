/*
 * Binds transfer-history records to list rows and keeps its own cache of inflated rows keyed by
 * position, instead of using the recycled convert view. The constructor opens the receiver store,
 * the sender store, or both, according to type. getView fills each row from the item's FileRecord:
 * it sets the direction text and portrait, then a file-type icon that a cached bitmap may replace,
 * then one of three layouts chosen by transfer state. The cancel button stops the live transfer it
 * finds in ObjectCache, removes the item, saves state 2 through the matching store and broadcasts
 * the change. On each bind, the cache entry exactly cacheSize positions back is released.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.cache.ObjectCache;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.store.ConnectionManager;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.transfer.server.FileReceiveTask;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.FileTypes;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.PackageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**传输历史记录表的内容适配器，这里自己管理页面缓存**/
public class HistoryAdapter extends ArrayAdapter {
	public LayoutInflater inflater =null;
	private SimpleDateFormat dateFormat =null;
	/**
	 * Only 0, 1 and 2 open a store and set direction text; any other value leaves both managers
	 * null, and cancel does nothing.
	 */
	int type= 0;		//界面管理方式：0 接收，1 发送，2 全部
	/**
	 * Opened for modes 0 and 2 only; senderManager is opened for modes 1 and 2 only.
	 */
	TransferDao receiverManager;//接收管理
	TransferDao senderManager = null;	//发送管理
	private Context context = null;
	/**
	 * How far behind the bound position a cached row is released; binding position 150 releases
	 * the row cached for 50.
	 */
	private final int cacheSize=100;
	/**
	 * Maps String.valueOf(position) to its inflated row; a missing key or a null value makes
	 * getView inflate that position again.
	 */
	private Map viewCache = null;						//页面缓存
	/**
	 * Pairs by index with the three values built in getView: file type, size and location.
	 */
	private String[] labels = {"类型：","大小：","位置："};
	private List items = null;

	/**按type管理接收、发送或全部的历史记录**/
	public HistoryAdapter(Context context, List objects, int type) {
		super(context, 0, objects);
		this.items = objects;
		inflater = LayoutInflater.from(context);
		// Month, day and 24-hour time separated by bars, shown in the row's time field.
		this.dateFormat=new SimpleDateFormat("MM月dd日 | HH:mm:ss |");
		this.type = type;
		if(type == 0){
			receiverManager = TransferStoreFactory.createStore(context,"receiver");
		}else if(type == 1){
			senderManager = TransferStoreFactory.createStore(context,"sender");
		}else if(type == 2){
			receiverManager = TransferStoreFactory.createStore(context,"receiver");
			senderManager = TransferStoreFactory.createStore(context,"sender");
		}

		viewCache = new HashMap();
		this.context = context;
	}		
	
	
	/**
	 * The extra "type" is always 3, and the two ints go under delete_type and delete_all_type.
	 * Cancel passes the adapter mode 0, 1 or 2 as the first. In mode 2 it passes 0 for a received
	 * item and 1 for a sent one as the second; otherwise the second is 0.
	 */
	final void sendChangeBroadcast(int itemType, int itemPosition){
		Intent intent = new Intent("mmy_mc_receiver_change");
		intent.putExtra("type",3);
		intent.putExtra("delete_type",itemType);
		intent.putExtra("delete_all_type",itemPosition);
		context.sendBroadcast(intent);
	}
	
	final void logMessage(String msg){
		LogUtil.debug(this.getClass().toString(), msg);
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		// convertview is ignored, so each position keeps its own view until its cache entry is
		// cleared.
		View view = (View)viewCache.get(String.valueOf(position));			//加载
		 HistoryViewHolder holder;
		if(view == null){
			// Inflated with no parent, so layout params on the item layout's root are not applied.
			view  = inflater.inflate(R.layout.item_history,null);
			holder = new HistoryViewHolder();
			holder.icon = (ImageView)view.findViewById(R.id.icon);  		//头像
			holder.timeText = (TextView)view.findViewById(R.id.time_desc); 	//时间字段
			holder.contentText = (TextView)view.findViewById(R.id.content_desc);	//内容描述
			holder.contentLayout = (RelativeLayout)view.findViewById(R.id.workline);
			holder.statusIcon = (ImageView)view.findViewById(R.id.status_icon);		//状态图片
			holder.progressBar = (ProgressBar)view.findViewById(R.id.history_progressbar);
			holder.percentText = (TextView)view.findViewById(R.id.progress_percent);
			holder.verifyText = (TextView)view.findViewById(R.id.verify_text);
			holder.statusText = (TextView)view.findViewById(R.id.status_text);
			holder.cancelButton = (Button)view.findViewById(R.id.btn_cancel);
			holder.fileContainer = (LinearLayout)view.findViewById(R.id.file_info);
			holder.appNameText = (TextView)view.findViewById(R.id.app_name);
			// Cached before binding, so the next call for this position returns the same view and
			// its holder.
			viewCache.put(String.valueOf(position), view);
			view.setTag(holder);
		}else{
			holder = (HistoryViewHolder)view.getTag();
		}
		
		final HistoryBean item = (HistoryBean)getItem(position);
		final FileRecord record = item.getDbVo();
		
		holder.timeText.setText(dateFormat.format(new Date(record.getInsertTime())));
		// Mode 0 always names the sender and mode 1 the receiver. Mode 2 decides per item: index 0
		// is shown as received, matching the receiver store its cancel uses.
		if(type == 0){
			holder.contentText.setText(Html.fromHtml("来自  <font color='#565656'> " + record.getSenderName()+ "</font>"));
			holder.icon.setImageResource(R.drawable.protrait_from_image_1);
		}else if(type==1){
			holder.contentText.setText(Html.fromHtml("发给  <font color='#565656'> " + record.getReceiverName() + "</font>"));
			holder.icon.setImageResource(R.drawable.protrait_send);
		}else if(type == 2){
				
				if(item.getIndex() == 0){
					holder.icon.setImageResource(R.drawable.protrait_from_image_1);
					holder.contentText.setText(Html.fromHtml("来自  <font color='#565656'> " + record.getSenderName()+ "</font>"));
				}else{
					holder.contentText.setText(Html.fromHtml("发给  <font color='#565656'> " + record.getReceiverName() + "</font>"));
					holder.icon.setImageResource(R.drawable.protrait_send);
				}
		}
		
		String fileType = record.getFileType();
		ImageView imageView = holder.statusIcon;
		// Each known type code picks an icon; any unlisted code, including 1, falls back to
		// mc_default_logo.
		int code = FileTypes.getTypeCode(fileType);
		switch (code) {
		case 2:
			imageView.setImageResource(R.drawable.mc_void);
			break;
		case 3:
			imageView.setImageResource(R.drawable.mc_audio);
			break;
		case 4:
			imageView.setImageResource(R.drawable.mc_file_rar);
			break;
		case 5:
			imageView.setImageResource(R.drawable.mc_file_doc);
			break;
		case 6:
			imageView.setImageResource(R.drawable.mc_file_excel);
			break;
		case 7:
			imageView.setImageResource(R.drawable.mc_file_iso);
			break;
		case 8:
			imageView.setImageResource(R.drawable.mc_file_pdf);
			break;
		case 9:
			imageView.setImageResource(R.drawable.mc_file_ppt);
			break;
		case 10:
			imageView.setImageResource(R.drawable.mc_file_txt);
			break;
		case 11:
			imageView.setImageResource(R.drawable.mc_file_wps);
			break;
		case 12:
			imageView.setImageResource(R.drawable.mc_file_xml);
			break;
		case 13:
			imageView.setImageResource(R.drawable.mc_file_html);
			break;
		case 14:
			imageView.setImageResource(R.drawable.mc_file_unkown);
			break;
		default:
			imageView.setImageResource(R.drawable.mc_default_logo);
			break;
		}
		
		// 获取图像
		Bitmap bitmap = null;
		BitmapCache cache = BitmapCache.getInstance();
		// The key is unique per record, index and mode; for example, id 7, index 1 and mode 2 give
		// "7_1_2history". A non-null bitmap replaces the type icon set above.
		bitmap = cache.decodeAndCache(record.getId() + "_" + item.getIndex() 
				+ "_" + type + "history", record.getImageData());
		if(bitmap !=  null){
			holder.statusIcon.setImageBitmap(bitmap);
		}
		holder.contentLayout.setTag(record.getId());
		// Cleared on every bind because rows are reused, and only the verifying branch writes
		// these texts again.
		holder.percentText.setText("");
		holder.statusText.setText("");
		
		// State 1 hides the progress line and shows the file table. State 4 shows verifying at
		// 100%. Every other state shows the progress line and empties the file area.
		if(record.getTransferState() == 1){
			
			holder.contentLayout.setVisibility(View.GONE);
			holder.fileContainer.setVisibility(View.VISIBLE);
			// With preinstall flag 0, the details are read from the file on disk; otherwise they
			// come from the record's stored mold, size and path.
			if(record.getPreinstallRecord() == 0){
				File file=null;
				// The File is built from the record path once and kept on the item, so later binds
				// reuse it.
				if(item.getFile() == null){
					file = new File(record.getPath());
				}else{
					file = item.getFile();
				}
				
				// A path that is not an existing regular file leaves the file area empty.
				if(file!=null && file.isFile()){
					item.setFile(file);		
					// Type is the text after the last dot, so "a.tar.gz" gives "gz". A name with
					// no dot gives the whole name, because lastIndexOf returns -1 and adding 1
					// makes 0.
					String value []={file.getName().substring(file.getName().lastIndexOf(".") + 1),PackageUtil.formatSize(file.length()),file.getPath()};
					
					MyTableLayout tab = null; 
					int count = holder.fileContainer.getChildCount(); 
					
					// A single child is taken as the table from an earlier bind and refilled; with
					// no children, a new table is added.
					if(count == 1){ 
						tab = (MyTableLayout) holder.fileContainer.getChildAt(0); 
					}else if(count == 0){ 
						tab = new MyTableLayout(context); 
						holder.fileContainer.addView(tab); 
					}else{       //如果child个数多于1个,加载相应布局时，就移除所有的view，再重新添加.以避免重复添加view
						holder.fileContainer.removeAllViews();
						tab = new MyTableLayout(context,true);
						holder.fileContainer.addView(tab); 
					} 
					tab.setData(labels,value,R.dimen.text_x, true);
					
				}else{
					holder.fileContainer.removeAllViews();
				}
				
			}else{
				
				// Same table, filled from stored record fields without touching the file system.
				String value []={record.getFileMold(),PackageUtil.formatSize(record.getSize()),record.getPath()};
				
				MyTableLayout tab = null; 
				int count = holder.fileContainer.getChildCount(); 
				
				if(count == 1){ 
					tab = (MyTableLayout) holder.fileContainer.getChildAt(0); 
				}else if(count == 0){ 
					tab = new MyTableLayout(context); 
					holder.fileContainer.addView(tab); 
				}else{       //如果child个数多于1个,加载相应布局时，就移除所有的view，再重新添加.以避免重复添加view
					holder.fileContainer.removeAllViews();
					tab = new MyTableLayout(context,true);
					holder.fileContainer.addView(tab); 
				}
				
				tab.setData(labels, value,R.dimen.text_x,true);
			}
			
			
		}else if(record.getTransferState() == 4){	//文件校验中的进度
			
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.percentText.setText("100%");
			holder.statusText.setText("文件校验中...");
			holder.verifyText.setText("");
			// Drops any table left over from an earlier state of this reused row.
			holder.fileContainer.removeAllViews();
		}else{
            holder.contentLayout.setVisibility(View.VISIBLE);
			// Hidden and emptied, so a row that was in state 1 shows no stale file details.
			holder.fileContainer.setVisibility(View.GONE);
			holder.fileContainer.removeAllViews();
		} 
		
		// A new listener is set on every bind, so it always acts on the item and record currently
		// at this position.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logMessage("点击取消");
				// Each branch looks up the live transfer by "id_insertTime". Kind 2 is cast to
				// FileReceiveTask and cancelled, and kind 1 to ConnectionManager and disconnected.
				// If no entry is found, the record is still marked.
				switch (type) {
				case 0:
					// 设置文件状态
					String lineId = record.getId() + "_"
							+ record.getInsertTime();
					logMessage("点击取消：" + lineId);
					FileReceiveTask receive = (FileReceiveTask) ObjectCache
							.getInstance().get(lineId, 2);
					if (receive != null) {
						receive.setCancelled(true);
					}
					// The item leaves the list before the record is saved with state 2; each
					// branch uses only the store its mode opened.
					HistoryAdapter.this.remove(item);
					// 取消接收文件
					record.setTransferState(2);
					receiverManager.update(record);
					sendChangeBroadcast(0, 0);
					break;
				case 1:
					// 设置文件状态
					String lineId2 = record.getId() + "_"
							+ record.getInsertTime();
					logMessage("点击取消：" + lineId2);
					ConnectionManager connection = (ConnectionManager) ObjectCache
							.getInstance().get(lineId2, 1);
					if (connection != null) {
						connection.disconnect();
					}

					HistoryAdapter.this.remove(item);

					// 取消发送文件
					record.setTransferState(2);
					senderManager.update(record);
					sendChangeBroadcast(1, 0);
					break;
				case 2:
					// As when the text was bound, getIndex picks the direction, and with it the
					// transfer kind and store.
					if (item.getIndex() == 0) {
						// 设置文件状态
						String lineId3 = record.getId() + "_"
								+ record.getInsertTime();
						logMessage("点击取消：" + lineId3);
						FileReceiveTask receive1 = (FileReceiveTask) ObjectCache
								.getInstance().get(lineId3, 2);
						if (receive1 != null) {
							receive1.setCancelled(true);
						}
						HistoryAdapter.this.remove(item);
						// 取消接收文件
						record.setTransferState(2);
						receiverManager.update(record);
						sendChangeBroadcast(2, 0);
					} else {
						// 设置文件状态
						String lineId33 = record.getId() + "_"
								+ record.getInsertTime();
						logMessage("点击取消：" + lineId33);
						ConnectionManager connection1 = (ConnectionManager) ObjectCache
								.getInstance().get(lineId33, 1);
						if (connection1 != null) {
							connection1.disconnect();
						}

						HistoryAdapter.this.remove(item);
						// 取消发送文件
						record.setTransferState(2);
						senderManager.update(record);
						sendChangeBroadcast(2, 1);
					}
					break;
				}
			}
		});
		
		holder.appNameText.setText(record.getAppName());
		
		// Binding position 130 releases entry "30"; positions up to cacheSize give 0 or less and
		// release nothing.
		int deletePosition = position - this.cacheSize;
		if(deletePosition > 0){
			View viewPostion = (View)viewCache.get(String.valueOf(deletePosition));	//删除旧的页面内容
			if(viewPostion!=null){
				viewCache.remove(viewPostion);
				// The key stays with a null value, which getView treats as a miss and inflates
				// anew.
				viewCache.put(String.valueOf(deletePosition), null);
			}
		}
		
		return view;
	}


	
}
