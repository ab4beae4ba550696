/*
 * Runs one incoming file transfer on its own thread, using the socket streams and the first
 * FileDataVo that RequestDispatcher has read. It reports the offer through callback.onConnect and
 * then blocks in wait() on itself until it is woken with a decision. On acceptance it inserts a
 * record and replies ok. It reads a second FileDataVo that names the target file, tells the sender
 * how many bytes it already holds, and appends the rest of the stream. After a finish line it
 * reads a third FileDataVo whose md5 is checked against the saved file. Each stage updates the
 * record state, broadcasts it and reports through callback.onResult.
 */
package com.android.miaochuan.bussiness.transfer.server;

import android.content.Intent;
import android.os.Environment;

import com.android.miaochuan.bussiness.cache.ObjectCache;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.transfer.FileDataVo;
import com.android.miaochuan.util.Md5Util;
import com.android.miaochuan.util.ProgressCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

public class FileReceiveTask implements Runnable {

	/**
	 * Supplies the context, user name, record DAO, callback and logging used throughout.
	 */
	final RequestDispatcher owner;
	private Socket socket;

	private long totalSize;
	private long receivedSize;
	private OutputStream outputStream;
	private InputStream inputStream;
	private ObjectInputStream objectInput;
	private FileDataVo request;

	public FileReceiveTask(RequestDispatcher dispatcher, Socket socket,
			InputStream inputStream, ObjectInputStream objectInput,
			OutputStream outputStream, FileDataVo request) {
		this.owner = dispatcher;
		this.socket = null;

		this.totalSize = 0L;
		this.receivedSize = 0L;

		this.outputStream = null;
		this.inputStream = null;
		this.objectInput = null;
		this.request = null;

		this.socket = socket;
		this.inputStream = inputStream;
		this.objectInput = objectInput;
		this.outputStream = outputStream;
		this.request = request;
	}

	/**
	 * Read once wait() returns; it defaults to true, so the transfer goes ahead unless
	 * setAccepted(false) is called before the wake-up.
	 */
	private boolean accepted = true;

	/**
	 * Checked on every read in writeStream; once set, the copy stops at the next chunk.
	 */
	private boolean cancelled = false;
	private boolean finished = false;
	private long insertTime = 0; // 记录的插入时间，更新时保持不变（ObjectCache 的 key 用到它）

	/**
	 * Broadcasts the record under action mmy_mc_receiver_change; run() passes type 1 after the
	 * insert and 2 for later updates, and transfer_state repeats the state stored in the record.
	 */
	private void broadcastState(long id, FileRecord bean, int what,
			int transferState) {
		Intent intent = new Intent("mmy_mc_receiver_change");
		intent.putExtra("id", id);
		intent.putExtra("type", what);
		intent.putExtra("bean", bean);
		intent.putExtra("transfer_state", transferState);
		owner.context.sendBroadcast(intent);
	}

	/**
	 * Prefixes the first eight md5 characters, e.g. md5 "abcdef0123..." and name "a.txt" give
	 * "abcdef01a.txt"; a non-null md5 needs at least eight characters or substring throws.
	 */
	private void fixFileName(FileDataVo bean) {
		String md5 = bean.getMd5();
		if (md5 != null) {
			String prefix = md5.substring(0, 8);
			bean.setFileName(prefix + bean.getFileName());
		}
	}

	/**
	 * Stores the path as external storage / savePath / fileName; the first call fixes insertTime
	 * and every later rebuild of this transfer reuses it.
	 */
	private FileRecord buildBean(FileDataVo bean, long id, int transferState) {
		FileRecord msgBean = new FileRecord();
		msgBean.setId(id);

		msgBean.setReceiverName(owner.userName);
		msgBean.setSenderName(bean.getSender().getName());

		String fileName = bean.getFileName();
		msgBean.setFileName(fileName);
		msgBean.setFileType(bean.getType());
		msgBean.setFileMold(bean.getMold());
		msgBean.setAppName(bean.getAppName());

		File storeDir = new File(Environment.getExternalStorageDirectory(),
				bean.getSavePath());
		File storeFile = new File(storeDir, bean.getFileName());
		msgBean.setPath(storeFile.getAbsolutePath());
		msgBean.setSize(bean.getSize());
		msgBean.setTransferState(transferState);
		msgBean.setImageData(bean.getLogo());

		msgBean.setAppPackageName(bean.getAppPackageName());
		msgBean.setAppVersionCode(bean.getAppVersionCode());
		msgBean.setAppVersionName(bean.getAppVersionName());

		msgBean.setMovieDuration(bean.getMovieDuration());
		msgBean.setMd5(bean.getMd5());

		if (insertTime == 0)
			insertTime = System.currentTimeMillis();
		msgBean.setInsertTime(insertTime);
		return msgBean;
	}

