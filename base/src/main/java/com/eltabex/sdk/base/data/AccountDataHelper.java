/*
 * Stores saved login accounts in one SQLite table, in a database file whose name comes from a hash
 * of device traits. init must run before getDB, which otherwise logs an error and returns null;
 * the other query and save methods take that database as an argument and do nothing (or return
 * null or empty) when it is null. Rows are matched by suid for updates and deletes, and by last
 * game package and newest time for auto-login. parse and toContentValues convert between a cursor
 * row and an AccountItem. The helper and the device string are cached in static fields, so the
 * file name is worked out only once per process.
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
import android.telephony.TelephonyManager;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.Utility;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {
    public static final String TABLE_NAME = "dn";

    /**
     * SQLite's implicit row id; it is not declared in createTable, but queries can select it and
     * deletes can filter on it.
     */
    public static final String COL_ROWID = "rowid";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_IS_TEMP_ACCOUNT = "is_temp_account";
    public static final String COL_SUID = "suid";
    public static final String COL_TIME = "time";
    public static final String COL_LAST_GAME_NAME = "last_game_name";
    public static final String COL_LAST_GAME_PKG = "last_game_pkg";
    public static final String COL_VERIFY_STR = "verify_str";
    public static final String COL_AUTO_STR = "auto_str";


    /**
     * Raising this number makes onUpgrade drop and recreate the table, which erases every saved
     * account.
     */
    private static final int DB_VERSION = 5;

    /**
     * Created once by init and reused by all static methods.
     */
    private static AccountSQLiteOpenHelper mAccountSQLiteOpenHelper = null;
    /**
     * Cached by getDeviceInfoStr; it fixes the database file name, so any change to how it is
     * built points the app at a new, empty database.
     */
    private static String mDeviceInfoStr = null;

    /**
     * Only the first call has any effect; later calls, even with another Context, keep the helper
     * created first.
     */
    public static void init(Context context) {
        if (mAccountSQLiteOpenHelper == null) {
            mAccountSQLiteOpenHelper = new AccountSQLiteOpenHelper(context);
        }
    }

    /**
     * Opens the writable database through the helper; returns null and logs if init was never
     * called.
     */
    public static SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        if (mAccountSQLiteOpenHelper == null) {
            YwSyLog.i("#ERROR 25842: not call factory for db!");
        } else {
            db = mAccountSQLiteOpenHelper.getWritableDatabase();
        }

        return db;
    }

    /**
     * Any exception while opening or closing is swallowed, so close can be called at any time.
     */
    public static void close() {
        try {
            SQLiteDatabase db = getDB();
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Hashes the device string with a fixed suffix; if the digest is longer than 25 characters
     * only the last 25 are kept, so a 32-character digest loses its first 7, and ".0" is appended.
     */
    private static String getDBName(Context context) {
        String ret = getDeviceInfoStr(context);
        ret += "8c";
        ret = Utility.md5(ret);
        ret = "" + ret;
        if (ret.length() > 25) {
            ret = ret.substring(ret.length() - 25);
        }

        return ret + ".0";
    }

    /**
     * Returns the directory of the account database, ending with '/ywsy/bin/'.
     *
     * @param context
     * @return
     */
    private static String getDBPath(Context context) {
        String dbPath = "/ywsy/bin/";
        String sdPath = null;

        // In every branch the base is the app's files directory or a path under /data/data for the
        // package; external storage state and permission only decide which of the two is used.
        if (Build.VERSION.SDK_INT >= 23 && Utility.getTargetSdkVersion(context) >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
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

        // The fixed subdirectory is appended to whichever base was chosen above.
        sdPath += dbPath;

        File f = new File(sdPath);
        if (!f.exists()) {
            // Creates any missing parent directories so the helper can open the file there.
            f.mkdirs();
        }

        return sdPath;
    }

    /**
     * Passes the computed directory and file name to YwSQLiteOpenHelper together with DB_VERSION.
     */
    private static class AccountSQLiteOpenHelper extends YwSQLiteOpenHelper {
        public AccountSQLiteOpenHelper(Context context) {
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration: the old table and its rows are discarded before the table is created
            // again.
            dropTable(db);
            onCreate(db);
        }
    }

    /**
     * Every column is text, and IF NOT EXISTS makes a second call harmless.
     */
    private static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COL_IS_TEMP_ACCOUNT + " text,"
                + COL_SUID + " text,"
                + COL_TIME + " text,"
                + COL_LAST_GAME_NAME + " text,"
                + COL_VERIFY_STR + " text,"
                + COL_AUTO_STR + " text,"
                + COL_LAST_GAME_PKG + " text,"
                + COL_USER_NAME + " text)";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Reads the row the cursor is on, looking up each column by name; returns null for a null or
     * empty cursor, or if any lookup throws.
     */
    public static AccountItem parse(Cursor cur) {
        AccountItem item = null;
        if (cur != null && cur.getCount() != 0) {
            try {
                item = new AccountItem();
                item.is_tmp_account = cur.getString(cur.getColumnIndex(COL_IS_TEMP_ACCOUNT));
                item.suid = cur.getString(cur.getColumnIndex(COL_SUID));
                item.timestamp = cur.getString(cur.getColumnIndex(COL_TIME));
                item.lastGameName = cur.getString(cur.getColumnIndex(COL_LAST_GAME_NAME));
                item.verifyStr = cur.getString(cur.getColumnIndex(COL_VERIFY_STR));
                item.auto = cur.getString(cur.getColumnIndex(COL_AUTO_STR));
                item.lastGamePkg = cur.getString(cur.getColumnIndex(COL_LAST_GAME_PKG));
                item.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
            } catch (Exception e) {
                item = null;
                e.printStackTrace();
            }
        }

        return item;
    }

    /**
     * rowid is not written, so inserts let SQLite assign it and updates leave it unchanged.
     */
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

    /**
     * Rows that parse cannot read are skipped, and a null database gives an empty list, never
     * null.
     */
    public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {
        ArrayList<AccountItem> ret = new ArrayList<AccountItem>();
        if (db != null) {
            String sql = "select " + COL_ROWID + ", * from " + TABLE_NAME;
            Cursor cur = db.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    AccountItem item = parse(cur);
                    if (item != null) {
                        ret.add(item);
                    }
                }

                cur.close();
            }
        }

        return ret;
    }

    /**
     * If several rows share the name, only the first row returned is parsed.
     */
    public static AccountItem getAccountByName(SQLiteDatabase db, String userName) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_USER_NAME + "=?";
            String[] selectionArgs = new String[]{ userName };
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

    public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_SUID + "=?";
            String[] selectionArgs = new String[]{ suid };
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

    /**
     * Upserts by suid: with one matching row it updates it; with none it inserts; with more than
     * one it deletes them all and then inserts, leaving a single row.
     */
    public static void saveAccount(SQLiteDatabase db, AccountItem item) {
        if (db != null && item != null) {
            String selection = COL_SUID + "=?";
            String[] selectionArgs = new String[]{ item.suid };
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            boolean hasUpdate = false;
            if (cur != null) {
                if (cur.getCount() > 1) {
                    // 同一帐号只应有一条记录，出现多条时全部删除后重新插入
                    removeAccount(db, item.suid);
                } else if (cur.moveToFirst()) {
                    db.update(TABLE_NAME, toContentValues(item), selection, selectionArgs);
                    hasUpdate = true;
                }

                cur.close();
            }

            if (!hasUpdate) {
                // Stores the row id SQLite assigned in the item; insert returns -1 on failure.
                item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
            }
        }
    }

    /**
     * Same upsert rule as saveAccount for each item, but null items and temporary accounts are
     * skipped.
     */
    public static void saveAccounts(SQLiteDatabase db, ArrayList<AccountItem> items) {
        if (db != null && items != null) {
            for (AccountItem item : items) {
                if (item != null && !item.isTempAccount()) {
                    String selection = COL_SUID + "=?";
                    String[] selectionArgs = new String[]{ item.suid };
                    Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                    boolean hasUpdate = false;
                    if (cur != null) {
                        if (cur.getCount() == 0) {
                            // 未保存
                        } else if (cur.getCount() > 1) {
                            // 同一帐号只应有一条记录，出现多条时全部删除后重新插入
                            removeAccount(db, item.suid);
                        } else if (cur.moveToFirst()) {
                            db.update(TABLE_NAME, toContentValues(item), selection, selectionArgs);
                            hasUpdate = true;
                        }

                        cur.close();
                    }

                    if (!hasUpdate) {
                        item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
                    }
                }
            }
        }
    }

    /**
     * The row id is given as a string and bound as a text argument.
     */
    public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
        if (db != null) {
            String whereClause = COL_ROWID + "=?";
            String[] whereArgs = new String[]{ rowid };
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * Deletes every row with this suid, which is how saveAccount clears duplicates.
     */
    public static void removeAccount(SQLiteDatabase db, String suid) {
        if (db != null) {
            String whereClause = COL_SUID + "=?";
            String[] whereArgs = new String[]{ suid };
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * Returns the account with the largest time value, limited to rows for the given package; a
     * null or blank package searches all rows.
     */
    public static AccountItem findAutoLoginUser(SQLiteDatabase db, String packageName) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_LAST_GAME_PKG + "=?";
            String[] selectionArgs = new String[]{ packageName };
            if (packageName == null || packageName.trim().length() == 0) {
                selection = null;
                selectionArgs = null;
            }

            String[] columns = {COL_ROWID, "*"};
            // time is a text column, so the descending order compares strings, which matches
            // numeric order only when the values have the same length.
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

    /**
     * Counts rows by selecting row ids; unlike the other methods it does not check db for null
     * first.
     */
    public static int getCount(SQLiteDatabase db) {
        int ret = 0;
        String sql = "select " + COL_ROWID + " from " + TABLE_NAME;
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            ret = cur.getCount();

            cur.close();
        }

        return ret;
    }

    /**
     * Builds device id plus screen size plus model, hashes it, and caches the result for the rest
     * of the process.
     */
    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            String did = "000000000000000";

            int w = apInfo.screenWidth;
            int h = apInfo.screenHeight;
            String sw = "480";
            // larger dimension first
            if (w > h) {
                sw = "" + apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                sw = "" + apInfo.screenHeight + "*" + apInfo.screenWidth;
            }

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // If this throws, the preset value stays in did; if it returns null, did becomes
                // null and is joined below as the text "null".
                did = tm.getDeviceId();
                apInfo.did = did;
                apInfo.deviceId = did;
            } catch (Exception e) {
            }

            String str = did + sw;

            str += Build.MODEL;

            mDeviceInfoStr = "" + Utility.md5(str);
            // A result shorter than 3 characters is replaced by three spaces.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }

        return mDeviceInfoStr;
    }
}
