/*
 * Stand-in (part of the Android system): the telephony provider's APN table, which the old
 * generation's APN class writes through content://telephony/carriers. An in-memory SQLite table
 * of carriers and the preferred APN's id. A test registers it for the authority "telephony".
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TelephonyProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;
    public volatile long preferredApn = -1;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT,"
                + " user TEXT, password TEXT, type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("carriers", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** On .../preferapn, apn_id selects the preferred APN. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri.getPath() != null && uri.getPath().endsWith("preferapn")) {
            long id = values.getAsLong("apn_id");
            try (Cursor c = db.query("carriers", new String[]{"_id"}, "_id = ?",
                    new String[]{String.valueOf(id)}, null, null, null)) {
                if (!c.moveToFirst()) {
                    return 0;
                }
            }
            preferredApn = id;
            return 1;
        }
        return db.update("carriers", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("carriers", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
