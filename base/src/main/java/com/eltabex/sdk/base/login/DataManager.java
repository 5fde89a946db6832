package com.eltabex.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.Utility;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the guest identity (sydid) and its key (sykey). The encrypted sydid is stored twice, in
 * the preferences and in a file under the app's external files dir, so it survives cleared
 * preferences; the sykey can be derived again from the device, so it is kept in the preferences
 * only.
 */
public class DataManager {

    private static final String PREFER_FILE = "sy_data";
    private static final String KEY_SYDID = "sydid";
    private static final String KEY_SYKEY = "sykey";
    private static final String KEY_BIND_TEMP = "bind_temp";
    private static final String SYDID_FILE = ".sydid";

    private final Context mContext;

    public DataManager(Context context) {
        mContext = context;
    }

    /**
     * 删除所有保存的游客数据
     */
    public void deleteAllSyFile() {
        // The preferences are cleared synchronously before the file is touched. A failed delete is
        // only logged, and synchronizeAndGetDecryptSydid would later copy that leftover file back
        // into the preferences.
        getPref().edit().clear().commit();
        File file = getSydidFile();
        if (file != null && file.exists() && !file.delete()) {
            YwSyLog.w("delete sydid file failed");
        }
    }

    /**
     * Both copies get the same ciphertext. When encryption returns null nothing is written and the
     * old copies stay as they were.
     */
    public void saveSydid(String sydid, String syKey) {
        String enc = Utility.encryptAES(sydid, syKey);
        if (enc == null) {
            return;
        }
        getPref().edit().putString(KEY_SYDID, enc).commit();
        writeFile(enc);
    }

    /**
     * Reads both copies, keeps the one that decrypts with syKey (the preferences first), writes it
     * back over the other copy and returns the decrypted sydid; null when neither decrypts.
     */
    public String synchronizeAndGetDecryptSydid(String syKey) {
        // Either read may be null: the preference key may be absent, or the file may be missing or
        // unreadable.
        String inPref = getPref().getString(KEY_SYDID, null);
        String inFile = readFile();
        String sydid = decrypt(inPref, syKey);
        if (sydid != null) {
            // inPref is non-null here because decrypt only succeeds on non-empty input. The file
            // is rewritten when it is missing or differs, so both copies end up equal.
            if (!inPref.equals(inFile)) {
                writeFile(inPref);
            }
            return sydid;
        }
        sydid = decrypt(inFile, syKey);
        if (sydid != null) {
            // The file copy is used only when the preferences copy is absent or no longer
            // decrypts. It is written back so the next call finds it in the preferences.
            getPref().edit().putString(KEY_SYDID, inFile).commit();
        }
        return sydid;
    }

    /**
     * The sykey is stored encrypted under getLocalKey, so it reads back only within the same
     * package.
     */
    public String getDecryptSykeyFromSave() {
        return Utility.decryptAES(getPref().getString(KEY_SYKEY, null), getLocalKey());
    }

    public void saveSykey(String syKey) {
        getPref().edit().putString(KEY_SYKEY, Utility.encryptAES(syKey, getLocalKey())).commit();
    }

    /**
     * 记录绑定了正式帐号的游客帐号
     */
    public void saveBindTemp(String username) {
        getPref().edit().putString(KEY_BIND_TEMP, username).commit();
    }

    private SharedPreferences getPref() {
        return mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
    }

    // 本地保存sykey用的密钥
    private String getLocalKey() {
        // Depends only on the package name, so the stored sykey survives app updates but not a
        // package rename.
        return Utility.md5(mContext.getPackageName() + KEY_SYKEY);
    }

    private static String decrypt(String enc, String syKey) {
        // Null and empty ciphertext count as missing, and an empty plaintext counts as failure.
        // Callers therefore see only null or a non-empty sydid.
        if (enc == null || enc.length() == 0) {
            return null;
        }
        String ret = Utility.decryptAES(enc, syKey);
        return ret == null || ret.length() == 0 ? null : ret;
    }

    private File getSydidFile() {
        // getExternalFilesDir returns null while shared storage is unavailable; then the file copy
        // is skipped on both read and write.
        File dir = mContext.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, SYDID_FILE);
    }

    private String readFile() {
        File file = getSydidFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        // The file holds only one short ciphertext, so it is read whole. trim drops a trailing
        // newline that would otherwise fail the equals check against the preferences copy.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeFile(String enc) {
        File file = getSydidFile();
        if (file == null) {
            return;
        }
        // FileOutputStream truncates the old file, so a shorter ciphertext leaves no tail. Write
        // errors are only printed; the preferences copy still holds the value.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(enc.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
