/*
 * Keeps contact entries in the "user" table, mapping UserInfo objects to rows and back with the
 * same columns ServerDao uses for "server". Each write runs one operation in its own transaction
 * and returns -1 after an exception, which is caught and discarded without logging. Reads return
 * null rather than an empty list when no row matches.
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

public class UserDao implements ContactDao
{

    /**
     * Taken from DatabaseManager in the constructor; every method here runs its SQL on it.
     */
    private SQLiteDatabase db;

    /**
     * Set once to "user" in the constructor; all queries and writes use it.
     */
    private String tableName;

    public UserDao(Context context)
    {
        this.tableName = "user";
        DatabaseManager dm = DatabaseManager.getInstance(context);
        db = dm.getDatabase();
    }

    /**
     * Column order fixes the indexes 0 to 6 read in readList; the two must change together.
     */
    private Cursor queryUsers(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return db.query(this.tableName, new String[] { "_id", "name", "logo_state", "logo_data",
                "wifi_mac", "imei", "insert_time" }, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Builds one UserInfo per row and closes the cursor whether or not rows were found. Returns
     * null, not an empty list, on no match.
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
                UserInfo uv = new UserInfo();
                uv.setId(cursor.getInt(0));
                uv.setUserName(cursor.getString(1));
                uv.setLogoState(cursor.getInt(2));
                uv.setLogoData(cursor.getBlob(3));
                uv.setWifiMac(cursor.getString(4));
                uv.setImei(cursor.getString(5));
                uv.setInsertTime(cursor.getLong(6));
                list.add(uv);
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
     * Writes the current time as insert_time on every call, so an update also restamps the row.
     * The id and the object's insertTime are not written.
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
     * Deletes all rows of "user"; returns the count removed, or -1 if an exception was caught.
     */
    @Override
    public long deleteAll()
    {
        long value = -1;

        try
        {
            db.beginTransaction();

            value = db.delete(this.tableName, null, null);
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
     * Returns the new row id, or -1 when the insert failed or threw.
     */
    @Override
    public long insert(UserInfo v)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(v);
            db.beginTransaction();
            value = db.insert(this.tableName, null, cv);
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
     * Matches the row by "_id=" plus v.getId(); returns the number of rows changed, which is 0 if
     * no row has that id.
     */
    @Override
    public long update(UserInfo v)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(v);
            db.beginTransaction();
            value = db.update(this.tableName, cv, "_id=" + v.getId(), null);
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
     * No ordering is requested; null when the table is empty.
     */
    @Override
    public List queryAll()
    {
        return readList(queryUsers(null, null, null, null, null));
    }

    /**
     * Clauses go straight to the query, and any may be null; null is returned when nothing
     * matches.
     */
    @Override
    public List query(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return readList(queryUsers(selection, selectionArgs, groupBy, having, orderBy));
    }

}
