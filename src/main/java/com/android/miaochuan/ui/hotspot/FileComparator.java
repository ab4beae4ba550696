/*
 * Orders FileLoadTask's entries with directories first, then by absolute path.
 */
package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.listener.FileBean;

import java.util.Comparator;

final class FileComparator implements Comparator{
	final FileLoadTask owner;
	FileComparator(FileLoadTask fileLoadTask){
		owner = fileLoadTask;
	}
	
	/**
	 * 根据名字和类型比较对象
	 * @param dbVo1
	 * @param dbVo2
	 * @return
	 */
	public int compareByKindThenPath(FileBean dbVo1, FileBean dbVo2){
		// Kind dominates: a directory (2) against a file (1) gives -1000000 plus the path
		// comparison, so the directory sorts first; entries of the same kind compare by path
		// alone.
		return (dbVo2.getDifference() - dbVo1.getDifference()) * 1000000
				+ dbVo1.getPath().compareTo(dbVo2.getPath()) ;
	}

	
	@SuppressWarnings("unchecked")
	public int compare(Object dbVo1, Object dbVo2) {
		return compareByKindThenPath((FileBean)dbVo1, (FileBean)dbVo2);
	}
}
