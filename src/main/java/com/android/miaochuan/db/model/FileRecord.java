/*
 * Serializable holder for one row of the "sender" table as FileRecordDao reads and writes it. It
 * holds the two parties' names, file and app metadata, an image as bytes, size, progress, transfer
 * state, an md5 string and an insertion time. Getters and setters do no checks, so every value,
 * null included, is stored exactly as given.
 */
package com.android.miaochuan.db.model;

import java.io.Serializable;
import java.util.Arrays;

public class FileRecord implements Serializable
{
    /**
     * Kept as a long here, while FileRecordDao reads the _id column with getInt and builds its
     * where clause from this value.
     */
    private long id;

    private String senderName;

    private String receiverName;

    private String fileName;

    private String fileType;

    private String fileMold;

    private String appName;

    private String appVersionName;

    private String appVersionCode;

    private long movieDuration;

    private String appPackageName;

    /**
     * The array is kept by reference, because neither the setter nor the getter copies it; changes
     * the caller makes later show through.
     */
    private byte[] imageData;

    private String path;

    /**
     * Filled from file_size; nothing here relates it to progress.
     */
    private long size;

    private long progress;

    /**
     * Integer code copied to and from file_transfer_state; nothing in this class limits its
     * values.
     */
    private int transferState;

    private long insertTime;

    /**
     * Stored as text in file_md5; this class neither computes nor checks it.
     */
    private String md5;

    /**
     * Mirrors the integer column preinstall_record.
     */
    private int preinstallRecord;

    public long getId()
    {
        return id;
    }

    public void setTransferState(int transferState)
    {
        this.transferState = transferState;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setReceiverName(String receiverName)
    {
        this.receiverName = receiverName;
    }

    public void setImageData(byte[] imageData)
    {
        this.imageData = imageData;
    }

    public String getReceiverName()
    {
        return receiverName;
    }

    public void setPreinstallRecord(int preinstallRecord)
    {
        this.preinstallRecord = preinstallRecord;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setProgress(long progress)
    {
        this.progress = progress;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setInsertTime(long insertTime)
    {
        this.insertTime = insertTime;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setMovieDuration(long movieDuration)
    {
        this.movieDuration = movieDuration;
    }

    public void setFileType(String type)
    {
        this.fileType = type;
    }

    public byte[] getImageData()
    {
        return imageData;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public String getPath()
    {
        return path;
    }

    public void setFileMold(String fileMold)
    {
        this.fileMold = fileMold;
    }

    public long getSize()
    {
        return size;
    }

    public void setAppVersionName(String appVersionName)
    {
        this.appVersionName = appVersionName;
    }

    public long getProgress()
    {
        return progress;
    }

    public void setAppVersionCode(String appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }

    public String getMd5()
    {
        return md5;
    }

    public void setAppPackageName(String appPackageName)
    {
        this.appPackageName = appPackageName;
    }

    public int getTransferState()
    {
        return transferState;
    }

    public long getInsertTime()
    {
        return insertTime;
    }

    public String getFileMold()
    {
        return fileMold;
    }

    public String getAppVersionName()
    {
        return appVersionName;
    }

    public String getAppVersionCode()
    {
        return appVersionCode;
    }

    public long getMovieDuration()
    {
        return movieDuration;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }

    public int getPreinstallRecord()
    {
        return preinstallRecord;
    }

    @Override
    public String toString()
    {
        // Prints the image bytes in full through Arrays.toString, so a large image gives a very
        // long string; preinstallRecord is left out.
        return "DBShareVo [id=" + id + ", receiver_name=" + receiverName + ", sender_name=" + senderName
                + ", file_name=" + fileName + ", app_name=" + appName + ", app_package_name="
                + appPackageName + ", app_version_name=" + appVersionName + ", app_version_code="
                + appVersionCode + ", movie_duration=" + movieDuration + ", image_data="
                + Arrays.toString(imageData) + ", path=" + path + ", file_type=" + fileType + ", file_mold="
                + fileMold + ", size=" + size + ", progress=" + progress + ", md5=" + md5
                + ", transfer_state=" + transferState + ", insert_times=" + insertTime + "]";
    }

}