	private void writeLine(PrintWriter writer, String text) {
		writer.println(text);
	}

	/**
	 * The value returned by the DAO becomes the record id used for progress, broadcasts and the
	 * cache key.
	 */
	public long insertRecord(FileRecord bean) {
		return owner.recordDao.save(bean);
	}

	/**
	 * Quotes are doubled in both values and rows come newest first; the first row is returned only
	 * when the query yields more than one row, else null.
	 */
	public FileRecord findRecord(String path, String md5) {
		final String condition = "file_path='" + escapeSql(path)
				+ "' and file_md5='" + escapeSql(md5) + "'";
		final List<?> list = owner.recordDao.query(condition, null, null, null,
				"insert_time desc");

		final FileRecord bean = (list != null && list.size() > 1) ? (FileRecord) list
				.get(0) : null;
		return bean;
	}

	// 转义单引号，避免对方传来的路径或MD5改变查询条件
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// 对方传来的保存目录和文件名只能落在 mmywifiap 目录之内
	private boolean isInsideStore(FileDataVo bean) throws IOException {
		File root = new File(Environment.getExternalStorageDirectory(), "mmywifiap");
		File storeFile = new File(new File(Environment.getExternalStorageDirectory(),
				bean.getSavePath()), bean.getFileName());
		return storeFile.getCanonicalPath().startsWith(
				root.getCanonicalPath() + File.separator);
	}

	public void setAccepted(boolean v) {
		this.accepted = v;
	}

	/**
	 * Creates the target directory first; any exception, including one from mkdirs or writeStream
	 * setup, yields false.
	 */
	public boolean receiveFile(long id, InputStream inputStream,
			FileDataVo bean) {
		boolean success = false;
		try {
			final File storeDir = new File(
					Environment.getExternalStorageDirectory(),
					bean.getSavePath());
			final File scanFile = new File(storeDir, bean.getFileName());

			storeDir.mkdirs();
			success = writeStream(id, inputStream, scanFile, bean);
		} catch (Exception e) {
			owner.logError(e);
			success = false;
		}
		return success;
	}

