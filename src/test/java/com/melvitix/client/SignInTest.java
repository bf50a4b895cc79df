/*
 * Tests the login screen, started with a phone and a coordinate. Most tests run against the Host's
 * server; one uses a local HttpServer that answers each path with a fixed encrypted reply. A known
 * phone must open the web container, finish the login screen, set the channel and the user with
 * its cards, and store the token encrypted. An unknown phone, a failure code in the login reply,
 * and an unreachable server must each leave the login screen open with nothing started; they
 * differ in which alert, if any, appears.
 */
package com.melvitix.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melvitix.aesencryption.PEJniLib;

import com.melvitix.client.activity.LoginNewActivity;
import com.melvitix.client.activity.MainNewActivity;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.setting.Setting;
import com.melvitix.client.util.SharePreferenceUtil;
import com.solvilor.app.Screens;
import com.solvilor.app.start.Host;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private Activity login(String phone) throws Exception {
        return Host.start(new Intent(app, LoginNewActivity.class).putExtra("Phone", phone).putExtra("Coordinate", "121.47,31.23"));
    }

    @Test
    public void knownPhoneSignsInAndOpensTheH5Container() throws Exception {
        Activity login = login("13900000002");
        // peekNextStartedActivity leaves the intent queued, so the next line can read and consume
        // it.
        assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("E", Constant.ChannelId);
        assertEquals("13900000002", Constant.User.getLoginId());
        assertEquals("6230580000009876", Constant.User.getPayCardList().get(0).getPayCardNo());
        String token = SharePreferenceUtil.getString(app, "Token");
        assertFalse(token.isEmpty());
        // The raw stored value differs from the decoded token, so the token is kept encrypted.
        assertNotEquals(token, SharePreferenceUtil.get(app, "Token", ""));
    }

    @Test
    public void unknownPhoneShowsTheServersRefusalAndStays() throws Exception {
        Activity login = login("13700000000");
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("该手机号未开通服务", Screens.alert());
        // The refusal is shown in a dialog whose submit button reads 确定.
        TextView submit = Host.showingDialogs().get(0).findViewById(R.id.submit);
        assertEquals("确定", submit.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAnsweredWithAFailureCodeSavesNothingAndStays() throws Exception {
        // compareAndSet from false sets the flag to whether this path is UserLoginNew.do. Once
        // true it stays true, whatever paths arrive later.
        AtomicBoolean loginAsked = new AtomicBoolean();
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            loginAsked.compareAndSet(false, path.endsWith("UserLoginNew.do"));
            // The token and channel-check paths succeed, the channel check with channel M. Every
            // other path, login included, gets code 100005.
            String reply = path.endsWith("GetTransToken.do") ? "{\"_tokenName\":\"t-1\"}"
                    : path.endsWith("CheckUserInfoChannelBySdk.do") ? "{\"ReturnCode\":\"000000\",\"ChannelId\":\"M\"}"
                    : "{\"ReturnCode\":\"100005\"}";
            try {
                // The reply is encrypted with PEJniLib.crypt and sent as a single quoted JSON
                // string.
                byte[] body = ("\"" + PEJniLib.crypt(Cipher.ENCRYPT_MODE, reply, "YOUR_AES_KEY") + "\"").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (GeneralSecurityException e) {
                exchange.sendResponseHeaders(500, -1);
            }
            // Closing the exchange ends the response, so the client sees a complete reply.
            exchange.close();
        });
        server.start();
        try {
            // Setting.MainUrl points the app at this server. It is static, so the change outlasts
            // this test unless something resets it.
            Setting.MainUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Activity login = login("13800000001");
            // The test waits until the login request has arrived and no dialog remains, and only
            // then checks that nothing was started or saved.
            assertTrue(Host.await(() -> loginAsked.get() && Host.showingDialogs().isEmpty()));
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(login.isFinishing());
            // No token may be stored after a refused login.
            assertEquals("", SharePreferenceUtil.getString(app, "Token"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsTheNetworkAlert() throws Exception {
        // With MainUrl at a closed address the request gets no reply, and the network alert shows
        // instead.
        Setting.MainUrl = Screens.closedAddress();
        login("13800000001");
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("网络连接失败，请检查网络后重试", Screens.alert());
    }
}
