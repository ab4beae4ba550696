/*
 * Sends one file to a connected peer over an already-open socket, recording and broadcasting its
 * state as it goes. run() first writes a serialized description from buildFileInfo() and waits for
 * a text line that accepts or refuses it. On acceptance it inserts a sender record, sends the
 * description again with an MD5, reads the byte offset the peer already holds, and streams the
 * rest of the file through transfer(). Unless cancelled, it then reads one more line, sends the
 * description a third time with the final MD5, and updates the record to success, stopped or
 * failed. cancel() may be called from another thread and stops the copy loop between chunks.
 */
package com.android.miaochuan.bussiness.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.miaochuan.bussiness.store.ConnectionListener;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.bussiness.store.impl.ConnectionManagerImpl;
import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.cache.ObjectCache;
import com.android.miaochuan.bussiness.support.ImageCache;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.MuenActivity;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.Md5Util;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.ProgressCache;
import com.android.miaochuan.util.UserInfoHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Map;

/**
 * 开启线程发送文件
 */
public class SocketFileSender implements Runnable {
	/**
	 * The connection manager whose socket this sender uses; after the peer accepts, it is cached
	 * in ObjectCache under the key insertId_insertTime.
	 */
	private ConnectionManagerImpl transferTarget = null;
	private Socket socket = null; // 建立连接的套接字
	private boolean connected = true; // 判断是否已经和远程目标建立连接
	private ConnectionListener listener = null;
	/**
	 * Set to the file's length only after the peer accepts and stays 0 before that, so the first
	 * progress report uses the description's size instead.
	 */
	private long totalSize = 0; // 指定文件的大小
	/**
	 * Counts bytes as delivered including the resume offset the peer reported, so a resumed
	 * transfer ends with sentSize equal to totalSize.
	 */
	private long sentSize = 0; // 指定文件发送的大小
	private Context context = null;
	private TransferTask source = null;
	private File file = null;
	private TransferDao recordStore = null; // 数据库操作对象
	private String userId = null; // 当前用户id
	/**
	 * Written by cancel() on another thread and read by the copy loop on the run thread, hence
	 * volatile.
	 */
	private volatile boolean cancelled = false; // 是否取消发送
	/**
	 * Created in openStreams(); every serialized object goes through it, sharing the socket's
	 * output stream with the raw file bytes that transfer() writes.
	 */
	private ObjectOutputStream oos = null;
	private boolean finished = false; // 是否以及完成任务
	/**
	 * 1 GiB (1073741824 bytes); files longer than this get their MD5 on a background Md5Thread
	 * instead of being hashed before the copy starts.
	 */
	private final int maxDirectSize = 1024 *1024 * 1024;
	private Md5Thread md5Thread = null;
	private long insertTime = 0; // 记录的插入时间，更新时保持不变（ObjectCache 的 key 用到它）

	/**
	 * Takes the socket from the target right away; the object stream, record store and user id are
	 * only set up when run() starts.
	 */
	public SocketFileSender(Context context, ConnectionManagerImpl target,
			TransferTask source, ConnectionListener listener) {
		this.context = context;
		transferTarget = target;
		socket = target.getSocket();
		this.listener = listener;	
		this.source = source;
		file = source.getFile();
	}
	
	
	private void log(String msg) {
		LogUtil.debug(SocketFileSender.class.toString(), msg);
	}

	private void logError(Throwable throwable) {
		LogUtil.logException(SocketFileSender.class.toString(), throwable);
	}


	/**
	 * The socket argument is not used; each object is flushed at once so it reaches the wire
	 * before any raw bytes written after it on the same stream.
	 */
	private void sendObject(Socket socket, Object obj) throws IOException {
		this.oos.writeObject(obj);
		this.oos.flush();
	
	}

	/**
	 * Returns the id the store assigns; run() treats a positive id as meaning a record exists that
	 * an error must update.
	 */
	public long insertRecord(FileRecord fileRecord) {
		return this.recordStore.save(fileRecord);
	}

	/**
	 * Only sets flags; the copy loop in transfer() notices between chunks, and run() then records
	 * the transfer as cancelled.
	 */
	public void cancel() {
		cancelled = true;
		finished = true;
	}