	/**
	 * Opens in append mode so bytes already on disk stay for a resumed transfer, and copies until
	 * receivedSize reaches totalSize, the stream ends or cancelled is set. Progress is saved and
	 * reported on every 11th read, since counter climbs from 0 to 10 first, and once more after
	 * the loop.
	 */
	public boolean writeStream(long id, InputStream inputStream,
			File storeFile, FileDataVo bean) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(storeFile, true);
			bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[1024 * 20];// 20KB
			int length = -1;
			int counter = 0;
			while (receivedSize < this.totalSize) {

				length = inputStream.read(buffer);
				if (length != -1 && !cancelled) {
					bos.write(buffer, 0, length);
					receivedSize += length;
					if (counter < 10) {
						counter++;
					} else {
						counter = 0;
						if (receivedSize != this.totalSize) {
							ProgressCache.getInstance().saveProgress(id,
									receivedSize, totalSize, 0);
							owner.callback.onProgress(bean, this.totalSize,
									receivedSize, System.currentTimeMillis());
						}
					}
				} else {
					// 流已读完或传输已被取消
					break;
				}
			}
			owner.logMessage("接收完成");
			ProgressCache.getInstance().saveProgress(id, receivedSize,
					totalSize, 0);
			owner.callback.onProgress(bean, this.totalSize, receivedSize,
					System.currentTimeMillis());
			bos.flush();
			bos.close();
			fos.close();
			// True even when end of stream or cancel stopped the copy early; run() detects that by
			// comparing receivedSize with totalSize.
			return true;
		} catch (Exception e) {
			owner.logError(e);
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e1) {
					owner.logError(e1);
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					owner.logError(e1);
				}
			}
			return false;
		}
	}

	/**
	 * 开始接收文件信息时检查是否已经接收过该文件
	 */
	public boolean verifyFile(FileDataVo request, String savePath) {
		// A matching record counts as verified; without one, the file on disk counts only if it is
		// non-empty and exactly the announced size, e.g. size 1000 with a 1000-byte file gives
		// true and with a 400-byte file false.
		boolean verified = true;
		FileRecord dbFile = findRecord(savePath, request.getMd5());
		if (dbFile == null) {
			// 获取用户存储的文件路径，断点续传
			File storeDir = new File(Environment.getExternalStorageDirectory(),
					request.getSavePath());
			File storeFile = new File(storeDir, request.getFileName());
			verified = storeFile.length() == request.getSize()
					&& storeFile.length() > 0;
		}
		return verified;
	}

	public long updateRecord(FileRecord bean) {
		return owner.recordDao.update(bean);
	}

	public void setCancelled(boolean b) {
		this.cancelled = b;
	}

	private String resolveFileName(FileDataVo bean) {
		String fileName = null;
		if (bean.getMold().toLowerCase().equals("apk")) {
			fileName = bean.getAppName();
		} else {
			fileName = bean.getFileName();
		}
		return fileName;
	}

	@Override
	public void run() {
		try {

			FileDataVo fileBean = request;
			// Autoflush makes each println reach the sender at once; these lines are the protocol
			// replies.
			PrintWriter oos = new PrintWriter(new OutputStreamWriter(
					this.outputStream), true);
			// 回调，等待用户点击接收或取消，这个时候文件信息已经接收完成
			owner.callback.onConnect(this, fileBean, socket.getInetAddress(),
					socket.getPort());
			// wait() needs this object's monitor, so whatever decides on the offer must notify on
			// this same task while holding its lock.
			synchronized (this) {
				wait();
			}
			if (accepted) {
				// 接受文件
				this.totalSize = fileBean.getSize();

				FileRecord bean = buildBean(fileBean, 0L, 0);

				// The record exists before the ok reply is sent, so its id is ready for progress
				// saving and the cache key.
				long id = insertRecord(bean);
				bean.setId(id);
				broadcastState(id, bean, 1, 0);

				// For example, id 7 and insertTime 123456 give the key "7_123456".
				String key = "" + id + "_" + bean.getInsertTime();
				ObjectCache.getInstance().put(key, this, 2);

				// 这个标识告诉对方，我同意接收文件，收到之后就知道可以传输文件了。
				writeLine(oos, "tcp_mmy_miaochuan_request_verify_connect_ok");

				// The second object carries the save path and name actually used for writing; the
				// name gets the md5 prefix and the path is checked before the disk is touched.
				FileDataVo bean1 = (FileDataVo) objectInput.readObject();
				fixFileName(bean1);
				// The IOException goes to the outer catch, which only logs it, so the record stays
				// at state 0 and onResult is not called.
				if (!isInsideStore(bean1)) {
					throw new IOException("保存路径超出 mmywifiap 目录：" + bean1.getSavePath() + bean1.getFileName());
				}
				bean = buildBean(bean1, id, 0);
				updateRecord(bean);

				File storeDir = new File(
						Environment.getExternalStorageDirectory(),
						bean1.getSavePath());
				File storeFile = new File(storeDir, bean1.getFileName());

				// The absolute path matches the form buildBean stores, so findRecord can find an
				// earlier record of the same file.
				boolean verifyResult = this.verifyFile(bean1,
						storeFile.getAbsolutePath());

				// The reply is the resume offset: the current file length when verified, otherwise
				// "0" after deleting the file.
				if (verifyResult) {
					// 已经存在文件
					long progress = storeFile.length();
					writeLine(oos, progress + "");
					// For example, if a record matches and 400 of 1000 bytes are on disk, the
					// reply is "400" and writeStream reads until 600 more bytes arrive.
					this.receivedSize = progress;
				} else {
					// 覆盖之前的文件，删除文件
					try {
						storeFile.delete();
					} catch (Exception e) {

					}
					writeLine(oos, "0");
					this.receivedSize = 0;
				}
				boolean receiveResult = receiveFile(id, inputStream, bean1);
				owner.logMessage("server 接收完成，开始读消息" + verifyResult
						+ receiveResult + "  progress = " + receivedSize
						+ "   fileSize = " + totalSize);
				// 验证接收结果，如果文件没有接收完，说明失败了。
				if (receiveResult && totalSize != receivedSize) {
					if (this.cancelled) {
						// 取消传输
						// 更新数据库
						bean = buildBean(bean1, id, 2);
						updateRecord(bean);
						broadcastState(id, bean, 2, 2);
						// Only a file at least as long as announced is removed; a shorter partial
						// file stays on disk.
						if (storeFile.length() >= bean1.getSize()) {
							storeFile.delete();
						}
						owner.callback.onResult(
								bean1,
								"tcp_mmy_miaochuan_request_verify_connect_not",
								false, resolveFileName(bean1) + "已经取消.");
					} else {
						bean = buildBean(bean1, id, 2);
						updateRecord(bean);
						broadcastState(id, bean, 2, 2);
						if (storeFile.length() >= bean1.getSize()) {
							storeFile.delete();
						}
						owner.callback.onResult(
								bean1,
								"tcp_mmy_miaochuan_request_verify_connect_not",
								false,
								resolveFileName(bean1)
										+ "接收失败，数据不完整，请让对方重新分享.");
					}
				} else {
					// Tells the sender the bytes are stored; the sender then sends a third
					// FileDataVo that carries the md5 to check.
					writeLine(oos, "tcp_mmy_miaochuan_server_save_data_finish");

					FileDataVo bean2 = null;
					bean2 = (FileDataVo) objectInput.readObject();
					// 用写入数据时的目录和文件名（大文件第二次收到的信息没有md5，文件名没有前缀）
					bean2.setSavePath(bean1.getSavePath());
					bean2.setFileName(bean1.getFileName());
					owner.logMessage("server 独到了消息： " + bean2);
					// False here means writeStream threw, so state 3 is recorded without an md5
					// check.
					if (receiveResult) {
						// 信息接收完成
						String savedFilePath = "";
						{
							bean = buildBean(bean2, id, 4);
							updateRecord(bean);
							broadcastState(id, bean, 2, 4);
							File storeDir1 = new File(
									Environment
											.getExternalStorageDirectory(),
									bean2.getSavePath());
							File storeFile1 = new File(storeDir1,
									bean2.getFileName());
							savedFilePath = storeFile1.getAbsolutePath();
							bean2.setPath(savedFilePath);
						}

						// 验证文件MD5
						{
							// Both md5 values must be non-null and equal for state 1; otherwise
							// state 3 is recorded and a file at least the announced size is
							// deleted.
							String md5OfFile = Md5Util.md5OfFile(savedFilePath);
							if (md5OfFile != null && bean2.getMd5() != null
									&& md5OfFile.equals(bean2.getMd5())) {
								bean = buildBean(bean2, id, 1);
								updateRecord(bean);
								broadcastState(id, bean, 2, 1);
								owner.callback.onResult(
										bean2,
										"tcp_mmy_miaochuan_request_verify_connect_not",
										true,
										resolveFileName(bean2) + "接收完成");

							} else {
								bean = buildBean(bean2, id, 3);
								updateRecord(bean);
								broadcastState(id, bean, 2, 3);
								File storeDir1 = new File(
										Environment
												.getExternalStorageDirectory(),
										bean2.getSavePath());
								File storeFile1 = new File(storeDir1,
										bean2.getFileName());
								if (storeFile1.length() >= bean2.getSize()) {
									storeFile1.delete();
								}
								owner.callback.onResult(
										bean2,
										"tcp_mmy_miaochuan_request_verify_connect_not",
										false, resolveFileName(bean2)
												+ "接收失败，请让对方重新分享。");
							}
						}
					} else {
						bean = buildBean(bean2, id, 3);
						updateRecord(bean);
						broadcastState(id, bean, 2, 3);
						owner.callback.onResult(
								bean2,
								"tcp_mmy_miaochuan_request_verify_connect_not",
								false, resolveFileName(bean2)
										+ "接收失败，请让对方重新分享。");
					}
				}
			} else {
				// Declined offer: the sender gets the "not" line and no record is written.
				writeLine(oos, "tcp_mmy_miaochuan_request_verify_connect_not");
				owner.callback.onResult(fileBean,
						"tcp_mmy_miaochuan_request_verify_connect_not",
						false, "对方取消分享：" + resolveFileName(fileBean));
			}
		} catch (Exception e) {
			// Failures at any stage, including an interrupted wait(), end here and are only
			// logged.
			owner.logError(e);
		}
	}

}
