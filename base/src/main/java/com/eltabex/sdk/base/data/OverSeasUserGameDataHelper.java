/*
 * Keeps one record per user and game (user id, game id, server id, user name) in a SQLite table.
 * The database file's name is derived from a hash of the screen size and device model, and the
 * file sits in a region-specific folder under the app's own storage. init must run before getDB,
 * and getDB returns null until it has. The query, save and remove methods take that database and
 * do nothing when it is null. Rows are matched on the user-id and game-id pair, and a change of
 * DB_VERSION drops and recreates the table, discarding every stored row.
 */
package com.eltabex.sdk.base.data;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;

import java.io.File;

public class OverSeasUserGameDataHelper {
    public static final String COL_LAST_GAME_ID = "tg";
    public static final String COL_LAST_GAME_SERVER = "ts";
    public static final String COL_USER_NAME = "tu";
    public static final String COL_SUID = "td";
    public static final String COL_ROWID = "rowid";
    public static final String TABLE_NAME = "ug";
    private static final int DB_VERSION = 5;
    /**
     * Created by the first init call and then shared by every static method; null means init has
     * not run.
     */
    private static OverSeasUserGameSQLiteOpenHelper mOverSeasUserGameSQLiteOpenHelper = null;
    /**
     * Cached device hash, computed once per process by getDeviceInfoStr and reused for the
     * database file name.
     */
    private static String mDeviceInfoStr = null;

