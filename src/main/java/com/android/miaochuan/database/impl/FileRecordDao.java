/*
 * Stores and reads file-transfer records in the "sender" table of the database taken from
 * DatabaseManager. Each write method turns a FileRecord into column values and runs one SQLite
 * operation inside its own transaction. It returns the library's result, or -1 when an exception
 * is caught and logged. Each read method queries a fixed list of nineteen columns, and readList
 * turns the cursor into FileRecord objects and closes it. The column order in both queryFiles
 * overloads must match the positions that readList reads.
 */
package com.android.miaochuan.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miaochuan.database.DatabaseManager;
import com.android.miaochuan.database.dao.FileDao;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作sender表中的文件记录
 */
public class FileRecordDao implements FileDao
{

    /**
     * Handle taken from DatabaseManager in the constructor; every method of this class runs its
     * SQL on it.
     */
    private SQLiteDatabase db;

    /**
     * Name of the table that every query and write here targets; it is set once in the
     * constructor.
     */
    private String tableName;

    /**
     * Fixes the table name and takes the database from the DatabaseManager instance for this
     * context; no SQL runs here.
     */
    public FileRecordDao(Context context)
    {
        this.tableName = "sender";
        DatabaseManager dm = DatabaseManager.getInstance(context);
        db = dm.getDatabase();
    }

    /**
     * Returns an open cursor whose nineteen columns follow the order readList expects; the caller
     * must close it, which readList does. Values in selectionArgs bind to the ? placeholders in
     * selection.
     */
    private Cursor queryFiles(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return db.query(tableName, new String[] { "_id", "file_receiver_name", "file_sender_name",
                "file_name", "file_app_name", "file_image_data", "file_path", "file_size",
                "file_progress", "file_transfer_state", "insert_time", "file_type", "file_mold",
                "file_app_version_name", "file_app_version_code", "file_movie_duration",
                "file_app_package_name", "preinstall_record", "file_md5" }, selection, selectionArgs, groupBy,
                having, orderBy);
    }

