/*
 * Loads local transfer history from the receiver and sender stores and wraps each record whose
 * transfer state is 0 or 1 in a HistoryBean. The type given to the constructor picks receive only
 * (0), send only (1) or both merged. The first execute argument caps how many records each store
 * returns, and deliver passes the list and the same type to the ListResultCallback.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.listener.HistoryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 本地传输历史记录加载任务
 */
public class LoadTask extends AsyncTask{
	private ListResultCallback listener = null;
	private Context context;
	private int type;
	
	public LoadTask(Context context, int type, ListResultCallback listener){
		this.context = context;
		this.type = type;
		this.listener = listener;
	}
	
	/**
	 * 历史记录加载
	 * @return 返回历史记录列表
	 */
	protected List loadTypes(Integer ...args){
		// Types 0 and 1 return queryByType's result as is, which may be null; the merged case
		// always returns a list, possibly empty.
		List app = null;
		if(type == 0){
			app = queryByType("receiver", args[0]);
		}else if(type == 1){
			app = queryByType("sender", args[0]);
		}else{
			app = new ArrayList();
			List recevice = queryByType("receiver", args[0]);
			List send = queryByType("sender", args[0]);
			if(recevice != null && recevice.size() > 0){
				for(int index = 0; index < recevice.size(); index ++){
					HistoryBean dbVo = (HistoryBean) recevice.get(index);
					// Index marks the origin in the merged list: 0 for received, 1 for sent.
					dbVo.setIndex(0);
					app.add(dbVo);
				}
			}	
			
			if(send != null && send.size() > 0){
				for(int index = 0; index < send.size(); index ++){
					HistoryBean dbVo = (HistoryBean) send.get(index);
					dbVo.setIndex(1);
					app.add(dbVo);
				}
			}
			if(app != null && app.size() > 0){
				Collections.sort(app, new HistoryComparator(this));
			}
		}
		return app;
	}
	
	
	private List queryByType(String type, int size){
		List app = null;
		List dbVos = null ;
		TransferDao messenger = TransferStoreFactory.createStore(context, type);
		
		// A size of -1 reads the whole store; any other value is the row limit, newest insert time
		// first.
		if(size == -1){
			dbVos = messenger.list();
		}else{
			dbVos = messenger.query(null, null, null, null, "insert_time desc", String.valueOf(size));
		}
		
		// Returns null when the store has no rows, but an empty list when every row is filtered
		// out.
		if(dbVos != null && dbVos.size() > 0){
			app = new ArrayList();
			Iterator it = dbVos.iterator();
			while(it.hasNext()){
				FileRecord dbVo = (FileRecord) it.next();
				if(dbVo.getTransferState() == 0
						|| dbVo.getTransferState() == 1){
					
					HistoryBean hisVo = new HistoryBean();
					hisVo.setDbVo(dbVo);
					app.add(hisVo);
				}else{				
					continue;
				}
			}
		}
		
		return app;
	}
	
	protected void deliver(List result){	
		listener.deliver(result, type);
		super.onPostExecute(result);
	}
	
	
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return loadTypes((Integer[]) arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}
}
