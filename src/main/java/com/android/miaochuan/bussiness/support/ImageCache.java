/*
 * Supplies thumbnail bitmaps for image paths from three tiers: a shared map of soft references
 * keyed by path, thumbnail files under an external-storage directory, and decoding the original
 * image. Files are named by the MD5 hex of the path bytes plus ".acme" and are read and written
 * through FileSerializer. The map and decode options are static and created by the first
 * getInstance call.
 */
package com.android.miaochuan.bussiness.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.android.miaochuan.R;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
    private static ImageCache instance = null;
    /**
     * Values are SoftReferences the collector may clear under memory pressure; every reader treats
     * a cleared or recycled bitmap as a miss.
     */
    private static HashMap softCache;
    private static BitmapFactory.Options decodeOptions = null;

    private ImageCache(){}

    public static ImageCache getInstance(){
        if(instance == null){
            synchronized (ImageCache.class){
                if(instance == null){
                    instance = new ImageCache();
                    softCache = new HashMap();
                    decodeOptions = new BitmapFactory.Options();
                }
            }
        }
        return instance;
    }

    private static void logError(java.lang.Throwable e){
        LogUtil.logException(ImageCache.class.toString(),e);
    }

    /**
     * Returns a live cached bitmap, otherwise decodes the full image without caching it; a missing
     * file throws FileNotFoundException, and the stream closes in finally even if decoding throws.
     */
    private synchronized Bitmap decodeFromFile(String imagePath) throws FileNotFoundException {
        Bitmap result = null;
        if(softCache.containsKey(imagePath)){
            SoftReference ref=(SoftReference) softCache.get(imagePath);
            result=(Bitmap)ref.get();
            if (result != null && !result.isRecycled()){
                return result;
            }
        }
        FileInputStream in = new FileInputStream(new File(imagePath));
        try {
            result = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
                logError(e);
            }
        }
        return result;
    }

    /**
     * Files under 1024 bytes, including a missing one whose length is 0, count as absent and give
     * null.
     */
    private byte[] readCacheFile(String fileName){
        File cacheDir = new File(Environment.getExternalStorageDirectory(),"mmywifiap/small_image/");
        cacheDir.mkdirs();
        File cacheFile = new File(cacheDir, fileName + ".acme");
        if(cacheFile.length() < 1024){
            return null;
        }
        return FileSerializer.getInstance().readBytes(cacheFile);
    }

    /**
     * 从内存或磁盘缓存取缩略图；未命中时生成并缓存缩略图，本次返回 null
     * */
    public Bitmap loadBitmap(Context context, String imagePath) {
        // Tries memory, then the disk thumbnail, then the original. On the last path the image is
        // cut to the common thumbnail size from resources, the thumbnail is cached in memory and
        // on disk, and the full bitmap is recycled, so the next call for that path returns the
        // thumbnail from the first check.
        Bitmap result = null;
        if(softCache.containsKey(imagePath)){
            SoftReference ref = (SoftReference) softCache.get(imagePath);
            result=(Bitmap) ref.get();
            if (result != null && !result.isRecycled()){
                return result;
            }
        }
       
        result=loadFromCache(imagePath);
        if(result!=null){
            softCache.put(imagePath, new SoftReference(result));
        }else{
            try{
                result=this.decodeFromFile(imagePath);
            }catch(java.lang.Exception e){
                logError( e);
            }
            if(result!=null){
                Resources res = context.getResources();
                int width = res.getDimensionPixelSize(R.dimen.def_bitmap_width_common);
                int height = res.getDimensionPixelSize(R.dimen.def_bitmap_height_common);
                Bitmap bitmap=ThumbnailUtils.extractThumbnail(result, width, height);
                softCache.put(imagePath, new SoftReference(bitmap));            
                result.recycle();
                result = null;
                result = bitmap;
                saveToCache(BitmapUtil.toBytes(bitmap),Md5Util.toHex(imagePath.getBytes()));
                return null;
            }else{
                return null;
            }
        }
        return result;
    }
    
    /**
     * fileName is the original image path, hashed here. RGB_565 uses two bytes per pixel, e.g. a
     * 100 by 100 thumbnail needs about 20,000 bytes instead of 40,000 for ARGB_8888;
     * inJustDecodeBounds ends false, so pixels are decoded.
     */
    public Bitmap loadFromCache(String fileName){
        Bitmap bitmap=null;
        byte[] bitmapBytes=readCacheFile(Md5Util.toHex(fileName.getBytes()));
        if(bitmapBytes != null){
            if(bitmapBytes.length > 0){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;
                options.inSampleSize=1;
                options.inJustDecodeBounds=false;
                options.inDither=false;
                options.inPurgeable=true;
                options.inTempStorage=new byte[bitmapBytes.length];
                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
            }
        }
        return bitmap;
    }
    
    /**
     * Returns the live cached bitmap, otherwise decodes bitmapBytes with loadFromCache's options
     * and caches the result even when decoding yields null, which later reads treat as a miss;
     * null bytes return null without touching the map.
     */
    public Bitmap decodeAndCache(String imagePath,byte[] bitmapBytes){
    	Bitmap bitmap=null;
		if(bitmapBytes != null){
            if(softCache.containsKey(imagePath)){
            	SoftReference ref=(SoftReference) softCache.get(imagePath);
                bitmap=(Bitmap) ref.get();
                if (bitmap != null && !bitmap.isRecycled()){
                    return bitmap;
                }
            }
            decodeOptions =new  BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inJustDecodeBounds = true;
            decodeOptions.inSampleSize=1;
            decodeOptions.inJustDecodeBounds=false;
            decodeOptions.inDither=false;
            decodeOptions.inPurgeable=true;
            decodeOptions.inTempStorage=new byte[bitmapBytes.length];
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, decodeOptions);
            softCache.put(imagePath, new SoftReference(bitmap));
        }
		return bitmap;
    }
    
    public void cacheBitmap(String imagePath, Bitmap bitmap) {
        softCache.put(imagePath, new SoftReference(bitmap));
    }

    /**
     * imagePath is used as the file's base name; loadBitmap passes the MD5 hex of the real path so
     * that readCacheFile finds the file. Returns FileSerializer's success flag.
     */
    public boolean saveToCache(byte[] imageBytes,String imagePath){
        File cacheDir=new File(Environment.getExternalStorageDirectory(),"mmywifiap/small_image/");
        cacheDir.mkdirs();
        File localFile=new File(cacheDir,imagePath+".acme");
        return FileSerializer.getInstance().writeBytes(imageBytes,localFile);
    }
}
