package com.android.miaochuan.ui.imageloader;

import android.webkit.MimeTypeMap;

import com.android.miaochuan.bussiness.support.FileTypeChecker;
import com.android.miaochuan.util.AppConfig;

/**
 * 文件类型判断，参数可以是后缀(如 "JPG")或文件路径，不区分大小写
 */
public class FileTypes {

	/**
	 * 类型码2以后的后缀，下标加2即类型码(与文件图标表一致)
	 */
	private static final String[][] typeExtensions = {
			AppConfig.videoExtensions,			// 2 视频
			AppConfig.audioExtensions,			// 3 音频
			AppConfig.archiveExtensions,		// 4 压缩包
			{ "doc", "docx" },					// 5
			{ "xls", "xlsx" },					// 6
			{ "iso" },							// 7
			{ "pdf" },							// 8
			{ "ppt", "pptx" },					// 9
			{ "txt" },							// 10
			{ "wps" },							// 11
			{ "xml" },							// 12
			{ "html", "htm" } };				// 13

	public static boolean isApk(String type) {
		return FileTypeChecker.hasExtension(type, new String[] { "apk" });
	}

	public static boolean isImage(String type) {
		return FileTypeChecker.hasExtension(type, AppConfig.imageExtensions);
	}

	public static boolean isVideo(String type) {
		return FileTypeChecker.hasExtension(type, AppConfig.videoExtensions);
	}

	public static boolean isAudio(String type) {
		return FileTypeChecker.hasExtension(type, AppConfig.audioExtensions);
	}

	public static boolean isArchive(String type) {
		return FileTypeChecker.hasExtension(type, AppConfig.archiveExtensions);
	}

	/**
	 * 文档：doc、excel、pdf、ppt、txt、wps、xml、html
	 */
	public static boolean isDocument(String type) {
		int code = getTypeCode(type);
		// Codes 5 to 13 except 7, which is the iso code.
		return code >= 5 && code <= 13 && code != 7;
	}

	public static boolean isApkType(String type) {
		return isApk(type);
	}

	public static boolean isImageType(String type) {
		return isImage(type);
	}

	public static boolean isVideoType(String type) {
		return isVideo(type);
	}

	public static boolean isMusicType(String type) {
		return isAudio(type);
	}

	/**
	 * 0 图片，1 apk，2 视频，3 音频，4 压缩包，5 doc，6 excel，7 iso，8 pdf，9 ppt，10 txt，11 wps，
	 * 12 xml，13 html，14 未知
	 */
	public static int getTypeCode(String type) {
		// Order settles overlaps: image and apk are checked before the table, and the table in row
		// order, so an extension in two lists gets the lower code.
		if (isImage(type)) {
			return 0;
		}
		if (isApk(type)) {
			return 1;
		}
		for (int i = 0; i < typeExtensions.length; i++) {
			if (FileTypeChecker.hasExtension(type, typeExtensions[i])) {
				// Row index i maps to code i + 2, so reordering rows shifts every code and its
				// icon.
				return i + 2;
			}
		}
		return 14;
	}

	public static int getFileType(String type) {
		return getTypeCode(type);
	}

	/**
	 * 打开文件用的MIME类型
	 */
	public static String getMimeType(String path) {
		if (isApk(path)) {
			return "application/vnd.android.package-archive";
		}
		// With no dot, lastIndexOf returns -1 and the whole path is used as the extension.
		String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mimeType != null) {
			return mimeType;
		}
		// Used only when the platform table has no entry; a wildcard subtype still lets apps of
		// that kind offer to open the file.
		if (isImage(path)) {
			return "image/*";
		} else if (isVideo(path)) {
			return "video/*";
		} else if (isAudio(path)) {
			return "audio/*";
		}
		return "*/*";
	}
}
