/*
 * Keeps saved login accounts in the store reached through OverSeasAccountDataHelper: it reads,
 * saves, logs out and deletes AccountItem rows. Each field is put through encryptItem before
 * writing and decryptItem after reading, and both take their keys from the device string that
 * getDeviceInfoStr builds once per instance. Reads merge the database rows with a legacy '&&' and
 * '-' delimited string kept in shared preferences, dropping duplicate user names. Copy helpers
 * move accounts from AccountDataHelper's store, or from a database under the app's files
 * directory, into the OverSeasAccountDataHelper store. A single UserInfo per type key can also be
 * kept in preferences as JSON passed through CyptoUtil.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AccountDataHelper;
import com.eltabex.sdk.base.data.AccountItem;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasAccountDataHelper;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.util.CyptoUtil;
import com.eltabex.sdk.base.util.TextUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final public class UserManager {
    /**
     * Used for every preference and database call, and for the package name written into saved
     * rows.
     */
    private Context mContext = null;
    /**
     * Supplies did, screenStr and appName, which feed the device string, the verify value and the
     * lastGameName of saved rows.
     */
    private AppInfo mAppInfo = null;
    /**
     * Cached device string; every encryption, decryption and verify key comes from it, so it must
     * not change while rows are being read or written.
     */
    private String mDeviceInfoStr = null;
    
    /**
     * Key, inside the PREFER_KEY preference file, of the legacy multi-account string read by
     * parseMoreAccounts.
     */
    private static final String PREFER_DATA_MORE_ACCOUNT = "ywsy_more_account";
    /**
     * Preference file holding one CyptoUtil-encoded UserInfo JSON per type key.
     */
    private static String PREFER_FILE_TEMP = "user_infos";
    private static String PREFER_KEY = "ywsy_infos";
    public static String TYPE_TEMP = "temp";
    protected static String TYPE_NORMAL = "normal";
    /**
     * Used as both the preference file name and the boolean key for the one-time copy flag.
     */
    protected static String COPY_ACCOUNT = "copy_account";

    public UserManager(Context context) {
        mContext = context;
        mAppInfo = AppInfo.getDefault(context);
    }

    /**
     * Gets the merged list from parseOverSeasAccounts and turns it into UserInfo objects. A null
     * list, returned when parsing fails, gives an empty result rather than null.
     */
    protected ArrayList<UserInfo> getUserListFromSDCard() {
        ArrayList<AccountItem> list = new ArrayList<AccountItem>();
        
        try {
            list = parseOverSeasAccounts();
        } catch (Exception e) {

        }

        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AccountItem item = list.get(i);
                UserInfo user = new UserInfo();
                user.userId = item.suid;
                user.username = item.userName;
                user.autoLoginStr = item.auto;
                user.oauthToken = item.accessToken;
                // Temporary and third-party accounts are left out; only the else branch keeps a
                // user.
                if (user.isTempAccount() || user.isThirdParty()) {

                } else {
                    users.add(user);
                }

            }
        }

        return users;
    }
    
    /**
     * Copies accounts from AccountDataHelper's store only when the OverSeasAccountDataHelper store
     * loads an empty list; a null list skips the copy. Each account is saved again through
     * saveUserToSDCard, which encrypts it with this store's keys. parseAccounts also merges the
     * legacy string here and may overwrite it.
     */
    public void copyUsersToNewDirectory() {
    	try {
    		SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
    		ArrayList<AccountItem> accounts = OverSeasAccountDataHelper.loadAccounts(db);
    		if(accounts != null && accounts.size() == 0) {
    			accounts = parseAccounts();
        		if (accounts != null) {
                    for (int i = 0; i < accounts.size(); i++) {
                        UserInfo user = new UserInfo();
                        AccountItem item = accounts.get(i);
                        user.userId = item.suid;
                        user.username = item.userName;
                        user.autoLoginStr = item.auto;
                        user.oauthToken = item.accessToken;
                        saveUserToSDCard(user);
                    }
                }
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    public void copyUsersToSDCardDirectory() {
    	try {
    		// The flag is set only after a user has been saved, so when the old database gives no
    		// accounts, the copy is tried again on the next call.
    		if(!getCopyAccountState(mContext)) {
    			ArrayList<AccountItem> accounts = parseAccountsFromAppDirectory(mContext);
        		if (accounts != null) {
                    for (int i = 0; i < accounts.size(); i++) {
                        UserInfo user = new UserInfo();
                        AccountItem item = accounts.get(i);
                        user.userId = item.suid;
                        user.username = item.userName;
                        user.autoLoginStr = item.auto;
                        user.oauthToken = item.accessToken;
                        saveUserToSDCard(user);
                        saveCopyAccountState(mContext);
                    }
                }
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Reads accounts from the dn table of a database under the app's private files directory.
     * Returns an empty list when ctx is null, the directory is missing, or dn has no rows. Any
     * database error leaves the list with whatever had been read before it.
     */
    public ArrayList<AccountItem> parseAccountsFromAppDirectory(Context ctx) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Cursor cursor_table = null;
        ArrayList<AccountItem> ret = new ArrayList<AccountItem>();
        if (null == ctx) {
            return ret;
        }

        // For region R the path is <filesDir>/ywsy/bin/R/ followed by the name from
        // OverSeasAccountDataHelper.getDBName.
        String dir = ctx.getFilesDir().getAbsolutePath()+"/ywsy/bin/"+YwSyBase.mRegion+"/";
        String path = dir + OverSeasAccountDataHelper.getDBName(ctx);

        try {
            File file = new File(dir);
            // Returning here keeps openOrCreateDatabase from being reached when the directory does
            // not exist.
            if (!file.exists()) {
                return ret;
            }
        } catch (Exception e) {
            return ret;
        }

        try {
            db = SQLiteDatabase.openOrCreateDatabase(path,null);
        
            if(null != db){
             // table dn exists?
                cursor_table = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='dn'", null);
                // The count query yields one row, and rows are read unless that count is 0. A
                // failed moveToFirst therefore still goes on to the select, which throws if the
                // table is absent and is caught below.
                if (!(cursor_table.moveToFirst() && 0 == cursor_table.getInt(0))) {
                     String sql = "select rowid, * from dn";
                     cursor=db.rawQuery(sql, null);
                     
                     if (null != cursor) {
                         while (cursor.moveToNext()) {
                             AccountItem item =OverSeasAccountDataHelper.parse(cursor);
                             // Rows whose verify value does not match, or that decrypt to an empty
                             // name or id, come back null and are dropped.
                             item =decryptItem(mContext,item);
                             if(null != item){
                                 ret.add(item);
                             }
                         }
                         cursor.close();
                     }
                } 
            }
        } catch (Exception e) {
        } finally {
            // The cursors and the database are closed in finally so that an exception in the loop
            // still releases them; close errors are ignored.
            if (null != cursor_table) {
                try {
                    cursor_table.close();
                } catch (Exception e) {
                }
            }
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            
            if (null != db && db.isOpen()) {
                try {
                    db.close();
                } catch (Exception e) {              
                }
            }
        }
        
        return ret;
    }
    
    /**
     * 从SD卡读取所以用户;
     */
    protected UserInfo[] getUsersInfoFromSDCard() {
        UserInfo[] infos = null;
        
            // Unlike getUserListFromSDCard, this keeps temporary and third-party users, and it
            // returns null rather than an empty array when parsing fails.
            ArrayList<AccountItem> users = parseOverSeasAccounts();
            if (users != null) {
                infos = new UserInfo[users.size()];
                for (int i = 0; i < users.size(); i++) {
                    UserInfo user = new UserInfo();
                    AccountItem item = users.get(i);
                    user.userId = item.suid;
                    user.username = item.userName;
                    user.autoLoginStr = item.auto;
                    user.oauthToken = item.accessToken;
                    infos[i] = user;
                }
            }
        return infos;
    }

    /**
     * 从SD卡删除用户;
     */
    protected void delUserFromSDCard(UserInfo user) {
        if (null != user) {
                // Deletion is matched by user name, not by userId.
                delAccount(mContext, user.username);
        }
    }

    protected void logoutUserFromSDCard(UserInfo user) {
        if (null != user) {
                // Logging out clears the stored auto-login value of the row whose suid matches;
                // the row itself stays.
                logoutOverSeasAccount(mContext, user.userId);
            
        }
    }
    /**
     * 根据用户名注销SD卡中的用户;
     */
    protected void logoutUserFromSDCardByName(String userName) {
        // Null, empty or whitespace-only names are ignored.
        if (null != userName && 0 != userName.trim().length()) {
                logoutAccountOverSeasByName(mContext, userName);
            
        }
    }


    /**
     * Encrypts the plain name with encryptItem's userName key so it can be compared against the
     * encrypted names in the store. It then clears auto on the matching row and saves the row
     * back; errors are swallowed.
     */
    private void logoutAccountOverSeasByName(Context context, String userName) {
        if (!TextUtil.isEmpty(userName)) {
            AccountItem loadItem =new AccountItem();
            loadItem.userName=userName;
            userName = encryptItem(mContext, loadItem).userName;
            try {
                SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
    
                AccountItem item = OverSeasAccountDataHelper.getAccountByName(db,userName);
                if (null != item) {
                    // With auto empty, decryptItem skips the verify check for this row and loading
                    // still returns it, without its auto-login value.
                    item.auto="";
                }
                OverSeasAccountDataHelper.saveAccount(db, item);
                db.close();
            } catch (Exception e) {
    
            }
        }
    }

    /**
     * 保存用户到SD卡;
     * 
     * @param user
     */
    protected void saveUserToSDCard(UserInfo user) {
        if (null != user) {
                // Only four keys are put, so saveOverSeasAccount reads is_tmp_account as null from
                // this Bundle.
                Bundle bd = new Bundle();
                bd.putString("username",user.username);
                bd.putString("userId",user.userId);
                bd.putString("autoLoginStr",user.autoLoginStr);
                bd.putString("oauthToken",user.oauthToken);
    			try {
					saveOverSeasAccount(mContext, bd);
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }
    
    /**
     * 加密后保存用户到本地配置;
     * 
     * @param user
     */
    protected void saveUserToPref(UserInfo user,String type) {
        if (null == user) {
            // An empty string is stored, which getUserFromPref treats as no user.
            saveToPref(mContext, type, "");
        } else {
            String value = user.toJson().toString();
            // The JSON is passed through CyptoUtil.de before storage, and getUserFromPref reads it
            // back through CyptoUtil.dd.
            value = CyptoUtil.de(value);
            saveToPref(mContext,type,value);
        }
    }
    
    /**
     * Returns null for a missing or empty entry, for text that is not valid JSON after
     * CyptoUtil.dd, or for a user lacking a username or autoLoginStr.
     */
    public UserInfo getUserFromPref(String type){
        String value = getFromPref(mContext, type);
        if (TextUtil.isEmpty(value)) {
            return null;
        }

        value = CyptoUtil.dd(value);
        try {
            JSONObject json = new JSONObject(value);
            UserInfo info = UserInfo.parse(json);
            if (!TextUtil.isEmpty(info.username) && !TextUtil.isEmpty(info.autoLoginStr)) {
                return info;
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * 根据用户名查找用户;
     */
    protected static UserInfo findUserFromSDCardByName(ArrayList<UserInfo> users, String userName) {
        // The first case-sensitive exact match on username is returned; a null list or empty name
        // gives null.
        if (null != users && !TextUtil.isEmpty(userName)) {
            for (UserInfo user : users) {
                if (!userName.equals(user.username)) {
                    continue;
                }
                return user;
            }
        }
        return null;
    }

    private void delAccount(Context context, String userName) {
        delOverSeasAccount(context,userName);
    }
    
    private ArrayList<AccountItem> parseAccounts() {
        return parseAccounts(null);
    }
    /**
     * 读取数据库中的账号并合并旧的账号记录;
     * 
     */
    private ArrayList<AccountItem> parseAccounts(AccountItem update) {
        // Loads and decrypts the AccountDataHelper rows, and when update is given, leaves out rows
        // with the same suid. Legacy entries are then merged, and update is appended last so it
        // takes the place of the old entry. Any exception returns null.
        try {
            SQLiteDatabase db = AccountDataHelper.getDB();
            ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
            ArrayList<AccountItem> accounts = AccountDataHelper.loadAccounts(db);
            for (AccountItem item : accounts) {
                if (null != item) {
                    AccountItem decrypted = decryptItem(mContext, item);
                    if (null != decrypted) {
                        if (null == update) {
                            listItems.add(decrypted);
                        } else {
                            if (!(decrypted.suid + "").equalsIgnoreCase(update.suid)) {
                                listItems.add(decrypted);
                            }
                        }
                    } else if (item.rowid > 0) {
                        // Rows that fail verification or decryption are deleted from the database,
                        // not only skipped.
                        AccountDataHelper.removeAccountByRowid(db, item.rowid + "");
                    }
                }
            }
            ArrayList<AccountItem> moreAccounts = parseMoreAccounts(getMoreAccount(mContext));
            if (null != moreAccounts) {
                for (AccountItem item : moreAccounts) {
                    // Temporary entries, and those whose name equals the fixed literal, are never
                    // merged from the legacy string.
                    if (null == item || item.isTempAccount()||"\u4e34\u65f6\u5e10\u53f7".equalsIgnoreCase(item.userName)) {
                        continue;
                    }
                    if (null != update && (item.userName + "").equalsIgnoreCase(update.userName)) {
                        continue;
                    }
                    boolean canAdd = true;
                    // Duplicates are checked by case-insensitive name against everything gathered
                    // so far, including earlier legacy entries, so the first occurrence of a name
                    // wins.
                    for (AccountItem existing : listItems) {//db;
                        if (null == existing || null == existing.userName) {
                            continue;
                        }
                        if (existing.userName.equalsIgnoreCase(item.userName)) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        listItems.add(item);
                    }
                }
            } 
            if (null != update) {
                listItems.add(update);
            }
            
            // The database is closed before the legacy string is rewritten.
            if (null != db) {
                db.close();
            }
            if( accounts.size()>0){
                // Overwrites the legacy string with "update", which has no "-", so parseMoreAccounts
                // will return empty from then on.
                setMoreAccount(mContext, "update");
            }
            return listItems;
        } catch (Exception e) {
            return null;
        }
    }
    
    private ArrayList<AccountItem> parseOverSeasAccounts() {
        return parseOverSeasAccounts(null);
    }
    /**
     * 读取海外数据库中的账号并合并旧的账号记录;
     * 
     */
    private ArrayList<AccountItem> parseOverSeasAccounts(AccountItem update) {
        // Performs the same merge as parseAccounts, but on OverSeasAccountDataHelper's store. It
        // never rewrites the legacy string, so legacy entries are merged again on every call until
        // parseAccounts replaces that string.
        try {
            SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
            ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
            ArrayList<AccountItem> accounts = OverSeasAccountDataHelper.loadAccounts(db);
            for (AccountItem item : accounts) {
                if (item != null) {
                    AccountItem decrypted = decryptItem(mContext, item);
                    if (null != decrypted) {
                        if (null == update) {
                            listItems.add(decrypted);
                        } else {
                            // A stored row is dropped if either its suid or its name matches
                            // update. For example, if update has suid 7 and name a, rows with suid
                            // 7 or name A are both dropped; the comparison ignores case, and a
                            // null field compares as the text "null".
                            if (!(decrypted.suid + "").equalsIgnoreCase(update.suid) && !(decrypted.userName + "").equalsIgnoreCase(update.userName)) {
                                listItems.add(decrypted);
                            }
                        }
                    } else if (item.rowid > 0) {
                        OverSeasAccountDataHelper.removeAccountByRowid(db, item.rowid + "");
                    }
                }
            }

            ArrayList<AccountItem> moreAccounts = parseMoreAccounts(getMoreAccount(mContext));
            if (moreAccounts != null) {
                for (AccountItem item : moreAccounts) {
                    if (item == null || item.isTempAccount()||"\u4e34\u65f6\u5e10\u53f7".equalsIgnoreCase(item.userName)) {
                        continue;
                    }
                    if (null != update && (item.userName + "").equalsIgnoreCase(update.userName)) {
                        continue;
                    }
                    boolean canAdd = true;
                    for (AccountItem existing : listItems) {
                        if (null == existing || null == existing.userName) {
                            continue;
                        }
                        if (existing.userName.equalsIgnoreCase(item.userName)) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        listItems.add(item);
                    }
                }
            } 
            
            if(null != update){
                listItems.add(update);
            }
            if (db != null) {
                db.close();
            }
            return listItems;
        } catch (Exception e) {

            // Callers check for this null and treat it as no accounts.
            return null;
        }
    }

    private AccountItem encodeAccount(AccountItem item) {
        return encryptItem(mContext, item);
    }
    private void delOverSeasAccount(Context context, String userName) {
        if (!TextUtil.isEmpty(userName)) {
            // The removal is not inside a try, so a database error reaches the caller of
            // delUserFromSDCard.
            SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
            AccountItem load = new AccountItem();
            load.userName = userName;
            // Deletion matches the encrypted user name.
            String user = encryptItem(mContext, load).userName;
            OverSeasAccountDataHelper.removeAccount(db, user);
            db.close();
        }
    }
    private void logoutOverSeasAccount(Context context, String id) {
        if (!TextUtil.isEmpty(id)) {
            AccountItem loadItem = new AccountItem();
            loadItem.suid = id;
            // The id is encrypted with encryptItem's suid key so that getAccountBySuid can match
            // the stored value.
            String loadid = encryptItem(mContext, loadItem).suid;
            try {
                SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
                AccountItem item = OverSeasAccountDataHelper.getAccountBySuid(db,loadid)
                        ;
                if(null !=item){
                    item.auto=("");
                }
                OverSeasAccountDataHelper.saveAccount(db, item);
                db.close();
            } catch (Exception e) {

            }
        }
    }
    /**
     * Builds an AccountItem from the Bundle keys written by saveUserToSDCard. It stamps the
     * current time in milliseconds as text, plus this app's name and package, then saves the item
     * encrypted.
     */
    private void saveOverSeasAccount(Context context, Bundle bd) {
        AccountItem saveItem = new AccountItem();
        saveItem.suid = bd.getString("userId");
        saveItem.userName = bd.getString("username");
        saveItem.accessToken = bd.getString("oauthToken");
        saveItem.auto = bd.getString("autoLoginStr");
        saveItem.timestamp = System.currentTimeMillis() + "";
        saveItem.is_tmp_account = bd.getString("is_tmp_account");
        saveItem.lastGameName = mAppInfo.appName;
        saveItem.lastGamePkg = context.getPackageName();

        saveOverSeasAccount(context, saveItem);
    }
    /**
     * Encrypts through encodeAccount before writing; any error is swallowed, so a failed save is
     * silent.
     */
    private void saveOverSeasAccount(Context context, AccountItem item) {
        try {
            SQLiteDatabase db = OverSeasAccountDataHelper.getDB();
            OverSeasAccountDataHelper.saveAccount(db, encodeAccount(item));
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Parses the legacy format: records are split on '&&' and fields on '-', in the order suid,
     * userName, accessToken, auto, is_tmp_account, timestamp. A string with no '-', such as the
     * marker "update" that parseAccounts writes, gives an empty list. Example: "1-a-t-x-0-99&&2-b"
     * gives one item with suid 1 and name a.
     */
    private ArrayList<AccountItem> parseMoreAccounts(String accountStr) {
        ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
        if (TextUtil.isEmpty(accountStr) || accountStr.indexOf("-") < 0) {
            return listItems;
        } else {
            String[] msgArr = accountStr.split("&&");
            if (msgArr == null || msgArr.length == 0) {

            } else {
                for (String singleMsg : msgArr) {
                    String[] data = singleMsg.split("-");
                    AccountItem item = new AccountItem();
                    // At most six fields are read, so a byte counter suffices; any field after the
                    // sixth is ignored.
                    byte len = 0;
                    if (len < data.length) {
                        item.suid = data[len++];
                    }

                    if (len < data.length) {
                        item.userName = data[len++];
                    }

                    if (len < data.length) {
                        item.accessToken = data[len++];
                    }

                    if (len < data.length) {
                        item.auto = data[len++];
                    }

                    if (len < data.length) {
                        item.is_tmp_account = data[len++];
                    }

                    // 只有六个字段都齐全的记录才会被加入
                    if (len < data.length) {
                        item.timestamp = data[len++];
                        listItems.add(item);
                    }
                }
            }
        }
        return listItems;
    }
    /**
     * Built once and then cached. When Utility.dynamicPermissionsVersion is true, a fixed string
     * of zeros stands in place of mAppInfo.did; screenStr and Build.MODEL are appended and the
     * result is hashed with Utility.md5. Changing any of these inputs changes every key derived
     * from the string.
     */
    public String getDeviceInfoStr(Context context) {
        if (null == mDeviceInfoStr) {
            String did;
            if (Utility.dynamicPermissionsVersion(context)) {
                did = "000000000000000" + mAppInfo.screenStr;
            } else {
                did = mAppInfo.did + mAppInfo.screenStr;
            }

            did = did + Build.MODEL;
            did = Utility.md5(did) + "";
            mDeviceInfoStr = did;
            // A null hash becomes "null" through the concatenation, and anything shorter than 3
            // characters becomes three spaces. This keeps the substring offsets used for keys
            // (length/2, /3, /4*3 and length-1) in range.
            if (null == mDeviceInfoStr || mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }
        return mDeviceInfoStr;
    }

    /**
     * Builds the check value from auto and suid as passed in, which are the encrypted values when
     * called from encryptItem and decryptItem. The md5 of the id prefix, '*', auto, a space and
     * suid is AES-encrypted with the second half of the device string. A '0' is prepended and the
     * second half of that is returned; for example, a 41-character result returns its last 21
     * characters.
     */
    private String getVerifyStr(Context context, AccountItem item) {

        if (null == item) {
            // The literal "null" is returned, which decryptItem always rejects.
            return "null";
        }
        String key = item.auto + " " + item.suid;
        String deviceInfo = getDeviceInfoStr(context);
        String md5Str;
        if (Utility.dynamicPermissionsVersion(context)) {
            md5Str = Utility.md5("000000000000000" + "*" + key) + "";
        } else {
            md5Str = Utility.md5(mAppInfo.did + "*" + key) + "";
        }
        String realKey = '0' + Utility.encryptAES(md5Str, deviceInfo.substring(deviceInfo.length() / 2));
        return realKey.substring(realKey.length() / 2);
    }

    /**
     * Encrypts the fields on a new AccountItem built from item, each with its own key: a suffix of
     * the device string plus a digit from 2 to 6. With a 32-character device string, auto uses
     * characters 20 onward, suid 10 onward, and userName 24 onward; game name and package use the
     * last character. accessToken and timestamp are not passed through encryptAES here.
     */
    private AccountItem encryptItem(Context context, AccountItem item) {
        if (null == item) {
            return null;
        }
        AccountItem ret = new AccountItem(item);

        String deviceInfo = getDeviceInfoStr(context);
        ret.auto = Utility.encryptAES(ret.auto, deviceInfo.substring(deviceInfo.length() / 3 * 2) + "2");
        ret.suid = Utility.encryptAES(ret.suid, deviceInfo.substring(deviceInfo.length() / 3) + "3");
        ret.userName = Utility.encryptAES(ret.userName, deviceInfo.substring(deviceInfo.length() / 4 * 3) + "4");
        ret.lastGameName = Utility.encryptAES(ret.lastGameName, deviceInfo.substring(deviceInfo.length() - 1) + "5");
        ret.lastGamePkg = Utility.encryptAES(ret.lastGamePkg, deviceInfo.substring(deviceInfo.length() - 1) + "6");
        // Computed last so that it covers the encrypted auto and suid, as decryptItem checks them.
        ret.verifyStr = getVerifyStr(context, ret);
        return ret;
    }

    /**
     * Uses the same keys as encryptItem, so both methods must change together. The verify value is
     * checked only when the stored auto is non-empty, and the comparison ignores case; a mismatch
     * returns null before anything is decrypted.
     */
    private AccountItem decryptItem(Context context, AccountItem item) {
        AccountItem ret = null;
        if (null == item) {
            return ret;
        }
        if (TextUtil.isNotEmpty(item.auto)) {
            String verify = "" + getVerifyStr(context, item);
            if (verify.length() == 0 || verify.equalsIgnoreCase("null") || !verify.equalsIgnoreCase(item.verifyStr)) {
                return ret;
            }
        }

        ret = new AccountItem(item);

        String deviceInfo = getDeviceInfoStr(context);
        ret.auto = Utility.decryptAES(ret.auto, deviceInfo.substring(deviceInfo.length() / 3 * 2) + "2");
        ret.suid = Utility.decryptAES(ret.suid, deviceInfo.substring(deviceInfo.length() / 3) + "3");
        ret.userName = Utility.decryptAES(ret.userName, deviceInfo.substring(deviceInfo.length() / 4 * 3) + "4");
        ret.lastGameName = Utility.decryptAES(ret.lastGameName, deviceInfo.substring(deviceInfo.length() - 1) + "5");
        ret.lastGamePkg = Utility.decryptAES(ret.lastGamePkg, deviceInfo.substring(deviceInfo.length() - 1) + "6");

        // 解密后用户名或ID为空则视为无效;
        if (TextUtil.isEmpty(ret.userName) || TextUtil.isEmpty(ret.suid)) {
            ret = null;
        }
        return ret;
    }
    
    private  String getMoreAccount(Context context) {
        // An empty string is returned when nothing is stored, which parseMoreAccounts turns into
        // an empty list.
        SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
        return pref.getString(PREFER_DATA_MORE_ACCOUNT, "");
    }
    
    private  void setMoreAccount(Context context, String account) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next read sees the new value.
        pref.edit().putString(PREFER_DATA_MORE_ACCOUNT, account).commit();
    }
    
    private  String getFromPref(Context context,String type) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
        // Returns an empty string for an unknown type, which getUserFromPref treats as no user.
        return pref.getString(type, "");
    }
    
    private  void saveToPref(Context context,String type, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE_TEMP, Context.MODE_PRIVATE);
        pref.edit().putString(type, value).commit();
    }
    private  boolean getCopyAccountState(Context context) {
        SharedPreferences pref = context.getSharedPreferences(COPY_ACCOUNT, Context.MODE_PRIVATE);
        // Reads false until saveCopyAccountState has run once.
        return pref.getBoolean(COPY_ACCOUNT, false);
    }
    
    private  void saveCopyAccountState(Context context) {
        SharedPreferences pref = context.getSharedPreferences(COPY_ACCOUNT, Context.MODE_PRIVATE);
        pref.edit().putBoolean(COPY_ACCOUNT, true).commit();
    }
}
