package com.android.miaochuan.transfer;

import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.listener.MovieBean;

import java.io.File;

public class TransferTask {
	private File file;
	private String name;
	private String path;
	private AppBean startListener =  null;
	private MovieBean resultListener =  null;
	private ImageBean progressListener =  null;
	private FileBean stateListener =  null;
	private HistoryBean errorListener =  null;
	public TransferTask(File file,String name,String path){
		this.file = file;
		this.name = name;
		this.path = path;
	}
	
	public File getFile() {
		return file;
	}
	public void setStartListener(AppBean startListener) {
		this.startListener = startListener;
	}
	public void setStateListener(FileBean stateListener) {
		this.stateListener = stateListener;
	}
	public void setErrorListener(HistoryBean errorListener) {
		this.errorListener = errorListener;
	}
	public void setProgressListener(ImageBean progressListener) {
		this.progressListener = progressListener;
	}
	public void setResultListener(MovieBean resultListener) {
		this.resultListener = resultListener;
	}

	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public AppBean getStartListener() {
		return startListener;
	}
	public MovieBean getResultListener() {
		return resultListener;
	}
	public HistoryBean getErrorListener() {
		return errorListener;
	}
	
}
