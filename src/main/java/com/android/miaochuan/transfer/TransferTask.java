/*
 * Mutable description of one queued transfer. The constructor fixes the file, save directory and
 * mold, which have no setters. The optional AppBean, MovieBean, ImageBean, FileBean and
 * HistoryBean start as null and are filled by their setters afterwards. Callers of getAppBean,
 * getMovieBean and getHistoryBean must handle null when no setter was called.
 */
package com.android.miaochuan.transfer;

import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.listener.MovieBean;

import java.io.File;

public class TransferTask {
	private File file;
	private String saveDir;
	private String mold;
	private AppBean appBean =  null;
	private MovieBean movieBean =  null;
	private ImageBean imageBean =  null;
	private FileBean fileBean =  null;
	private HistoryBean historyBean =  null;
	/**
	 * The arguments are stored as given, with no null checks, so a null file or directory surfaces
	 * only in the code that later reads them.
	 */
	public TransferTask(File file,String saveDir,String mold){
		this.file = file;
		this.saveDir = saveDir;
		this.mold = mold;
	}
	
	public File getFile() {
		return file;
	}
	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
	public void setFileBean(FileBean fileBean) {
		this.fileBean = fileBean;
	}
	public void setHistoryBean(HistoryBean historyBean) {
		this.historyBean = historyBean;
	}
	public void setImageBean(ImageBean imageBean) {
		this.imageBean = imageBean;
	}
	public void setMovieBean(MovieBean movieBean) {
		this.movieBean = movieBean;
	}

	public String getSaveDir() {
		return saveDir;
	}
	public String getMold() {
		return mold;
	}
	public AppBean getAppBean() {
		return appBean;
	}
	public MovieBean getMovieBean() {
		return movieBean;
	}
	public HistoryBean getHistoryBean() {
		return historyBean;
	}
	
}