    /**
     * Same column list as the overload above plus a limit string handed to SQLite, such as "20" or
     * "10,20"; both column lists must change together.
     */
    private Cursor queryFiles(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit)
    {
        return db.query(tableName, new String[] { "_id", "file_receiver_name", "file_sender_name",
                "file_name", "file_app_name", "file_image_data", "file_path", "file_size",
                "file_progress", "file_transfer_state", "insert_time", "file_type", "file_mold",
                "file_app_version_name", "file_app_version_code", "file_movie_duration",
                "file_app_package_name", "preinstall_record", "file_md5" }, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    /**
     * Builds one FileRecord per row by column index 0 to 18, so each index must match the position
     * of that column in queryFiles. When no row matched it returns null, not an empty list, so
     * callers must check for null; the cursor is closed on both paths.
     */
    private List readList(Cursor cursor)
    {
        ArrayList<FileRecord> fvList = null;
        int count = cursor.getCount();
        // moveToFirst is checked together with count, so an empty cursor, or one that cannot be
        // positioned, takes the null branch.
        if (count != 0 && cursor.moveToFirst())
        {
            fvList = new ArrayList<FileRecord>();
            // Runs exactly count times and advances with moveToNext after each row; for three rows
            // it reads positions 0, 1 and 2.
            for (int i = 0; i < count; i++)
            {
                FileRecord fv = new FileRecord();
                fv.setId(cursor.getInt(0));
                fv.setReceiverName(cursor.getString(1));
                fv.setSenderName(cursor.getString(2));
                fv.setFileName(cursor.getString(3));
                fv.setAppName(cursor.getString(4));
                fv.setImageData(cursor.getBlob(5));
                fv.setPath(cursor.getString(6));
                fv.setSize(cursor.getLong(7));
                fv.setProgress(cursor.getLong(8));
                fv.setTransferState(cursor.getInt(9));
                fv.setInsertTime(cursor.getLong(10));
                fv.setFileType(cursor.getString(11));
                fv.setFileMold(cursor.getString(12));
                fv.setAppVersionName(cursor.getString(13));
                fv.setAppVersionCode(cursor.getString(14));
                fv.setMovieDuration(cursor.getLong(15));
                fv.setAppPackageName(cursor.getString(16));
                fv.setPreinstallRecord(cursor.getInt(17));
                fv.setMd5(cursor.getString(18));
                fvList.add(fv);
                cursor.moveToNext();
            }
            cursor.close();

        }
        else
        {
            cursor.close();
            return null;
        }
        return fvList;
    }

    /**
     * Maps every FileRecord field except id to its column, so _id is never written from here;
     * update picks the row by id instead. Unlike the UserInfo DAOs, insert_time comes from the
     * record and is not stamped with the clock.
     */
    private ContentValues toContentValues(FileRecord fr)
    {
        ContentValues cv = new ContentValues();
        cv.put("file_receiver_name", fr.getReceiverName());
        cv.put("file_sender_name", fr.getSenderName());
        cv.put("file_name", fr.getFileName());
        cv.put("file_app_name", fr.getAppName());
        cv.put("file_app_package_name", fr.getAppPackageName());
        cv.put("file_app_version_name", fr.getAppVersionName());
        cv.put("file_app_version_code", fr.getAppVersionCode());
        cv.put("file_movie_duration", fr.getMovieDuration());
        cv.put("file_image_data", fr.getImageData());
        cv.put("file_type", fr.getFileType());
        cv.put("file_path", fr.getPath());
        cv.put("file_mold", fr.getFileMold());
        cv.put("file_size", fr.getSize());
        cv.put("file_md5", fr.getMd5());
        cv.put("file_progress", fr.getProgress());
        cv.put("file_transfer_state", fr.getTransferState());
        cv.put("preinstall_record", fr.getPreinstallRecord());
        cv.put("insert_time", fr.getInsertTime());
        return cv;
    }

    /**
     * Tags the log entry with getClass().toString(), which yields "class " followed by this
     * class's full name.
     */
    private void logError(Throwable e)
    {
        LogUtil.logException(this.getClass().toString(), e);
    }

    @Override
    public long deleteById(int id)
    {
        // Stays -1 if an exception is thrown before delete returns, so callers can tell an error
        // apart from 0 rows deleted.
        long value = -1;

        try
        {
            // setTransactionSuccessful must run before endTransaction; otherwise endTransaction
            // rolls the change back.
            db.beginTransaction();

            value = db.delete(tableName, "_id=" + id, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {
            // Here endTransaction runs without the successful flag, so any partial change is
            // rolled back and -1 is returned.
            logError(e);
            db.endTransaction();
        }
        return value;
    }

    /**
     * whereClause is raw SQL with no bound arguments; null deletes every row of the table. Returns
     * the deleted row count or -1 on exception.
     */
    @Override
    public long deleteWhere(String whereClause)
    {
        long value = -1;

        try
        {
            db.beginTransaction();

            value = db.delete(tableName, whereClause, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {
            logError(e);
            db.endTransaction();
        }

        return value;
    }

    /**
     * Overwrites all mapped columns of the row whose _id equals fr.getId(), for example "_id=7".
     * Returns the rows changed, 0 when no row has that id, or -1 on exception.
     */
    @Override
    public long update(FileRecord fr)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(fr);
            db.beginTransaction();

            value = db.update(tableName, cv, "_id=" + fr.getId(), null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {
            logError(e);
            db.endTransaction();
        }
        return value;
    }

    /**
     * Returns the new row id. SQLiteDatabase.insert also returns -1 when it fails without
     * throwing, so -1 here covers both kinds of failure.
     */
    @Override
    public long insert(FileRecord fr)
    {
        long value = -1;

        try
        {
            ContentValues cv = toContentValues(fr);
            db.beginTransaction();

            value = db.insert(tableName, null, cv);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch (Exception e)
        {
            // This method rolls back before it logs, the reverse of the other write methods; the
            // outcome is the same.
            db.endTransaction();

            logError(e);
        }

        return value;
    }

    /**
     * Newest record first by insert_time; null when the table is empty.
     */
    @Override
    public List queryAll()
    {
        return readList(queryFiles(null, null, null, null, "insert_time desc"));
    }

    /**
     * Passes each clause straight to SQLiteDatabase.query, and any of them may be null; returns
     * null when nothing matches.
     */
    @Override
    public List query(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy)
    {
        return readList(queryFiles(selection, selectionArgs, groupBy, having, orderBy));
    }

    /**
     * The limit applies after ordering. For example, orderBy "insert_time desc" with limit "5"
     * gives the five newest records.
     */
    @Override
    public List queryWithLimit(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit)
    {
        return readList(queryFiles(selection, selectionArgs, groupBy, having, orderBy, limit));
    }

}
