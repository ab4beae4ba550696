/*
 * Queries the MediaStore for external images over 20480 bytes, scores each one by where a camera
 * or picture folder appears in its path, and sorts the list by that score (higher level first,
 * then newer file). queryImages runs in the background, and deliver hands the result to the
 * ImageListCallback on the UI thread. That result is null when the cursor is null or has no rows.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.android.miaochuan.listener.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片加载
 */
public class ImageLoadTask extends AsyncTask<String, Void, Object>{
	private Context context;
	/**
	 * assignScore matches these against lowercased paths in this priority order: cameraPath,
	 * cameraDir, picDir, dcimDir.
	 */
	private String cameraPath = "dcim/camera";
	private String dcimDir = "dcim";
	private String cameraDir = "camera";
	private String picDir = "pic";
	
	
	private ImageListCallback listener = null;


	public ImageLoadTask(Context context, ImageListCallback listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 给图片赋予权值
	 * @param obj
	 */
	private void assignScore(ImageBean obj){
		int score = 0;
		String path = obj.getPath().toLowerCase();	
		int camera = path.indexOf(this.cameraPath);
		
		// Only a match past index 0 counts, and an earlier match scores higher:
		// /sdcard/dcim/camera/a.jpg finds cameraPath at 8, giving (100 - 8) * 100000 = 9200000. An
		// index above 100 gives a negative score.
		if(camera > 0){
			score = (100 - camera) * 100000;
		}else{
			int cameraDir = path.indexOf(this.cameraDir);
			if(cameraDir > 0){
				score = (100 - cameraDir) * 5000;
			}else{
				int picDir = path.indexOf(this.picDir);
				if(picDir > 0){
					score = (100 - picDir) * 100;
				}else{
					int dcimDir = path.indexOf(this.dcimDir);
					if(dcimDir > 0){
						score = (100 - dcimDir) * 5;
					}
				}
			}
		}
		
		obj.setLevel(score);
	}
	
	/**
	 * 图片遍历
	 */
	protected List queryImages(String ...args){
		ContentResolver cr = context.getContentResolver();
		String[] columns = new String[] { MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
		String where = MediaStore.Images.Media.SIZE + ">20480"; //过滤掉比较小的文件
		// The bucket order from the query is replaced by the ImageComparator sort below whenever
		// any row is read.
		String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, null, orderBy);
		
		if(cursor == null)
			return null;
		 cursor.moveToFirst();
		
		int count = cursor.getCount();
		
		int i = 0;
		
		if(0 == count || !cursor.moveToFirst()){
			cursor.close();
			return null;
		}
		
		List dbVos = new ArrayList();
		// Columns are read by position, in the order of the columns array.
		for(i = 0; i < count; i ++){
			String title = cursor.getString(0);
			String path = cursor.getString(1);
			long size = cursor.getLong(2);
			String mimeType = cursor.getString(3);
			File file = new File(path);
			long lastModified = file.lastModified();
			ImageBean dbvo = new ImageBean();
			dbvo.setFileName(title);
			dbvo.setPath(path);
			dbvo.setSize(size);
			dbvo.setType(mimeType);
			dbvo.setUpdateTimes(lastModified);
			assignScore(dbvo);
			dbVos.add(dbvo);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		if(dbVos != null && dbVos.size() > 0){
			Collections.sort(dbVos, new ImageComparator(this));
		}
		return dbVos;
	
	}

	protected void deliver(List result){	
		listener.deliver(result);
		super.onPostExecute(result);
	}
 
	@Override
	protected Object doInBackground(String... arg0) {
		return queryImages(arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

}
