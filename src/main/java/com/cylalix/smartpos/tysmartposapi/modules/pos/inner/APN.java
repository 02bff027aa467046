package com.cylalix.smartpos.tysmartposapi.modules.pos.inner;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Adds and selects APNs through the telephony content provider.
 */
public class APN {

    public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private final ContentResolver mResolver;

    public APN(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * @return the new APN's id, or -1 when the provider did not add it
     */
    public int addAPN(String name, String apn, String user, String password) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("apn", apn);
        values.put("user", user);
        values.put("password", password);
        values.put("type", "default");
        try {
            Uri uri = mResolver.insert(APN_URI, values);
            return uri == null ? -1 : (int) ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Makes the APN with that id the preferred one.
     */
    public boolean setAPN(int id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        try {
            return mResolver.update(PREFERRED_APN_URI, values, null, null) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