    public static void init(Context context) {
        // Only the first call's context is used; later calls keep the existing helper.
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            mOverSeasUserGameSQLiteOpenHelper = new OverSeasUserGameSQLiteOpenHelper(context);
        }
    }

    /**
     * @return the writable db, or null before init()
     */
    public static SQLiteDatabase getDB() {
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            YwSyLog.i("#ERROR 25842: not call factory for db!");
            return null;
        }
        // Opening the writable database is what creates the file or upgrades it, through the
        // helper's onCreate or onUpgrade.
        return mOverSeasUserGameSQLiteOpenHelper.getWritableDatabase();
    }

    public static void close() {
        SQLiteDatabase db = getDB();
        if (db != null) {
            db.close();
        }
    }


    private static void createTable(SQLiteDatabase sdb) {
        String table = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COL_SUID + " text," +
                COL_LAST_GAME_ID + " text," +
                COL_LAST_GAME_SERVER + " text," +
                COL_USER_NAME + " text" +
                ")";
        sdb.execSQL(table);
    }

    private static void dropTable(SQLiteDatabase sdb) {
        sdb.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    public static UserGameDataItem parse(Cursor cur) {
        // The caller must already have moved the cursor onto a row, because this method reads the
        // current row without moving it.
        if (cur == null || cur.getCount() == 0) {
            return null;
        }
        UserGameDataItem item = null;
        try {
            item = new UserGameDataItem();
            item.suid = cur.getString(cur.getColumnIndex(COL_SUID));
            item.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
            item.gameId = cur.getString(cur.getColumnIndex(COL_LAST_GAME_ID));
            item.serverId = cur.getString(cur.getColumnIndex(COL_LAST_GAME_SERVER));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    public static ContentValues toContentValues(UserGameDataItem data) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, data.userName);
        values.put(COL_SUID, data.suid);
        values.put(COL_LAST_GAME_ID, data.gameId);
        values.put(COL_LAST_GAME_SERVER, data.serverId);
        return values;
    }


    public static UserGameDataItem getUserGameData(SQLiteDatabase db, String uid, String gameId) {
        if (db == null) {
            return null;
        }
        UserGameDataItem item = null;
        String whereClause = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
        String[] whereArgs = new String[]{uid, gameId};
        // Passing null as the column list selects every column, so parse can find all four by
        // name.
        Cursor cur = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                item = parse(cur);
            }
            cur.close();
        }
        return item;
    }

    /** 保存用户信息 */
    public static void saveUserGameData(SQLiteDatabase db, UserGameDataItem item) {
        if (db == null || item == null) {
            return;
        }
        String whereClause = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
        String[] whereArgs = new String[]{item.suid, item.gameId};
        Cursor cur = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        boolean isUpdated = false;
        if (cur != null) {
            // More than one row for the same pair is treated as corrupt: every such row is deleted
            // and isUpdated stays false, so a single fresh row is inserted below.
            if (cur.getCount() > 1) {
                OverSeasUserGameDataHelper.removeAccount(db, item.suid, item.gameId);
            } else {
                if (cur.moveToFirst()) {
                    // Exactly one match is overwritten in place, and the item's rowid is left
                    // untouched.
                    db.update(TABLE_NAME, toContentValues(item), whereClause, whereArgs);
                    isUpdated = true;
                }
            }
            cur.close();
        }
        if (!isUpdated) {
            // A new row's id is written back into the item; insert returns -1 when it fails.
            item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
        }
    }

    public static void removeAccount(SQLiteDatabase db, String suid, String gameId) {
        if (db == null) {
            return;
        }
        String whereClause = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
        String[] whereArgs = new String[]{suid, gameId};
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Hashes the device hash with a fixed suffix and keeps at most the last 25 characters, then
     * appends ".0". For example, a 32-character digest loses its first 7 characters.
     */
    private static String getDBName(Context context) {
        String ret = OverSeasUserGameDataHelper.getDeviceInfoStr(context);
        ret = "" + Utility.md5(ret + "8c");
        if (ret.length() > 25) {
            ret = ret.substring(ret.length() - 25);
        }
        return ret + '.' + "0";
    }

    private static String getDBPath(Context context) {
        boolean checkPermission = true;
        String dbPath = "/ywsy/bin/" + YwSyBase.mRegion + "/";
        String rev = Build.VERSION.RELEASE;
        String sdPath = "";
        String version = rev.split("\\.")[0];
        int majorVersion = Integer.parseInt(version);
        // Only runs the runtime storage-permission check when the OS major version is at least 6
        // and the target SDK is at least 23; otherwise the permission counts as held.
        if (majorVersion >= 6 && Utility.getTargetSdkVersion(context) >= 23) {//6.0才用动态权限
            int hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                checkPermission = true;
            } else {
                checkPermission = false;
            }


        } else {
            checkPermission = true;
        }
        // With the permission and mounted external storage the path is the files directory; with
        // the permission but no mounted storage it is the package's data folder; without the
        // permission it is the files directory again.
        if (checkPermission) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdPath = context.getFilesDir().getAbsolutePath();
            } else {
                sdPath = "/data/data/" + context.getPackageName() + "/";
            }
        } else {
            sdPath = context.getFilesDir().getAbsolutePath();
        }
        sdPath += dbPath;
        File dir = new File(sdPath);
        if (!dir.exists()) {
            // Creates any missing parent folders so the database file can be opened there; the
            // result of mkdirs is not checked.
            dir.mkdirs();
        }
        return sdPath;
    }

    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            String screenStr = "";
            AppInfo apInfo = AppInfo.getDefault(context);
            // The larger side always comes first, so a 1080x1920 screen gives "1920*1080" in
            // either orientation and the hash does not change with rotation.
            if (apInfo.screenWidth > apInfo.screenHeight) {
                screenStr = apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                screenStr = apInfo.screenHeight + "*" + apInfo.screenWidth;
            }
            String deviceInfo = screenStr;
            deviceInfo += Build.MODEL;
            mDeviceInfoStr = "" + Utility.md5(deviceInfo);

            // A hash shorter than three characters is replaced by three spaces, so the file name
            // is never built from a very short value.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }
        return mDeviceInfoStr;

    }

    ///////////////////////////////////////////////////////////
    //////////  SQLiteOpenHelper
    ///////////////////////////////////////////////////////////
    private static class OverSeasUserGameSQLiteOpenHelper extends YwSQLiteOpenHelper {

        public OverSeasUserGameSQLiteOpenHelper(Context context) {
            // Path and name are computed before the helper exists and are passed to its
            // superclass.
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade does not migrate data: the table is dropped and created again empty.
            dropTable(db);
            onCreate(db);
        }
    }

}
