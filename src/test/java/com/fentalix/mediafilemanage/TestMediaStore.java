/*
 * Serves MediaStore's external image and video uris from an in-memory SQLite database once install
 * registers the provider under the media authority. addImage and addVideo insert through the app's
 * content resolver; insert stamps date_added and returns the new row's uri. query then serves
 * those rows to any resolver caller. Delete and update change nothing and report zero rows, and
 * getType gives no type.
 */
package com.fentalix.mediafilemanage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store for tests: the external video and image tables in SQLite, answering
 * the queries the gallery makes (projection, selection, a row by id).
 */
public class TestMediaStore extends ContentProvider {

    /**
     * In-memory database made in onCreate; it lives only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a photo file as the camera app or the scanner would; returns its content uri. */
    public static Uri addImage(Context context, File file, int width, int height) {
        // DATE_TAKEN is the file's last-modified time in milliseconds; every image added is typed
        // as PNG.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Adds a video file; returns its content uri. */
    public static Uri addVideo(Context context, File file, long durationMs) {
        // SIZE is the file's length at the time of the call, so bytes written to the file
        // afterwards leave the stored size unchanged.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // One column set serves both tables; each key put by addImage, addVideo or insert must
        // name one of these columns.
        String columns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER, datetaken INTEGER,"
                + " album TEXT, title TEXT, artist TEXT, _size INTEGER, _display_name TEXT, duration INTEGER,"
                + " mime_type TEXT, width INTEGER, height INTEGER)";
        db.execSQL("CREATE TABLE video " + columns);
        db.execSQL("CREATE TABLE images " + columns);
        return true;
    }

    /** content://media/external/{video|images}/media[/id] */
    private static String table(Uri uri) {
        // Segment 1 is "video" or "images", matching the table names made in onCreate.
        return uri.getPathSegments().get(1);
    }

    private static boolean hasId(Uri uri) {
        // A table uri has three segments and a row uri a fourth: external/images/media/7 has four.
        return uri.getPathSegments().size() > 3;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a row uri, the caller's selection and arguments are replaced by the id match.
        if (hasId(uri)) {
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // date_added is stored in seconds, while DATE_TAKEN holds milliseconds.
        values.put("date_added", System.currentTimeMillis() / 1000);
        // db.insert returns -1 when the row can't be inserted, and that value then becomes the
        // uri's id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
