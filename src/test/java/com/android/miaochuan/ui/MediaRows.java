package com.android.miaochuan.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the system media provider: rows inserted under content://media/external/{images,video,audio}/media
 * are kept in an in-memory database, and queries run the page's own selection and order on them.
 */
public class MediaRows extends ContentProvider {
	private SQLiteDatabase db;

	static void register() {
		Robolectric.setupContentProvider(MediaRows.class, "media");
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, which starts empty for every new provider.
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video", "audio" }) {
			// The columns cover what the pages insert and query; naming any other column makes the
			// SQL fail.
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _size INTEGER,"
					+ " mime_type TEXT, bucket_display_name TEXT, duration INTEGER, artist TEXT, album TEXT, year INTEGER,"
					+ " title_key TEXT)");
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// For external/images/media the segments are [external, images, media], so index 1 is the
		// table.
		return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getPathSegments().get(1), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
