package com.eltabex.sdk.base.login;

import android.os.Environment;

import com.eltabex.sdk.Utility;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasAccountDataHelper;
import com.eltabex.sdk.base.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void savedAccountIsReadBackAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YwSyBase.mRegion = "cn";
        AppInfo.initByContext(RuntimeEnvironment.getApplication());
        OverSeasAccountDataHelper.init(RuntimeEnvironment.getApplication());
        UserManager manager = new UserManager(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = "42";
        user.username = "13800000000";
        user.autoLoginStr = "auto-42";
        user.oauthToken = "token-42";
        manager.saveUserToSDCard(user);

        ArrayList<UserInfo> users = manager.getUserListFromSDCard();
        assertEquals(1, users.size());
        assertEquals("13800000000", users.get(0).username);
        assertEquals("42", users.get(0).userId);
        assertEquals("auto-42", users.get(0).autoLoginStr);

        manager.delUserFromSDCard(user);
        assertTrue(manager.getUserListFromSDCard().isEmpty());
    }

    @Test
    public void aesRoundTripsDeterministicallyAndRefusesGarbage() {
        String secret = Utility.encryptAES("13800000000", "a5");
        assertEquals(secret, Utility.encryptAES("13800000000", "a5"));
        assertNotEquals("13800000000", secret);
        assertEquals("13800000000", Utility.decryptAES(secret, "a5"));
        assertNull(Utility.decryptAES(secret, "b5"));
        assertNull(Utility.decryptAES("not a cipher text", "a5"));
        assertNull(Utility.decryptAES(null, "a5"));
    }

    @Test
    public void validateAcceptsOnlyMainlandMobileNumbers() {
        assertTrue(Validate.isMobilePhoneNumber("13800000000"));
        assertFalse(Validate.isMobilePhoneNumber("1380000000"));
        assertFalse(Validate.isMobilePhoneNumber("23800000000"));
        assertFalse(Validate.isMobilePhoneNumber(null));
    }
}
