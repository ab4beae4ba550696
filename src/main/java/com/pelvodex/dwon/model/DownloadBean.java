/*
 * Holds the state of one download: its source link, expected file extension, total size, bytes
 * received so far, save path and a numeric state. Several classes share one instance while a
 * download runs. The download thread writes progress after each chunk. The dialog listener
 * compares progress against size to draw the progress bar and to detect completion.
 */
package com.pelvodex.dwon.model;

import java.io.Serializable;

public class DownloadBean implements Serializable {

    private String id;
    private String packageName;
    private String title;
    /**
     * Total size in bytes. The dialog listener treats progress equal to this value as a finished
     * download, and it skips redrawing while progress is larger.
     */
    private long size;
    private String link;
    private String postfix;
    /**
     * Bytes written so far. The download thread resets this to 0 and then raises it after every
     * chunk it writes.
     */
    private long progress;
    private String savePath;
    private String fileName;
    /**
     * Starts at 0, and no other value is assigned to it in the code shown.
     */
    private int downState = 0;

    public DownloadBean() {

    }

    public String getId() {
        return id;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public void setSize(long fileSize) {
        this.size = fileSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getSize() {
        return size;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPostfix() {
        return postfix;
    }

    public int getDownState() {
        return downState;
    }

    @Override
    public String toString() {
        return "DownBean [id=" + id + ", title=" + title + ", packageName=" + packageName + ", link=" + link
                + ", savePath=" + savePath + ", size=" + size + ", progress=" + progress + ", postfix=" + postfix + ", downState=" + downState + "]";
    }

}
