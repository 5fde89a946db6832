package com.eltabex.sdk.base.data;

/**
 * One row of the account table "dn" (see AccountDataHelper / OverSeasAccountDataHelper).
 * accessToken is kept in memory only; the database has no column for it.
 */
public class AccountItem {
    /** Row id returned by insert; 0 when not known. */
    public long rowid = 0;
    public String suid;
    public String userName;
    public String accessToken;
    public String auto;
    /** "1" or "true" for a guest account. */
    public String is_tmp_account;
    public String timestamp;
    public String lastGameName;
    public String lastGamePkg;
    public String verifyStr;

    public AccountItem() {
    }

    /** Copies every field of src. */
    public AccountItem(AccountItem src) {
        // Every field is a long or an immutable String, so the copy shares nothing mutable with
        // src.
        rowid = src.rowid;
        suid = src.suid;
        userName = src.userName;
        accessToken = src.accessToken;
        auto = src.auto;
        is_tmp_account = src.is_tmp_account;
        timestamp = src.timestamp;
        lastGameName = src.lastGameName;
        lastGamePkg = src.lastGamePkg;
        verifyStr = src.verifyStr;
    }

    public boolean isTempAccount() {
        // "1" must match exactly, while "true" ignores case. Null or any other value, such as "0"
        // or "yes", means a regular account.
        return "1".equals(is_tmp_account) || "true".equalsIgnoreCase(is_tmp_account);
    }
}
