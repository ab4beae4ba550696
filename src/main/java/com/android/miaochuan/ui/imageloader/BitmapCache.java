package com.android.miaochuan.ui.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.store.DeviceDao;
import com.android.miaochuan.bussiness.support.ImageCache;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.Md5Util;
import com.android.miaochuan.util.PackageUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片缓存：缩略图、视频缩略图、大图、头像和apk信息在后台线程加载，回调在主线程执行。
 * 缩略图的磁盘缓存与 ImageCache 共用(mmywifiap/small_image/)，发送文件时从那里读取。
 */
public class BitmapCache {
	private static BitmapCache instance = null;
	/**
	 * 内存缓存，key 为路径(视频缩略图加 "_void"，大图加 "_big")
	 */
	private Map bitmaps = new HashMap();
	/**
	 * 好友头像，连接页面关闭时由 recycleAll 回收
	 */
	private Map logos = new HashMap();
	/**
	 * Callbacks are posted here so they run on the main thread, whichever thread loaded the
	 * bitmap.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Two worker threads, so at most two loads run at once; the rest wait in the executor's queue.
	 */
	private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			synchronized (BitmapCache.class) {
				if (instance == null) {
					instance = new BitmapCache();
				}
			}
		}
		return instance;
	}

	private void logError(Throwable e) {
		LogUtil.logException(getClass().toString(), e);
	}

	/**
	 * Uses the same lock as putBitmap and the logo store. An entry whose bitmap was cleared by the
	 * GC or recycled is dropped, so the caller gets null and loads again.
	 */
	private synchronized Bitmap getBitmap(Map cache, String key) {
		SoftReference ref = (SoftReference) cache.get(key);
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			cache.remove(key);
		}
		return null;
	}

	private Bitmap getBitmap(String key) {
		return getBitmap(bitmaps, key);
	}

	/**
	 * A null bitmap is never stored, so a failed load is tried again on the next request.
	 */
	public synchronized void putBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			bitmaps.put(key, new SoftReference(bitmap));
		}
	}

	/**
	 * 在主线程回调
	 */
	private void deliver(final BitmapCallback callback, final Bitmap bitmap, final String key) {
		if (callback != null) {
			handler.post(new Runnable() {
				public void run() {
					callback.onBitmapLoaded(bitmap, key);
				}
			});
		}
	}

	/**
	 * 图片缩略图：有缓存时直接返回，否则 delay 毫秒后在后台生成并回调，本次返回null
	 */
	public Bitmap loadSmallImage(final Context context, final String path, long delay, final BitmapCallback callback) {
		// On a hit the bitmap is returned at once. On a miss this always returns null, and the
		// result arrives only through the callback.
		Bitmap bitmap = getBitmap(path);
		if (bitmap != null) {
			return bitmap;
		}
		executor.schedule(new Runnable() {
			public void run() {
				Bitmap result = null;
				try {
					ImageCache cache = ImageCache.getInstance();
					result = cache.loadBitmap(context, path);
					// 未命中时 ImageCache 先生成并缓存缩略图，本次返回null，再取一次
					if (result == null) {
						result = cache.loadBitmap(context, path);
					}
					putBitmap(path, result);
				} catch (Exception e) {
					logError(e);
				}
				// Delivered even on failure, with a null bitmap, so the caller is always answered.
				deliver(callback, result, path);
			}
		}, delay, TimeUnit.MILLISECONDS);
		return null;
	}

	/**
	 * 只取已经生成的缩略图(内存或磁盘缓存)，不重新解码
	 */
	public Bitmap decodeLocalImage(String key) {
		Bitmap bitmap = getBitmap(key);
		if (bitmap == null) {
			bitmap = ImageCache.getInstance().loadFromCache(key);
			// putBitmap ignores null, so a miss is not remembered and the next call looks again.
			putBitmap(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * 生成视频缩略图，存入内存和磁盘缓存(key 为 path + "_void")
	 */
	private Bitmap makeVideoThumbnail(Context context, String path) {
		// The suffix keeps the video thumbnail apart from an image thumbnail stored under the bare
		// path.
		String key = path + "_void";
		Bitmap bitmap = decodeLocalImage(key);
		if (bitmap == null) {
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			if (frame != null) {
				Resources res = context.getResources();
				int width = res.getDimensionPixelSize(R.dimen.def_bitmap_width_common);
				int height = res.getDimensionPixelSize(R.dimen.def_bitmap_height_common);
				// extractThumbnail scales and crops the frame to the common size taken from
				// resources.
				bitmap = ThumbnailUtils.extractThumbnail(frame, width, height);
				putBitmap(key, bitmap);
				// Also written to disk under a name derived from the suffixed key, so it survives
				// loss of the memory entry.
				ImageCache.getInstance().saveToCache(BitmapUtil.bitmapToBytes(bitmap), Md5Util.toHex(key.getBytes()));
			}
		}
		return bitmap;
	}

	/**
	 * 视频缩略图：有缓存时直接返回，否则在后台生成并以 path 回调，本次返回null
	 */
	public Bitmap loadVideoThumbnail(final Context context, final String path, final BitmapCallback callback) {
		// Looks up the suffixed key but calls back with the bare path.
		Bitmap bitmap = getBitmap(path + "_void");
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap result = null;
				try {
					result = makeVideoThumbnail(context, path);
				} catch (Exception e) {
					logError(e);
				}
				deliver(callback, result, path);
			}
		});
		return null;
	}

	/**
	 * 视频缩略图，同步生成，失败时返回null
	 */
	public Bitmap getVideoThumbnail(Context context, String path) {
		// Blocks the calling thread while the video frame is decoded.
		try {
			return makeVideoThumbnail(context, path);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	/**
	 * 大图：有缓存(path + "_big")时直接返回，否则在后台按 size 缩小解码并以 path 回调，本次返回null
	 */
	public Bitmap loadBigImage(final String path, final BitmapCallback callback, final int size) {
		Bitmap bitmap = getBitmap(path + "_big");
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap result = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// First pass reads only the dimensions; no pixels are allocated. An unreadable
					// file leaves the sizes non-positive, the loop below never runs, and the
					// decode returns null.
					BitmapFactory.decodeFile(path, options);
					// 短边不小于 size
					int sample = 1;
					// Doubles the sample while both halved sides stay at least size. Example: a
					// 4000x3000 image with size 700 gives sample 4 (1000x750), because sample 8
					// would give 500x375.
					while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
						sample *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = sample;
					result = BitmapFactory.decodeFile(path, options);
					putBitmap(path + "_big", result);
				} catch (Throwable e) {
					logError(e);
				}
				deliver(callback, result, path);
			}
		});
		return null;
	}

	/**
	 * apk信息：在后台解析并回调，本次返回null；图标由列表自己缓存(列表清空时回收)，这里不缓存
	 */
	public Map loadMap(final Context context, final String path, final MapCallback callback) {
		// Nothing is cached, so every call parses the apk again. callback must not be null,
		// because it is called without a check.
		executor.execute(new Runnable() {
			public void run() {
				final Map map = PackageUtil.getInstance(context).parseApkInfo(context, path);
				handler.post(new Runnable() {
					public void run() {
						callback.onMapLoaded(map, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 用户头像：按wifi mac(useName 为0)或名字(useName 为1)从各个表中查找头像数据，
	 * 回调的key为 key + "_" + useName
	 */
	public Bitmap loadLogo(Context context, final String key, final int useName, final DeviceDao[] daos,
			final BitmapCallback callback) {
		// useName is part of the key, so a lookup by MAC and a lookup by name for the same string
		// are cached separately.
		final String cacheKey = key + "_" + useName;
		Bitmap bitmap = getBitmap(logos, cacheKey);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap result = null;
				try {
					String selection = useName == 0 ? "wifi_mac=?" : "name=?";
					// Stops at the first user row with non-empty logo data, going through daos in
					// array order. No match, or an empty daos array, leaves the result null.
					for (int i = 0; i < daos.length && result == null; i++) {
						List users = daos[i].query(selection, new String[] { key }, null, null, null);
						for (int j = 0; users != null && j < users.size() && result == null; j++) {
							byte[] data = ((UserInfo) users.get(j)).getLogoData();
							if (data != null && data.length > 0) {
								result = BitmapFactory.decodeByteArray(data, 0, data.length);
							}
						}
					}
					if (result != null) {
						// Locks the same monitor as the synchronized methods that read and recycle
						// logos.
						synchronized (BitmapCache.this) {
							logos.put(cacheKey, new SoftReference(result));
						}
					}
				} catch (Exception e) {
					logError(e);
				}
				// Called back with cacheKey rather than key.
				deliver(callback, result, cacheKey);
			}
		});
		return null;
	}

	public Bitmap decodeAndCache(String key, byte[] data) {
		return ImageCache.getInstance().decodeAndCache(key, data);
	}

	/**
	 * Covers only the image cache; logos are released by recycleAll. The entry is removed even
	 * when its bitmap is already gone.
	 */
	public synchronized void recycle(String key) {
		SoftReference ref = (SoftReference) bitmaps.remove(key);
		if (ref != null) {
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Holds the lock for the whole list, so no load can store an entry partway through.
	 */
	public synchronized void recycleBitmaps(List keys) {
		for (Iterator it = keys.iterator(); it.hasNext();) {
			recycle((String) it.next());
		}
	}

	/**
	 * 回收全部好友头像
	 */
	public synchronized void recycleAll() {
		for (Iterator it = logos.values().iterator(); it.hasNext();) {
			Bitmap bitmap = (Bitmap) ((SoftReference) it.next()).get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		logos.clear();
	}
}
