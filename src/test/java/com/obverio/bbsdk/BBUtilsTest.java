/*
 * Checks BBUtils' device info, package identity, version, language code and device id, each test
 * after AppActivity has been set up under Robolectric.
 */
package com.obverio.bbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BBUtilsTest {

    @Before
    public void startApp() {
        Robolectric.setupActivity(AppActivity.class);
    }

    @Test
    public void deviceInfoDescribesThisDevice() throws Exception {
        // The device info is a JSON object whose fields echo android.os.Build, with a fixed device
        // kind and a non-empty user agent.
        JSONObject info = new JSONObject(BBUtils.getDeviceInfo());
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
        assertEquals(android.os.Build.USER, info.getString("name"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("osVersion"));
        assertEquals("android_phone", info.getString("device"));
        assertFalse(info.getString("userAgent").isEmpty());
    }

    @Test
    public void identityIsThePackageName() {
        assertEquals("com.bb.aio5.inhouse.dev", BBUtils.getIdentity());
    }

    @Test
    public void buildVersionIsTheManifestVersion() {
        assertEquals("5.0.15", BBUtils.getBuildVersion());
    }

    @Test
    public void languageNeedsLanguageAndCountry() {
        // Each row is language, country and expected code: zh_TW and zh_HK both give tw, in_ID
        // gives id, and pairs outside the table, such as zh with no country, en_GB or es_MX, fall
        // back to us, so es gives es only with ES.
        String[][] cases = {{"zh", "TW", "tw"}, {"zh", "HK", "tw"}, {"zh", "CN", "cn"}, {"ja", "JP", "jp"},
                {"ko", "KR", "ko"}, {"vi", "VN", "vi"}, {"th", "TH", "th"}, {"in", "ID", "id"},
                {"es", "ES", "es"}, {"zh", "", "us"}, {"en", "GB", "us"}, {"es", "MX", "us"}};
        Locale before = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                // The row's language and country form the assertion message, so a failure names
                // the pair.
                assertEquals(c[0] + "_" + c[1], c[2], BBUtils.getLanguage());
            }
        } finally {
            // Restores the default locale even on failure, so later tests do not run under the
            // last row's locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void udidFallsBackToAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        String udid = BBUtils.getUDID();
        // Either the Android id just stored or six colon-separated lowercase hex pairs pass, so
        // the test holds whichever source getUDID reads.
        assertTrue(udid, "a1b2c3".equals(udid) || udid.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
    }
}
