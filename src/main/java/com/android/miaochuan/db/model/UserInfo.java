/*
 * Serializable holder for one contact row, used by both UserDao for "user" and ServerDao for
 * "server". Fields are set and read without checks, and the logo bytes are kept by reference, not
 * copied.
 */
package com.android.miaochuan.db.model;

import java.io.Serializable;
import java.util.Arrays;

public class UserInfo implements Serializable
{
    private int id;

    private String userName;

    private int logoState;

    private byte[] logoData;

    private String wifiMac;

    private String imei;

    /**
     * Filled when rows are read, but both DAOs write the current time instead of this value on
     * insert and update.
     */
    private long insertTime;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setInsertTime(long insertTime)
    {
        this.insertTime = insertTime;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setLogoData(byte[] logoData)
    {
        this.logoData = logoData;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setLogoState(int logoState)
    {
        this.logoState = logoState;
    }

    public void setWifiMac(String wifiMac)
    {
        this.wifiMac = wifiMac;
    }

    public int getLogoState()
    {
        return logoState;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public byte[] getLogoData()
    {
        return logoData;
    }

    public String getWifiMac()
    {
        return wifiMac;
    }

    public String getImei()
    {
        return imei;
    }

    @Override
    public String toString()
    {
        // logoData is printed in full, for example "[1, 2, 3]", and as "null" when unset.
        return "DBVo [_id=" + id + ", userName=" + userName + ", logoState=" + logoState + ", logoData="
                + Arrays.toString(logoData) + ", wifiMac=" + wifiMac + ", imei=" + imei + ", insertTimes="
                + insertTime + "]";
    }

}
