/*
 * Creates files and directories relative to the external storage root. checkStorageMounted must
 * return true before the other methods are used, because it is what sets rootPath to the root with
 * a trailing slash.
 */
package com.android.miaochuan.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtil {
	private StorageUtil() {
	}

	private boolean storageReady;
	private String rootPath;
	private static StorageUtil instance = null;
	
	
	public static StorageUtil getInstance() {
		if (instance == null) {
			instance = new StorageUtil();
		}
		return instance;
	}

	public File createFile(String pathName) {
		File file = new File(rootPath + pathName);
		try {
			// The result of createNewFile and any IOException are ignored. The File is returned
			// whether or not it now exists.
			file.createNewFile();
		} catch (IOException ex) {
		}
		return file;
	}

	public File createDirectory(String dirName) {
		File dir = new File(rootPath + dirName);
		try {
			dir.mkdir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dir;
	}

	public boolean checkStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.rootPath = Environment.getExternalStorageDirectory() + "/";
			storageReady = true;
		} else {
			storageReady = false;
		}
		return storageReady;
	}

	public boolean exists(String path) {
		File file = new File(rootPath + path);
		return file.exists();
	}
	
	public void createDirectories(String path) {
		final String pathSep = "/";
		String[] paths = path.split(pathSep);
		StringBuilder pathBuilder = new StringBuilder("");
		// For "a/b" it checks "/a" and then "/a/b" under rootPath, creating each missing level
		// parent first, because mkdir creates only one level.
		for (int i = 0; i < paths.length; i++) {
			pathBuilder.append(pathSep + paths[i]);
			if (!exists(pathBuilder.toString())) {
				createDirectory(pathBuilder.toString());
			}
		}
	}
	
}
