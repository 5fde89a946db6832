/*
 * A sample game activity that drives the aggregator SDK singleton. onCreate hands it a config map
 * with the game id and client key, then calls initGameActivity and the SDK's onCreate, before any
 * login, pay or role call can run. login, pay and logout pass callbacks that store the outcome in
 * public fields and log it under the tag "Game". enterServer and createRole only report role data.
 * The lifecycle callbacks, new intents, activity results, configuration changes and saved state
 * are forwarded to the SDK after the framework's own handling, except in onDestroy, which destroys
 * the SDK first.
 */
package com.dordelio.fyjt.gzml;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The host game: hands the aggregator its channel config, starts the channel SDK, forwards the
 * activity's lifecycle and offers the game's own calls. What the SDK hands back is logged under
 * the tag "Game" and kept in the fields below.
 */
public class GameActivity extends Activity {
    private static final String TAG = "Game";
    private static final String GAME_ID = "1001";
    private static final String CLIENT_KEY = "gzml-client-key";

    /**
     * These fields are written only from SDK callbacks. user holds the last successful login and
     * is cleared by a successful logout. loginError holds the last login failure.
     */
    public CSMasterGotUserInfo user;
    public CSMasterErrorInfo loginError;
    /**
     * Each field keeps only the latest pay outcome, and neither field is cleared when the other is
     * set.
     */
    public Bundle payResult;
    public CSMasterErrorInfo payError;
    /**
     * Becomes true on a successful logout, and nothing in this class sets it back to false.
     */
    public boolean loggedOut;

    private final CSMasterSDK sdk = CSMasterSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("gameId", GAME_ID);
        config.put("clientKey", CLIENT_KEY);
        // The config map is handed over before initGameActivity and the SDK's onCreate.
        sdk.setSdkConfig(config);
        sdk.initGameActivity(this);
        sdk.onCreate(this);
    }

    public void login() {
        sdk.login(this, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(CSMasterGotUserInfo info) {
                user = info;
                // A successful login clears any earlier failure, but a failed login leaves user as
                // it was.
                loginError = null;
                Log.i(TAG, "login: " + info.getUserName() + ", registered " + info.getRegister_time());
            }

            @Override
            public void onFailed(CSMasterErrorInfo error) {
                loginError = error;
                Log.i(TAG, "login failed: " + error.getMessage());
            }
        });
    }

    public void pay(String amount, String productName, String roleId, String zoneId) {
        // zoneId goes into both the role and the pay info; the amount is passed on as text,
        // unchanged.
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setRoleId(roleId);
        role.setZoneId(zoneId);
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
        payInfo.setCpUserInfo(role);
        payInfo.setAmount(amount);
        payInfo.setProductName(productName);
        payInfo.setZoneId(zoneId);
        sdk.doPayBySDK(this, payInfo, new CSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                payResult = result;
                // The order id is read from the result bundle under "key_order_id", and a bundle
                // without that key logs null.
                Log.i(TAG, "pay: order " + result.getString("key_order_id"));
            }

            @Override
            public void onFailed(CSMasterErrorInfo error) {
                payError = error;
                Log.i(TAG, "pay failed: " + error.getMessage());
            }
        });
    }

    public void enterServer(String zoneId) {
        // Only the zone is reported on entering a server; the role id and name stay unset here.
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setZoneId(zoneId);
        sdk.submitUserInfo(this, CSMasterGameAction.ENTER_SERVER, role);
    }

    public void createRole(String roleId, String roleName, String zoneId) {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setZoneId(zoneId);
        sdk.submitUserInfo(this, CSMasterGameAction.CREATE_ROLE, role);
    }

    public void logout() {
        sdk.logout(this, new CSMasterCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loggedOut = true;
                user = null;
                Log.i(TAG, "logout: " + result);
            }

            @Override
            public void onFailed(CSMasterErrorInfo error) {
                Log.i(TAG, "logout failed: " + error.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is destroyed before super.onDestroy, the one lifecycle callback where the SDK is
        // told before the framework.
        sdk.destroySDK(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(this, outState);
    }
}
