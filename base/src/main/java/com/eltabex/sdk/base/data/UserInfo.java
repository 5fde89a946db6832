package com.eltabex.sdk.base.data;

import android.os.Bundle;

import com.eltabex.sdk.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in (or saved) user. String fields are never null after parsing and default to "".
 * <p>
 * Keys of the "data" object of the login replies, read by {@link #parseFromServer(JSONObject)}
 * and written/read by {@link #toJson()} / {@link #parse(JSONObject)}:
 * <ul>
 * <li>user_id - user id (String or number)</li>
 * <li>username - account name</li>
 * <li>oauth_token - session token</li>
 * <li>auto_login_str - string for the next auto login</li>
 * <li>sydid - guest device identity</li>
 * <li>is_tmp_account - 1 for a guest account</li>
 * <li>is_third_party - 1 for a WeChat/QQ/YYB login</li>
 * <li>need_name_auth, force_name_auth - booleans: show real-name auth, and whether it can be closed</li>
 * </ul>
 */
public class UserInfo {
    /**
     * Process-wide current user, set only through setCurrentUser. It may be null.
     */
    private static UserInfo sCurrentUser = null;

    public String userId = "";
    public String username = "";
    public String oauthToken = "";
    public String autoLoginStr = "";
    public String sydid = "";
    public boolean needNameAuth = false;
    public boolean forceNameAuth = false;
    /**
     * Set only by parseFromServer, which has no public setters.
     */
    private boolean tmpAccount = false;
    private boolean thirdParty = false;

    public UserInfo() {
    }

    public static void setCurrentUser(UserInfo user) {
        sCurrentUser = user;
    }

    public boolean isTempAccount() {
        return tmpAccount;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    /** True when both the user id and the token are set. */
    public boolean isAvailable() {
        return TextUtil.isNotEmpty(userId) && TextUtil.isNotEmpty(oauthToken);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("username", username);
            json.put("oauth_token", oauthToken);
            json.put("auto_login_str", autoLoginStr);
            json.put("sydid", sydid);
            // Written as 1/0 so that parseFromServer's optInt reads them back.
            json.put("is_tmp_account", tmpAccount ? 1 : 0);
            json.put("is_third_party", thirdParty ? 1 : 0);
            json.put("need_name_auth", needNameAuth);
            json.put("force_name_auth", forceNameAuth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Inverse of {@link #toJson()}. */
    public static UserInfo parse(JSONObject json) {
        // Uses the same keys as toJson, so a round trip keeps every field.
        return parseFromServer(json);
    }

    /**
     * @param data the "data" object of a login reply, may be null (then an empty user)
     */
    public static UserInfo parseFromServer(JSONObject data) {
        UserInfo user = new UserInfo();
        if (data != null) {
            // A numeric user_id is stored in its string form.
            user.userId = data.optString("user_id", "");
            user.username = data.optString("username", "");
            user.oauthToken = data.optString("oauth_token", "");
            user.autoLoginStr = data.optString("auto_login_str", "");
            user.sydid = data.optString("sydid", "");
            // Any value other than 1 means false, including a missing key or 0.
            user.tmpAccount = data.optInt("is_tmp_account") == 1;
            user.thirdParty = data.optInt("is_third_party") == 1;
            // A missing key or an unparsable value means false.
            user.needNameAuth = data.optBoolean("need_name_auth");
            user.forceNameAuth = data.optBoolean("force_name_auth");
        }
        return user;
    }

    /** The user for other modules: user_id, username, oauth_token. */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("user_id", userId);
        b.putString("username", username);
        b.putString("oauth_token", oauthToken);
        return b;
    }
}
