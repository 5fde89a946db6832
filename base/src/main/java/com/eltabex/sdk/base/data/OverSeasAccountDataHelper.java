/*
 * Keeps login accounts in a private SQLite table and offers static helpers to read, save, look up
 * and delete them. init must run once before getDB, which otherwise logs and returns null; the
 * helpers that take a database, apart from getCount, then do nothing, or return null or an empty
 * list, when it is null. The database's file name and directory come from getDBName and getDBPath,
 * and the name depends on a device string built from AppInfo, so AppInfo must be initialized
 * before init. AccountItem values map to and from rows through toContentValues and parse.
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
import java.util.ArrayList;

public class OverSeasAccountDataHelper {
    public static final String TABLE_NAME = "dn";
    public static final String COL_ROWID = "rowid";
    public static final String COL_IS_TEMP_ACCOUNT = "is_temp_account";
    public static final String COL_SUID = "suid";
    public static final String COL_TIME = "time";
    public static final String COL_LAST_GAME_NAME = "last_game_name";
    public static final String COL_LAST_GAME_PKG = "last_game_pkg";
    public static final String COL_VERIFY_STR = "verify_str";
    public static final String COL_AUTO_STR = "auto_str";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_USER_TYPE = "user_type";

    /**
     * Built once by getDeviceInfoStr and reused for the rest of the process, so the database name
     * stays fixed even if AppInfo fields change later.
     */
    private static String mDeviceInfoStr = null;

    /**
     * Changing this makes onUpgrade drop and recreate the table, which discards every stored
     * account.
     */
    private static final int DB_VERSION = 5;

    private static OverSeasAccountSQLiteOpenHelper mOverSeasAccountSQLiteOpenHelper = null;

    public static void init(Context context) {
        // Creates the helper only once; contexts passed to later calls are ignored.
        if (mOverSeasAccountSQLiteOpenHelper == null) {
            mOverSeasAccountSQLiteOpenHelper = new OverSeasAccountSQLiteOpenHelper(context);
        }
    }

    public static SQLiteDatabase getDB() {
        if (mOverSeasAccountSQLiteOpenHelper == null) {
            YwSyLog.i("#ERROR 25842: not call factory for db!");
            return null;
        }
        return mOverSeasAccountSQLiteOpenHelper.getWritableDatabase();
    }

    public static void close() {
        // getDB may open the database only for it to be closed here.
        SQLiteDatabase db = getDB();
        if (db != null) {
            db.close();
        }
    }

    public static String getDBName(Context context) {
        String deviceInfoStr = getDeviceInfoStr(context);
        String fileName = "";
        // The name is the device hash, cut to its last 25 characters when longer, plus ".0"; a
        // 32-character hash keeps characters 7 to 31 and gives a 27-character name.
        fileName += Utility.md5(deviceInfoStr + "8c");
        if (fileName.length() > 25) {
            fileName = fileName.substring(fileName.length() - 25);
        }
        fileName += ".0";
        return fileName;
    }

    private static String getDBPath(Context context) {
        String filePath = "/ywsy/bin/" + YwSyBase.mRegion + "/";
        String sdPath;
        // The base is the app's files directory, except when external storage is not mounted on a
        // path that checks it, where it becomes /data/data/<package>/; on API 23+ without write
        // permission it is always the files directory. The region subfolder is then appended and
        // created if missing.
        if (Build.VERSION.SDK_INT >= 23 && Utility.getTargetSdkVersion(context) >= 23) {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sdPath = context.getFilesDir().getAbsolutePath();
                } else {
                    sdPath = "/data/data/" + context.getPackageName() + "/";
                }
            } else {
                sdPath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sdPath = context.getFilesDir().getAbsolutePath();
            } else {
                sdPath = "/data/data/" + context.getPackageName() + "/";
            }
        }
        sdPath += filePath;
        File file = new File(sdPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sdPath;
    }

    private static class OverSeasAccountSQLiteOpenHelper extends YwSQLiteOpenHelper {

        public OverSeasAccountSQLiteOpenHelper(Context context) {
            super(context, OverSeasAccountDataHelper.getDBPath(context), OverSeasAccountDataHelper.getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            OverSeasAccountDataHelper.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row is lost on any version change, because the table is dropped rather than
            // migrated.
            OverSeasAccountDataHelper.dropTable(db);
            onCreate(db);
        }
    }

    private static void createTable(SQLiteDatabase db) {
        // rowid is SQLite's implicit column, so it is not declared here but can still be selected
        // and used in deletes.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COL_IS_TEMP_ACCOUNT + " text,"
                + COL_SUID + " text,"
                + COL_TIME + " text,"
                + COL_LAST_GAME_NAME + " text,"
                + COL_VERIFY_STR + " text,"
                + COL_AUTO_STR + " text,"
                + COL_LAST_GAME_PKG + " text,"
                + COL_USER_NAME + " text,"
                + COL_USER_TYPE + " text"
                + ")";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static AccountItem parse(Cursor cur) {
        // Reads the cursor's current row; an empty cursor gives null, so callers must position the
        // cursor first.
        if (cur == null || cur.getCount() == 0)
            return null;
        AccountItem ci = null;
        try {
            ci = new AccountItem();
            ci.is_tmp_account = cur.getString(cur.getColumnIndex(COL_IS_TEMP_ACCOUNT));
            ci.suid = cur.getString(cur.getColumnIndex(COL_SUID));
            ci.timestamp = cur.getString(cur.getColumnIndex(COL_TIME));
            ci.lastGameName = cur.getString(cur.getColumnIndex(COL_LAST_GAME_NAME));
            ci.verifyStr = cur.getString(cur.getColumnIndex(COL_VERIFY_STR));
            ci.auto = cur.getString(cur.getColumnIndex(COL_AUTO_STR));
            ci.lastGamePkg = cur.getString(cur.getColumnIndex(COL_LAST_GAME_PKG));
            ci.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading a column gives null rather than a partly filled item.
            ci = null;
        }
        return ci;
    }

    public static ContentValues toContentValues(AccountItem data) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, data.userName);
        values.put(COL_IS_TEMP_ACCOUNT, data.is_tmp_account);
        values.put(COL_SUID, data.suid);
        values.put(COL_TIME, data.timestamp);
        values.put(COL_LAST_GAME_NAME, data.lastGameName);
        values.put(COL_LAST_GAME_PKG, data.lastGamePkg);
        values.put(COL_VERIFY_STR, data.verifyStr);
        values.put(COL_AUTO_STR, data.auto);
        return values;
    }

    public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {
        ArrayList<AccountItem> ret = new ArrayList<AccountItem>();
        if (db != null) {
            String sql = "select rowid, * from " + TABLE_NAME;
            Cursor cur = db.rawQuery(sql, null);
            if (cur != null) {
                // Rows that parse cannot read are skipped, so the list may be shorter than the
                // table.
                while (cur.moveToNext()) {
                    AccountItem item = parse(cur);
                    if (item != null)
                        ret.add(item);
                }
                cur.close();
            }
        }
        return ret;
    }

    public static AccountItem getAccountByName(SQLiteDatabase db, String userName) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_USER_NAME + "=?";
            String[] selectionArgs = {userName};
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                // Only the first matching row is returned; no match gives null.
                if (cur.moveToFirst()) {
                    ret = parse(cur);
                }
                cur.close();
            }
        }
        return ret;
    }

    public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_SUID + "=?";
            String[] selectionArgs = {suid};
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    ret = parse(cur);
                }
                cur.close();
            }
        }
        return ret;
    }

    public static void saveAccount(SQLiteDatabase db, AccountItem item) {
        if (db != null && item != null) {
            String selection = COL_USER_NAME + "=?";
            String[] selectionArgs = {item.userName};
            // Existing rows with the same user name are deleted before the insert, so saving keeps
            // one row per name and replaces it instead of duplicating it.
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                if (cur.getCount() >= 1) {
                    removeAccount(db, item.userName);
                }
                cur.close();
            }
            // insert returns the new rowid, or -1 when it fails, and that value is written back to
            // the item.
            item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
        }
    }

    public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
        if (db != null) {
            String whereClause = COL_ROWID + "=?";
            String[] whereArgs = {rowid};
            // Deletes by SQLite's implicit rowid, passed as a string argument.
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    public static void removeAccount(SQLiteDatabase db, String userName) {
        if (db != null) {
            String whereClause = COL_USER_NAME + "=?";
            String[] whereArgs = {userName};
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    public static AccountItem findAutoLoginUser(SQLiteDatabase db, String packageName) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_LAST_GAME_PKG + "=?";
            String[] selectionArgs = {packageName};
            // A null or blank package name drops the filter, so the newest account across all
            // games is returned.
            if (packageName == null || packageName.trim().length() == 0) {
                selection = null;
                selectionArgs = null;
            }
            String[] columns = {COL_ROWID, "*"};
            // Sorts newest time first and keeps one row; time is a text column, so the comparison
            // is textual.
            String orderBy = COL_TIME + " desc";
            String limit = "1";
            Cursor cur = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderBy, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    ret = parse(cur);
                }
                cur.close();
            }
        }
        return ret;
    }


    public static int getCount(SQLiteDatabase db) {
        int ret = 0;
        // db must be non-null here, since it is used directly; the result is the cursor's row
        // count.
        String sql = "select rowid from " + OverSeasAccountDataHelper.TABLE_NAME;
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            ret = cur.getCount();
            cur.close();
        }
        return ret;
    }

    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            String screenStr;
            // The larger side comes first, so rotation does not change the string: 1080 by 1920 in
            // either orientation gives "1920*1080".
            if (apInfo.screenWidth > apInfo.screenHeight) {
                screenStr = apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                screenStr = apInfo.screenHeight + "*" + apInfo.screenWidth;
            }
            String did;
            // When Utility.dynamicPermissionsVersion is true, a fixed fifteen-zero did is used
            // instead of AppInfo's value.
            if (Utility.dynamicPermissionsVersion(context)) {
                did = "000000000000000";
            } else {
                did = apInfo.did;
            }

            String str = did + screenStr;
            str = str + Build.MODEL;
            mDeviceInfoStr = "";
            mDeviceInfoStr += Utility.md5(str);
            // A hash shorter than three characters is replaced by three spaces.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }
        return mDeviceInfoStr;
    }
}
