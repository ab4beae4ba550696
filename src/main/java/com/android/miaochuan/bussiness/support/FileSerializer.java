/*
 * Converts objects to and from Java serialization bytes and copies byte arrays to and from files,
 * through one lazily built shared instance. Each method catches its own failures, logs them
 * through LogUtil and returns null or false instead of throwing, so callers must check the result.
 */
package com.android.miaochuan.bussiness.support;

import com.android.miaochuan.transfer.VoInputStream;
import com.android.miaochuan.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileSerializer {
    
    private static FileSerializer instance = null;
    
    private FileSerializer(){
        
    }
    
    public static FileSerializer getInstance(){
        if(instance == null){
            synchronized(FileSerializer.class){
                if(instance == null){
                    instance = new FileSerializer();
                }
            }
        }
        return instance;
    }
    private void logError(java.lang.Throwable e){
        LogUtil.logException(FileSerializer.class.toString(),e);
    }
    /**
     * Reads one object from bytes[startIndex .. startIndex+length) with VoInputStream; a malformed
     * stream or unknown class gives null, but a null array throws, because the byte stream is
     * built before the try.
     */
    public Object deserialize(byte[] bytes, int startIndex, int length) {
        ByteArrayInputStream byteStream = null;
        ObjectInputStream stream = null;
        byteStream = new ByteArrayInputStream(bytes, startIndex, length);
        Object o = null;
        try {
            stream = new VoInputStream(byteStream);
            o = stream.readObject();
        } catch (Exception e) {
            logError(e);
        }
        return o;
    }
    /**
     * Replaces localFile's contents with the whole array through a 20 KB buffer; returns true only
     * after both streams close, otherwise the error is logged and false is returned.
     */
    public  boolean writeBytes(byte [] imageBytes,File localFile){
        boolean retVal=false;
        FileOutputStream fos=null;
        BufferedOutputStream bos=null;
        try {
            fos=new FileOutputStream(localFile);
            bos=new BufferedOutputStream(fos,20480);
            int imageArraySize=imageBytes.length;
            bos.write(imageBytes, 0, imageArraySize);
            bos.flush();
            
            bos.close();
            fos.close();
            retVal=true;
        } catch (Exception e) {
            logError(e);
        }
        return retVal;
    }
    /**
     * Copies the file in 1 KB chunks until read returns -1; an empty file gives a zero-length
     * array, a missing or unreadable one gives null.
     */
    public byte[] readBytes(File objectCacheFile){
        byte[] bytes=null;
        FileInputStream fis=null;

        try {

            fis=new FileInputStream(objectCacheFile);
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            byte data[]=new byte[1024];
            int count=0;
            while((count=fis.read(data))!=-1){
                baos.write(data, 0, count);
            }
            baos.flush();
            bytes=baos.toByteArray();
            baos.close();
            fis.close();
        } catch (Exception e) {
            logError(e);
        }
        return bytes;
    }
    /**
     * Bytes are taken after flush so the whole stream, header included, is captured; a
     * non-Serializable object raises NotSerializableException, an IOException, so null is
     * returned.
     */
    public  byte[] serialize(Object obj) {
        byte[] bytes = null;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(byteStream);
            stream.writeObject(obj);
            stream.flush();
            bytes = byteStream.toByteArray();
            if (byteStream != null) {
                byteStream.close();
            }
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            logError(e);
        }
        return bytes;
    }
}
