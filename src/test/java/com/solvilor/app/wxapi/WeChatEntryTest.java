package com.solvilor.app.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What WeChat would deliver: the stand-in's extras. */
    private Activity deliver(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName(), broadcast.getPackage());
        return broadcast;
    }

    @Test
    public void responsesAreBroadcastWithinThePackage() {
        deliver(WXEntryActivity.class, "_wx_type", 1, "_wx_err_code", 0, "_wx_code", "auth-7");
        Intent auth = lastBroadcast();
        assertEquals("com.solvilor.app.weixinshare", auth.getAction());
        assertEquals(0, auth.getIntExtra("errCode", -9));
        assertEquals(1, auth.getIntExtra("type", 0));
        assertEquals("auth-7", auth.getStringExtra("code"));

        deliver(WXEntryActivity.class, "_wx_type", 19, "_wx_ext_msg", "from-mini");
        assertEquals("from-mini", lastBroadcast().getStringExtra("extMsg"));

        deliver(WXEntryActivity.class, "_wx_type", 18, "_wx_err_code", -2, "_wx_template_id", "tpl", "_wx_action", "confirm",
                "_wx_open_id", "oid", "_wx_reserved", "r", "_wx_scene", 1001);
        Intent subscribe = lastBroadcast();
        assertEquals(-2, subscribe.getIntExtra("errCode", 0));
        assertEquals("tpl", subscribe.getStringExtra("templateId"));
        assertEquals("confirm", subscribe.getStringExtra("action"));
        assertEquals("oid", subscribe.getStringExtra("openId"));
        assertEquals("r", subscribe.getStringExtra("reserved"));
        assertEquals(1001, subscribe.getIntExtra("scene", 0));

        deliver(WXPayEntryActivity.class, "_wx_type", 5, "_wx_err_code", -2);
        Intent pay = lastBroadcast();
        assertEquals("com.solvilor.app.weixinpay", pay.getAction());
        assertEquals(-2, pay.getIntExtra("errCode", 0));
    }

    @Test
    public void requestsOpenTheAppsPage() throws Exception {
        List<JSONObject> heard = new ArrayList<>();
        UzWx.miniToApp = new UZModuleContext(null, heard::add);
        deliver(WXEntryActivity.class, "_wx_type", 4, "_wx_ext_info", "page=orders");
        assertEquals("page=orders", heard.get(0).getString("app_params"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("page=orders", new JSONObject(page.getStringExtra("wx_arguments")).getString("app_params"));

        deliver(WXEntryActivity.class, "_wx_type", 3, "_wx_lang", "zh_CN");
        Intent getMessage = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), getMessage.getComponent().getClassName());
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, getMessage).setup().get();
        assertEquals("zh_CN", entrance.pageArguments.getString("_wx_lang"));
    }
}
