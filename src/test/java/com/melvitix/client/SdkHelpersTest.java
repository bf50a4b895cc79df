/*
 * Checks three helpers on their own. The H5 request posts a command with parameters to the server
 * and hands the reply to a ResultBack. The preference store keeps strings encrypted but other
 * values as given. The MD5 utility digests strings and files. Host.setUp runs first.
 */
package com.melvitix.client;

import android.app.Activity;
import android.app.Application;

import com.melvitix.client.util.MD5Util;
import com.melvitix.client.util.SDKUtil;
import com.melvitix.client.util.SharePreferenceUtil;
import com.solvilor.app.start.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void h5RequestHandsTheServersReplyBack() throws Exception {
        // A bare Activity serves as the context for h5Request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("LoginId", "13900000002");
        // A one-element array lets the anonymous callback set a value that the test thread then
        // reads.
        final Object[] reply = new Object[1];
        SDKUtil.h5Request(activity, "CheckUserInfoChannelBySdk.do", params, new ResultBack() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void failed(String tip) {
            }
        });
        // success is called later, so the test polls. failed is left empty, so a failure shows
        // only as this wait failing.
        assertTrue(Host.await(() -> reply[0] != null));
        assertTrue(reply[0].toString().contains("\"ChannelId\":\"E\""));
    }

    @Test
    public void preferencesKeepStringsEncryptedAndPlainValuesAsThey() {
        // saveString stores an encrypted form that getString decrypts, so reading the raw key with
        // get returns something other than the plain token.
        SharePreferenceUtil.saveString(app, "Token", "t-0001");
        assertEquals("t-0001", SharePreferenceUtil.getString(app, "Token"));
        assertNotEquals("t-0001", SharePreferenceUtil.get(app, "Token", ""));
        // An int stored with put and a boolean stored with saveBoolean come back unchanged through
        // get and getBoolean.
        SharePreferenceUtil.put(app, "count", 3);
        SharePreferenceUtil.saveBoolean(app, "agreed", true);
        assertEquals(3, SharePreferenceUtil.get(app, "count", 0));
        assertTrue(SharePreferenceUtil.getBoolean(app, "agreed"));
    }

    @Test
    public void md5OfStringsAndFiles() throws Exception {
        // The expected hex is the lowercase MD5 digest of the three bytes abc.
        assertEquals("9098b617171e5464c43a69093fed6963", MD5Util.getMD5String("abc"));
        // The temp file holds the same three bytes, so its digest must equal the string's.
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("9098b617171e5464c43a69093fed6963", MD5Util.getFileMD5String(file));
        // Counts this process's open file descriptors. After 50 more hashes of the file, fewer
        // than 10 extra may be open, which fails if each call leaves its stream open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            MD5Util.getFileMD5String(file);
        }
        assertTrue("each call closes its file", new File("/proc/self/fd").list().length < open + 10);
        // checkPassword compares the digest of the plain text with the given hex.
        assertTrue(MD5Util.checkPassword("abc", "9098b617171e5464c43a69093fed6963"));
    }
}
