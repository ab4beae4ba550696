/*
 * Reads video and audio entries from the external MediaStore in the background and turns each row
 * into a MovieBean. Videos get mold video and movieType 1, and audio gets mold music and movieType
 * 0. loadMedia runs both queries and joins them, videos before audio, into one list that deliver
 * passes to the MediaScanCallback on the UI thread. Every row's columns are also written to the
 * debug log.
 */
package com.android.miaochuan.ui.hotspot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频、音乐
 */
public class MovieLoadTask extends AsyncTask<String, Void, Object>{
	private Context context;
	private MediaScanCallback listener = null;
	
	
	public MovieLoadTask(Context context, MediaScanCallback listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 视频遍历
	 */
	private List queryVideos(){
		ContentResolver cr = context.getContentResolver();
		String[] columns = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA};
		
		// Sorted by title; the later getString and getLong calls index into the eight columns
		// above: 1 title, 2 duration, 5 MIME type, 6 size, 7 file path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, 
							null, null, MediaStore.Video.Media.TITLE);
		
		// Returns null for a null cursor or zero rows, and loadMedia treats both like an empty
		// result.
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
		for(i = 0; i < count; i ++){
			StringBuffer log = new StringBuffer();
			// Logs every column as a string, one entry per column index.
			for(int m = 0; m < columns.length; m ++){
				log.append(m + " = " + cursor.getString(m) + "  |  ");
			}
			log(log.toString() + " \n");
			String title = cursor.getString(1);
			long duration = cursor.getLong(2);
			String mimeType = cursor.getString(5);
			long size = cursor.getLong(6);
			String path = cursor.getString(7);
			File file = new File(path);
			// File.lastModified gives 0 when no file exists at path.
			long lastModified = file.lastModified();
			
			MovieBean dbvo = new MovieBean();
			dbvo.setFileName(title);
			dbvo.setPath(path);
			dbvo.setSize(size);
			dbvo.setMimeType(mimeType);
			dbvo.setMold("video");
			dbvo.setUpdateTimes(lastModified);
			dbvo.setDuration(duration);
			dbvo.setMovieType(1);
			dbVos.add(dbvo);
			
			log(dbvo.toString());
			
			cursor.moveToNext();
		}
		cursor.close();	
		return dbVos;
	}
	
	private void log(String msg){
		LogUtil.debug(getClass().toString(), msg);
	}
	
	/**
	 * 音乐遍历
	 */
	private List queryAudio(){
		String[] columns = new String[] { MediaStore.Audio.Media._ID, 		//0
				MediaStore.Audio.Media.TITLE,		//1
				MediaStore.Audio.Media.DURATION,	//2
				MediaStore.Audio.Media.ARTIST,	//3
				MediaStore.Audio.Media.ALBUM,	//4
				MediaStore.Audio.Media.YEAR,	 //5
				MediaStore.Audio.Media.MIME_TYPE, //6
				MediaStore.Audio.Media.SIZE,	 	//7
				MediaStore.Audio.Media.DATA //8
		};
		
		// Audio is ordered by TITLE_KEY, and its extra YEAR column shifts MIME type, size and path
		// to indices 6, 7 and 8.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, 
							null, null, MediaStore.Audio.Media.TITLE_KEY);
		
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
		for(i = 0; i < count; i ++){
			
			StringBuffer log = new StringBuffer();
			for(int m = 0; m < columns.length; m ++){
				log.append(m + " = " + cursor.getString(m) + "  |  ");
			}
			log(log.toString() + " \n");
			
			String title = cursor.getString(1);
			long duration = cursor.getLong(2);
			String mimeType = cursor.getString(6);
			long size = cursor.getLong(7);
			String path = cursor.getString(8);
			File file = new File(path);
			long lastModified = file.lastModified();
			MovieBean dbvo = new MovieBean();
			dbvo.setFileName(title);
			dbvo.setPath(path);
			dbvo.setSize(size);
			dbvo.setMimeType(mimeType);
			dbvo.setMold("music");
			dbvo.setUpdateTimes(lastModified);
			dbvo.setDuration(duration);
			// movieType 0 and mold music set these rows apart from the video rows in the merged
			// list.
			dbvo.setMovieType(0);
			dbVos.add(dbvo);
			
			log(dbvo.toString());
			
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return dbVos;
	}


	
	/**
	 * Never returns null: a missing or empty query adds nothing, so a device with no media yields
	 * an empty list. The args are not read.
	 */
	protected List loadMedia(String ...args){
		List app = null;
		List audio = queryAudio();
		List video = queryVideos();
		app = new ArrayList();
		
		// Videos are added first, then audio, each keeping its own query order.
		if(video != null && video.size() > 0){
			Iterator it = video.iterator();
			while(it.hasNext()){
				app.add(it.next());
			}
		}	

		if(audio != null && audio.size() > 0){
			Iterator it = audio.iterator();
			while(it.hasNext()){
				app.add(it.next());
			}
		}	

		return app;
	}
	
	
	protected void deliver(List result){	
		// The listener gets the list built by loadMedia, which is never null.
		listener.onResult(result);
		super.onPostExecute(result);
	}
	
	
	protected void onPreExecute(){
		super.onPreExecute();
	}
	

	@Override
	protected Object doInBackground(String... arg0) {
		return loadMedia(arg0);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}
}
