/*
 * Robolectric unit tests that pin three shared rules: the AES helpers, the lookup of a saved user
 * by name, and the mobile number check.
 */
package com.eltabex.sdk.base.login;

import com.eltabex.sdk.Utility;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void aesRoundTripsDeterministicallyAndRefusesGarbage() {
        // Encrypting the same text with the same key twice must give the same cipher text.
        // Decrypting with another key, non-cipher text or null must give null.
        String secret = Utility.encryptAES("13800000000", "a5");
        assertEquals(secret, Utility.encryptAES("13800000000", "a5"));
        assertNotEquals("13800000000", secret);
        assertEquals("13800000000", Utility.decryptAES(secret, "a5"));
        assertNull(Utility.decryptAES(secret, "b5"));
        assertNull(Utility.decryptAES("not a cipher text", "a5"));
        assertNull(Utility.decryptAES(null, "a5"));
    }

    @Test
    public void savedUserIsFoundByItsWholeName() {
        UserInfo abc = new UserInfo();
        abc.username = "abc";
        UserInfo xabc = new UserInfo();
        xabc.username = "xabc";
        ArrayList<UserInfo> users = new ArrayList<UserInfo>(Arrays.asList(abc, xabc));
        // Both "xabc" and "yabc" contain "abc", so the lookup must compare whole names: "xabc"
        // finds only its own entry and "yabc" finds none.
        assertSame(xabc, UserManager.findUserFromSDCardByName(users, "xabc"));
        assertNull(UserManager.findUserFromSDCardByName(users, "yabc"));
    }

    @Test
    public void validateAcceptsOnlyMainlandMobileNumbers() {
        // Eleven digits starting with 1 pass; ten digits, a leading 2 or null must fail.
        assertTrue(Validate.isMobilePhoneNumber("13800000000"));
        assertFalse(Validate.isMobilePhoneNumber("1380000000"));
        assertFalse(Validate.isMobilePhoneNumber("23800000000"));
        assertFalse(Validate.isMobilePhoneNumber(null));
    }
}
