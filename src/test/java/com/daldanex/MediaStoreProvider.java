package com.daldanex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper: the phone's media store (authority "media") the app queries, over SQLite: images, video and
 * audio tables, and image thumbnails (none made). Like the real one, it serves each row's file, and deleting a
 * row deletes its file.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the provider for this test's application. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // An in-memory database, so each installed provider starts empty.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            // All three tables have the same columns, so any media projection works on each of
            // them.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                    + " _size INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, mime_type TEXT,"
                    + " duration INTEGER, artist TEXT, album_id INTEGER, is_music INTEGER)");
        }
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, kind INTEGER, image_id INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(2).equals("thumbnails") ? "thumbnails" : uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // A fourth segment is the row id: .../images/media/5 gives "_id=5", and the caller's
        // selection is then ignored.
        return uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    /** Adds a file the way the media scanner would: title is the name without its extension. */
    public Uri add(Uri table, File file, String mime) {
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // The name must contain a dot, otherwise substring(0, -1) throws; "JPG_1.jpg" gives the
        // title "JPG_1".
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("bucket_display_name", file.getParentFile().getName());
        // Dates are stored in seconds, not milliseconds.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mime);
        return insert(table, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails, so the returned URI then ends in -1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Files are looked up before the rows are deleted, because afterwards their paths can no
        // longer be read.
        try (Cursor files = db.query(table(uri), new String[]{"_data"}, where(uri, selection), args, null, null, null)) {
            while (files.moveToNext()) {
                new File(files.getString(0)).delete();
            }
        }
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    /** Serves a row's file, as the media store opens a content:// image or video for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor file = query(uri, new String[]{"_data"}, null, null, null)) {
            file.moveToFirst();
            // Opens the first matching row's file in the mode the caller asked for, such as "r".
            return ParcelFileDescriptor.open(new File(file.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
