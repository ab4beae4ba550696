/*
 * Computes a file's MD5 on its own thread; callers poll isComputing() until it turns false and
 * then read getMd5(), both fields being volatile for that cross-thread handoff.
 */
package com.android.miaochuan.bussiness.transfer;

import com.android.miaochuan.util.Md5Util;

import java.io.File;

class Md5Thread implements Runnable
{
	private File file = null;
	private volatile String md5 = null;
	private volatile boolean computing = true;
	final SocketFileSender sender;
	
	public Md5Thread(SocketFileSender socketfilesender, File file)
	{
		this.sender = socketfilesender;
		this.file = file;
	}

	public String getMd5()
	{
		return md5;
	}
	
	public boolean isComputing()
	{
		return computing;
	}

	public void run()
	{
		this.md5 = Md5Util.md5OfFile(this.file.getAbsolutePath());
		this.computing = false;
	}

}
