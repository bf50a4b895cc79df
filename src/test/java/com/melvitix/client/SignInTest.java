package com.melvitix.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melvitix.client.activity.LoginNewActivity;
import com.melvitix.client.activity.MainNewActivity;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.setting.Setting;
import com.melvitix.client.util.SharePreferenceUtil;
import com.solvilor.app.Screens;
import com.solvilor.app.start.Host;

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
        assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("E", Constant.ChannelId);
        assertEquals("13900000002", Constant.User.getLoginId());
        assertEquals("6230580000009876", Constant.User.getPayCardList().get(0).getPayCardNo());
        String token = SharePreferenceUtil.getString(app, "Token");
        assertFalse(token.isEmpty());
        assertNotEquals(token, SharePreferenceUtil.get(app, "Token", ""));
    }

    @Test
    public void unknownPhoneShowsTheServersRefusalAndStays() throws Exception {
        Activity login = login("13700000000");
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("该手机号未开通服务", Screens.alert());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheNetworkAlert() throws Exception {
        Setting.MainUrl = Screens.closedAddress();
        login("13800000001");
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("网络连接失败，请检查网络后重试", Screens.alert());
    }
}
