package com.eltabex.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper whose database file is dirPath + dbName instead of a file in the app's
 * "databases" folder. Creation/upgrade by version and reopening a handle that a caller closed
 * work as in SQLiteOpenHelper.
 */
public abstract class YwSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * @param dirPath existing directory of the database, ending with '/'
     * @param dbName  file name inside dirPath
     */
    public YwSQLiteOpenHelper(Context context, String dirPath, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        // An absolute name makes the context use that path as is.
        super(context, new File(dirPath, dbName).getAbsolutePath(), factory, version);
    }
}