	/**
	 * 
	 * @param insertId
	 *  添加send_client_record插入返回的id  发送端
	 */
	public boolean transfer(long insertId,  java.io.InputStream in,
			OutputStream out,FileDataVo fileDataVo) {

		// Copies in to out in 20 KiB chunks, adding each chunk to sentSize, which run() presets to
		// the resume offset. The cancel check follows the read, so on cancel the chunk just read
		// is dropped unwritten. Returns true whenever the loop ends without an exception,
		// including after a cancel.
		try {
			BufferedInputStream bis = new BufferedInputStream(in);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			int length;
			byte[] buffer = new byte[20 * 1024];
			int position=0;
			
			while ((length = bis.read(buffer)) != -1 && !isCancelled() ) {
				bos.write(buffer, 0, length);
				
				this.sentSize += length;
				
				// Progress goes out on every 11th chunk: the first ten only raise position to 10
				// and the eleventh resets it and reports, so roughly every 220 KiB.
				if(position>=10)
				{
					position=0;
					
					// No report when the counted bytes exactly reach totalSize; the completed case
					// is left to the final messages in run().
					if(this.sentSize != totalSize)
					{
					
					ProgressCache.getInstance().saveProgress(insertId, sentSize, totalSize, 1);
					//发送给progressBar  传输进度
					listener.onProgress(fileDataVo, totalSize, sentSize, System.currentTimeMillis());
					}
				}
				else
				{
					position++;
				}
				

			}
			// The output is only flushed, not closed: closing the buffered wrapper would close the
			// socket stream, which run() still needs for the MD5 object. Closing bis closes the
			// file input.
			bos.flush();
			bis.close();
			log("文件传输完成");
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 发送前的解析本地文件 获取对应的信息
	 */
	private synchronized FileDataVo buildFileInfo() {
		// The type is everything after the last dot; with no dot, lastIndexOf gives -1 and the
		// whole path becomes the type.
		String oType = null;
		String path = file.getPath();
		oType = path.substring(path.lastIndexOf(".") + 1);// 获取扩展名

		FileDataVo fileBean = new FileDataVo();

		String appName = null;// 文件名
		byte[] obyte = null;// 是否包含icon
		// mold decides how the app details and logo bytes are gathered; 'other' or an unmatched
		// mold keeps only the generic file fields.
		String mold = source.getMold();// 文件分类型

		if (mold.equals("apk")) {
			AppBean appBean = source.getAppBean();
			if (appBean != null) {
				appName = appBean.getAppName();
				fileBean.setAppName(appName);
				fileBean.setAppPackageName(appBean.getPackageName());
				fileBean.setAppVersionCode("" + appBean.getVersionCode());
				fileBean.setAppVersionName(appBean.getVersionName());
				obyte = appBean.getLogoData();
			} else {
				// Without an AppBean, app details are read only for files with an apk extension:
				// installed package info is preferred, otherwise the archive itself is parsed.
				try {
					if (oType.toLowerCase().trim().equals("apk")) {
						String packageName = PackageUtil.getInstance(context)
								.getArchiveAppInfo(file.getPath()).packageName;
						PackageManager pm = context.getPackageManager();
						Drawable icon = null;
						String versionName = null;
						String versionCode = null;
						ApplicationInfo appInfo = PackageUtil.getInstance(
								context).getAppInfo(packageName);
						if (appInfo != null) {
							appName = appInfo.loadLabel(pm).toString();
							icon = appInfo.loadIcon(pm);
							versionName = pm.getPackageInfo(packageName, 0).versionName;
							versionCode = ""+ pm.getPackageInfo(packageName, 0).versionCode;
						} else {
							Map<String, Object> appMap = PackageUtil.getInstance(
									context).parseApkInfo(context, file.getPath());
							if(appMap!=null)
							{
								appName = (String) appMap.get("appName");
								icon = (Drawable) appMap.get("icon");
								versionName = (String) appMap.get("versionName");
								versionCode = (String) appMap.get("versionCode");
							}
							
						}
						
						if (icon != null)
							obyte = BitmapUtil.bitmapToBytes(BitmapUtil
									.drawableToBitmap(icon));
	                 
						fileBean.setAppName(appName);
						fileBean.setAppPackageName(packageName);
						fileBean.setAppVersionCode(versionCode);
						fileBean.setAppVersionName(versionName);
					}
				} catch (Exception e) {
					// Any failure clears the app name so the file name is used as the display name
					// below.
					appName = null;
					logError(e);
				}
			}
		} else if (mold.equals("image")) {
			// The logo comes from the history entry's stored image when there is one, otherwise
			// from a bitmap loaded for the path.
			HistoryBean his = source.getHistoryBean();
			if (his != null)
				obyte = his.getDbVo().getImageData();
			else
				obyte = BitmapUtil.bitmapToBytes(ImageCache.getInstance()
						.loadBitmap(context, path));

		} else if (mold.equals("music")) {
			MovieBean movieBean = source.getMovieBean();// 得到回调中的bean
			if (movieBean != null) {
				fileBean.setMovieDuration(movieBean.getDuration());
			}

		} else if (mold.equals("video")) {
			HistoryBean his = source.getHistoryBean();
			if (his != null)
				obyte = his.getDbVo().getImageData();
			else {
				// Video thumbnails are looked up in the image cache under the path plus the suffix
				// _void.
				Bitmap bm = ImageCache.getInstance().loadFromCache(
						path + "_void");
				obyte = BitmapUtil.bitmapToBytes(bm);
			}
		} else if (mold.equals("other")) {

		}
		// Every description gets a display name: the app name when one was found, else the file
		// name.
		if (appName == null)
			fileBean.setAppName(this.file.getName());
		else
			fileBean.setAppName(appName);

		// An empty logo array is treated like no logo.
		if (obyte != null && obyte.length > 0)
			fileBean.setLogo(obyte);

		fileBean.setFileName(this.file.getName());
		fileBean.setSize(file.length());
		fileBean.setPath(this.file.getPath());

		fileBean.setMold(mold);
		fileBean.setType(oType);
		UdpVo udpVo = getShareConfig();
		fileBean.setSender(udpVo);
		fileBean.setSavePath(this.source.getSaveDir());
		return fileBean;
	}

	/**
	 * 获取配置
	 * 
	 * @return UdpVo
	 */
	private UdpVo getShareConfig() {
		return UserInfoHelper.buildDeviceInfo(context,
				"mmy_tcp_share_file");
	}

	/**
	 * Builds a record for insert or update; run() uses state 0 on acceptance, 1 for success, 2 for
	 * cancelled or peer-stopped, 3 for failure. insertTime is fixed on the first call, so later
	 * updates keep the same time and the ObjectCache key built from it stays valid.
	 */
	private FileRecord buildRecord(FileDataVo data, long id, int state)
	{
		FileRecord record = new FileRecord();
		record.setId(id);
		// The receiver name comes from the static target user on MuenActivity, which must be set
		// before a transfer runs.
		record.setReceiverName(MuenActivity.targetUser.getName());
		record.setSenderName(this.userId);
		record.setFileName(data.getFileName());
		record.setFileType(data.getType());
		record.setFileMold(data.getMold());
		record.setAppName(data.getAppName());
		record.setPath(data.getPath());
		record.setSize(data.getSize());
		record.setImageData(data.getLogo());
		record.setTransferState(state);
		record.setAppPackageName(data.getAppPackageName());
		record.setAppVersionCode(data.getAppVersionCode());
		record.setAppVersionName(data.getAppVersionName());
		record.setMovieDuration(data.getMovieDuration());
		record.setMd5(data.getMd5());
		if (insertTime == 0)
			insertTime = System.currentTimeMillis();
		record.setInsertTime(insertTime);
		
		return record;
	}
	
	/**
	 * Copies every field except md5, so each resend gets its own. A new instance matters because
	 * ObjectOutputStream writes only a back-reference for an object it has already sent, so a
	 * changed md5 on the same instance would not reach the peer.
	 */
	private FileDataVo copyInfo(FileDataVo info)
	{
		FileDataVo newInfo = new FileDataVo();
		newInfo.setAppName(info.getAppName());
		newInfo.setFileName(info.getFileName());
		newInfo.setSize(info.getSize());
		newInfo.setPath(info.getPath());
		newInfo.setLogo(info.getLogo());
		newInfo.setType(info.getType());
		newInfo.setMold(info.getMold());
		newInfo.setSender(info.getSender());
		newInfo.setSavePath(info.getSavePath());
		newInfo.setAppPackageName(info.getAppPackageName());
		newInfo.setAppVersionCode(info.getAppVersionCode());
		newInfo.setAppVersionName(info.getAppVersionName());
		newInfo.setMovieDuration(info.getMovieDuration());
		
		return newInfo;
	}
	
	private String getDisplayName(FileDataVo data)
	{
		// apk entries show the app name and everything else the file name; the mold comparison
		// here ignores case.
		return data.getMold().toLowerCase().equals("apk") ? data.getAppName()
				: data.getFileName();
	}
	
	/**
	 * If the ObjectOutputStream cannot be created, the error is only logged and oos stays null, so
	 * the first sendObject in run() throws into its catch before any record exists. userId is the
	 * name of the first stored user, so at least one must exist.
	 */
	private void openStreams()
	{
		// 打开输出流
		try {
			// 将一个对象写入一个流
			this.oos = new ObjectOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			logError(e);
		}

		// 获取数据库操作对象
		this.recordStore = TransferStoreFactory.createStore(
				context, "sender");

		// 获取当前用户id
		this.userId = ((UserInfo) DeviceStoreFactory
				.createStore(context, "user").list().get(0)).getUserName();
	}
	
	/**
	 * Broadcasts the record on mmy_mc_sender_change; run() passes type 1 when the record is first
	 * inserted and 2 for every later state change.
	 */
	private void broadcastState(long id, FileRecord record, int type, int transferState)
	{
		Intent sent = new Intent("mmy_mc_sender_change");
		sent.putExtra("id", id);
		sent.putExtra("type", type);
		sent.putExtra("bean", record);
		sent.putExtra("transfer_state", transferState);
		context.sendBroadcast(sent);
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Runs the whole exchange on the calling thread; finished is set at the end whether the peer
	 * accepted, refused or an exception occurred.
	 */
	public void run() {
		
		openStreams();
		FileDataVo fileDataVo = null;
		long insertId = 0;
		
		try {
			
			log("***  发送数据验证请求  ****");
			
			// The first description carries no md5; the peer answers it with one text line.
			fileDataVo = buildFileInfo();
			
			sendObject(socket,fileDataVo);
			
			// onError carries status text here, not only errors.
			listener.onError("发送数据验证请求 目标端口：" + socket.getPort() + "\n地址: "
					+ socket.getInetAddress());
		
			// Uses the description's size because totalSize is not set until after acceptance;
			// sentSize is still 0 at this point.
			listener.onProgress(fileDataVo, fileDataVo.getSize(),
					sentSize, System.currentTimeMillis());
			
			// Raw file bytes go to the same socket output that oos wraps; since sendObject flushes
			// each object, objects and file bytes reach the peer in the order written.
			OutputStream outputStream = socket.getOutputStream();
			java.io.InputStream inputStream = socket.getInputStream();
			
			@SuppressWarnings("unused")
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					outputStream), true);

			// The peer's replies are read line by line: accept or refuse, then the resume offset,
			// then one line after the file body.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));

			// 接收连接B后返回的消息
			String result = br.readLine();
			log("返回的消息：  " + result);
			listener.onError("返回的消息：  " + result);
			
			if (result != null
					&& result
							.equals("tcp_mmy_miaochuan_request_verify_connect_ok")) {// 双方连接验证成功
				
				listener.onError("服务端同意接收完整数据");

				// The record starts in state 0 with id 0; the id assigned on insert is copied back
				// before broadcasting and building the cache key.
				FileRecord tcpSendClientRecord = buildRecord(fileDataVo, 0,
						0);

				insertId = insertRecord(tcpSendClientRecord);
				
				tcpSendClientRecord.setId(insertId);
				
				broadcastState(insertId, tcpSendClientRecord, 1, 0);
				
				// Example: insertId 12 with insert time 1000 gives the key 12_1000.
				String k = insertId+"_"+ tcpSendClientRecord.getInsertTime();
				ObjectCache.getInstance().put(k, transferTarget,1);
				log("记录到 map : "+k);
				totalSize = file.length();
				
				String md5 = null;// 文件的md5，大文件在单独线程中计算
				// Example: a 2 GiB file exceeds maxDirectSize, so md5 stays null in the second
				// description and is computed while the file is sent; a 10 MB file is hashed here
				// before sending.
				if(totalSize > maxDirectSize)
				{
					log("需要分线程计算md5");
					this.md5Thread = new Md5Thread(this, file);
					new Thread(this.md5Thread).start();
				}
				else
				{
					md5 = Md5Util.md5OfFile(file.getAbsolutePath());
				}
				
				FileDataVo newDataVo = copyInfo(fileDataVo);
				
				newDataVo.setMd5(md5);
				sendObject(socket,newDataVo);
				// 将文件名及长度传给B
				
				result = br.readLine();// 接收到服务端的消息
				
				log("返回的消息：  " + result);
				// 服务端返回已接收的大小，从该位置继续发送
				long skipSize = Long.valueOf(result);
				// The peer's line is parsed as the byte count it already holds; a missing or
				// non-numeric line throws, and the catch below marks the record failed. Example: a
				// 10 MB file with 4 MB received is skipped to 4 MB and the last 6 MB are sent.
				FileInputStream fis = new FileInputStream(file);
				fis.skip(skipSize);
				
				// sentSize starts at the offset so progress and the final sentSize == totalSize
				// check include the bytes the peer already had.
				this.sentSize = skipSize;
				
				boolean state = transfer(insertId, fis, outputStream, fileDataVo);
				
				// 显示传输的最终结果
				if (isCancelled()) {
					
					// On cancel the record becomes state 2, and no further line is read from the
					// peer nor a final md5 sent.
					FileRecord record = buildRecord(newDataVo, insertId, 2);

					updateRecord(record);
					
					broadcastState(insertId, record, 2, 2);
					
					listener.onError("取消分享文件");
					
					listener.onMessage(newDataVo, "取消分享文件");
					
				} else {
					 // One line from the peer is awaited after the body before the final md5 goes
					 // out; its content is only logged.
					 String t = br.readLine();
					 log("接收到server 的消息: "+t);
					 FileDataVo newDataVo1 = copyInfo(fileDataVo);
					 if(totalSize > maxDirectSize)
					 {
						 // Polls every 200 ms until the background hash is done, so a large file's
						 // md5 can still hold up the final send.
						 while (this.md5Thread.isComputing()) {
							 Thread.sleep(200);
						}
						 md5 = this.md5Thread.getMd5();
					 }
					 newDataVo1.setMd5(md5);					 
					 sendObject(socket, newDataVo1);//发送md5
					// A false result means transfer() hit an exception, recorded as state 3.
					if (!state) {
						FileRecord record = buildRecord(newDataVo1, insertId, 3);
						updateRecord(record);
						
						broadcastState(insertId, record, 2, 3);
						
						listener.onError("分享文件失败，请重试。");
						
						listener.onMessage(newDataVo1, "分享文件失败，请重试。");
						
					} else {
						// When every byte was counted the record becomes state 1; otherwise state
						// 2, with a message that the peer stopped receiving.
						if (this.sentSize == this.totalSize) {
							
							FileRecord record = buildRecord(newDataVo1, insertId, 1);
							updateRecord(record);
							
							broadcastState(insertId, record, 2, 1);
							
							listener.onError("成功发送");
							
							listener.onMessage(newDataVo1, "成功发送");
							
						} else {
							
							FileRecord record = buildRecord(newDataVo1, insertId, 2);
							updateRecord(record);
							
							broadcastState(insertId, record, 2, 2);
							
							String msg="对方中止接收："+getDisplayName(fileDataVo);
							listener.onError(msg);
							listener.onMessage(newDataVo1, msg);
						}
					}

					// The socket is closed only on this accepted, non-cancelled path.
					socket.close();
					connected = false;
					
				}
				
			}else if(result != null&&
					result.equals("tcp_mmy_miaochuan_request_verify_connect_not"))
			{
				// On refusal no record is written; onMessage gets a null description and
				// onConnected is signalled.
				String msg = "对方拒绝接收："+getDisplayName(fileDataVo);
				
				listener.onError(msg);
				
				listener.onMessage(null, msg);
				
				listener.onConnected();
			}

		} catch (Exception e) {
			logError(e);
			// 记录已插入后出错（读取续传位置、传输等）：记为取消或失败并告知界面
			if (insertId > 0) {
				// Errors after the record exists become state 2 if cancel() had been called, else
				// 3; errors before insertion are only logged.
				int state = isCancelled() ? 2 : 3;
				String msg = isCancelled() ? "取消分享文件" : "分享文件失败，请重试。";
				FileRecord record = buildRecord(fileDataVo, insertId, state);
				updateRecord(record);
				broadcastState(insertId, record, 2, state);
				listener.onError(msg);
				listener.onMessage(fileDataVo, msg);
			}
		}

		finished = true;
	}
	
	/**
	 * Rewrites the stored record with the same id; relies on openStreams() having set recordStore.
	 */
	public long updateRecord(FileRecord tcpSendClientRecord) {
		return this.recordStore.update(tcpSendClientRecord);
	}
}
