/*
 * Keeps contact entries in the "server" table, mapping UserInfo objects to rows and back with the
 * same columns UserDao uses for "user". Each write runs one operation in its own transaction and
 * returns -1 after an exception, which is caught and discarded without logging. Reads return null
 * rather than an empty list when no row matches.
 */
package com.android.miaochuan.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.database.dao.ContactDao;
import com.android.miaochuan.db.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerDao implements ContactDao
{

    /**
     * Taken from DatabaseManager in the constructor; every method here runs its SQL on it.
     */
    private SQLiteDatabase db;

    public ServerDao(Context context)
    {
        DatabaseManager dm = DatabaseManager.getInstance(context);
        db = dm.getDatabase();
    }

    /**
     * insert_time is always set to the current clock, so update also moves it forward. The
     * object's own id and insertTime are never written.
     */
    private ContentValues toContentValues(UserInfo uv)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", uv.getUserName());
        cv.put("logo_state", uv.getLogoState());
        cv.put("logo_data", uv.getLogoData());
        cv.put("wifi_mac", uv.getWifiMac());
        cv.put("imei", uv.getImei());
        cv.put("insert_time", System.currentTimeMillis());
        return cv;
    }

    /**
     * This column order fixes the indexes 0 to 6 that readList reads; change both together.
     */
    private Cursor queryServers(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return db.query("server", new String[] { "_id", "name", "logo_state", "logo_data", "wifi_mac",
                "imei", "insert_time" }, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Builds one UserInfo per row and closes the cursor on both paths. Returns null when the
     * cursor has no rows.
     */
    private List readList(Cursor cursor)
    {
        List<UserInfo> list = null;
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst())
        {
            list = new ArrayList<UserInfo>();
            for (int i = 0; i < count; i++)
            {
                UserInfo userinfoVo = new UserInfo();
                userinfoVo.setId(cursor.getInt(0));
                userinfoVo.setUserName(cursor.getString(1));
                userinfoVo.setLogoState(cursor.getInt(2));
                userinfoVo.setLogoData(cursor.getBlob(3));
                userinfoVo.setWifiMac(cursor.getString(4));
                userinfoVo.setImei(cursor.getString(5));
                userinfoVo.setInsertTime(cursor.getLong(6));
                list.add(userinfoVo);
                cursor.moveToNext();
            }
            cursor.close();

        }
        else
        {
            cursor.close();
            return null;
        }
        return list;
    }

    /**
     * Removes every row of "server" and returns the count deleted, or -1 if an exception was
     * caught.
     */
    @Override
    public long deleteAll()
    {
        long value = -1;

        try
        {
            db.beginTransaction();

            value = db.delete("server", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {

            db.endTransaction();
        }
        return value;
    }

    /**
     * Returns the new row id, or -1 if the insert failed or threw.
     */
    @Override
    public long insert(UserInfo v)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(v);
            db.beginTransaction();

            value = db.insert("server", null, cv);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {

            db.endTransaction();
        }
        return value;
    }

    /**
     * Selects the row with "_id=" plus v.getId(); returns the rows changed, which is 0 if none
     * matched.
     */
    @Override
    public long update(UserInfo v)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(v);
            db.beginTransaction();
            value = db.update("server", cv, "_id=" + v.getId(), null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {

            db.endTransaction();
        }
        return value;
    }

    /**
     * No order is given, so rows come back in whatever order SQLite produces; null when the table
     * is empty.
     */
    @Override
    public List queryAll()
    {
        return readList(queryServers(null, null, null, null, null));
    }

    /**
     * All clauses are passed through unchanged, and any may be null; the result is null when
     * nothing matches.
     */
    @Override
    public List query(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return readList(queryServers(selection, selectionArgs, groupBy, having, orderBy));
    }

}
