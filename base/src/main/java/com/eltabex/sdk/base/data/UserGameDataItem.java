package com.eltabex.sdk.base.data;

/**
 * One row of the table "ug": the last server a user entered in a game (see OverSeasUserGameDataHelper).
 */
public class UserGameDataItem {
    /** Row id returned by insert; 0 when not known. */
    public long rowid = 0;
    public String suid;
    /**
     * Stored with the row, but not part of the (suid, game id) lookup key.
     */
    public String userName;
    public String gameId;
    public String serverId;

    public UserGameDataItem() {
    }
}
