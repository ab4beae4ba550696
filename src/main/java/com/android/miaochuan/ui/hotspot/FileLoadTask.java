/*
 * Lists one directory in the background and builds a FileBean for each entry, marking directories
 * with difference 2 and files with 1, then sorts them with FileComparator. deliver hands the list
 * and an icons map to the FileListCallback on the UI thread. The list is null when the path cannot
 * be listed.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.android.miaochuan.listener.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileLoadTask extends AsyncTask<String, Void, Object>{
	private Context context;
	private FileListCallback listener = null;
	private Map icons = new HashMap();
	
	
	public FileLoadTask(Context context, FileListCallback listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 加载目录下的文件
	 * @return 返回文件列表，目录无法读取时返回null
	 */
	protected List loadFiles(String ...args){
		List dbVos = null;
		String path = args[0];
		
		final File dirs = new File(path);
		
		File[] files = dirs.listFiles();
		
		// listFiles returns null for a missing path, a non-directory or an unreadable directory.
		if(null == files)
			return dbVos;
		else 
			dbVos = new ArrayList();

		for(File f : files) {  	    
			FileBean dbVo = new FileBean();
			String filePath = f.getAbsolutePath();
			// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so
			// /sdcard/a.txt yields txt but /sdcard/docs yields the whole path.
			String fileType = filePath.substring(filePath.lastIndexOf(".") + 1); //格式后缀
			fileType.toLowerCase().trim().equals("apk");
			
			icons.put(filePath, null);
			dbVo.setFileName(f.getName());
			dbVo.setPath(filePath);
			dbVo.setType(fileType);
			if(f.isDirectory()){
				dbVo.setDifference(2);
			}else{
				dbVo.setDifference(1);
			}
			dbVo.setMold("other");
			dbVo.setUpdateTime(f.lastModified());
			dbVo.setSize(f.length());
			dbVos.add(dbVo);
	    }
		
		Collections.sort(dbVos, new FileComparator(this));
		return dbVos;
	}
	
	 
	

	
	protected void deliver(List result){	
		listener.deliver(result, icons);
		super.onPostExecute(result);
	}
	
	
	protected void onPreExecute(){
		super.onPreExecute();
	}
	

	@Override
	protected Object doInBackground(String... arg0) {
		return loadFiles(arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}
}
