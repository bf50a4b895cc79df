/*
 * Tests the web container activity by calling its JavaScript bridge object directly, the way page
 * script would, and reading what the shadowed WebView loaded or evaluated. setUp builds the
 * activity with no extras, so it loads the SDKNTIndex page. post hands a message to the bridge's
 * postMessage. Messages with a type are handled on the device: opening the cashier, showing an
 * alert, closing. Messages with a command go to the server, and the answer comes back through the
 * named callback.
 */
package com.melvitix.client;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvitix.client.activity.MainNewActivity;
import com.melvitix.client.activity.PayCashActivity;
import com.melvitix.client.setting.Setting;
import com.solvilor.app.Screens;
import com.solvilor.app.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainNewActivity page;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        page = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        web = shadowOf(page.webView);
    }

    /**
     * Gets the bridge object registered under the name Csii, the object page script calls.
     */
    private void post(String message) {
        ((MainNewActivity.MyJavaScriptInterface) web.getJavascriptInterface("Csii")).postMessage(message);
    }

    @Test
    public void loadsTheGivenPageAndGoesBackInItFirst() {
        // When built with a url extra, the container appends it to Setting.WebUrl. Without one, as
        // in setUp, it loads SDKNTIndex.
        MainNewActivity orders = Robolectric.buildActivity(MainNewActivity.class,
                new Intent().putExtra("url", "SDKOrderList")).setup().get();
        assertEquals(Setting.WebUrl + "SDKOrderList", shadowOf(orders.webView).getLastLoadedUrl());
        assertEquals(Setting.WebUrl + "SDKNTIndex", web.getLastLoadedUrl());
        // With history available, back goes back once in the WebView, and the key is reported as
        // handled.
        web.setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void payMoneyAlertAndCloseAreHandledOnTheDevice() throws Exception {
        // The body is a JSON string inside the message, so it is escaped twice here. The cashier
        // receives it once unescaped as its body extra.
        post("{\"data\":{\"type\":\"PayMoney\",\"body\":\"{\\\"TranName\\\":\\\"OrderPay.do\\\",\\\"PayAmount\\\":\\\"9.90\\\"}\"}}");
        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertEquals(PayCashActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("{\"TranName\":\"OrderPay.do\",\"PayAmount\":\"9.90\"}", cashier.getStringExtra("body"));

        post("{\"data\":{\"type\":\"Alert\",\"title\":\"提示\",\"msg\":\"订单已提交\",\"callback\":\"onAlert\"}}");
        assertEquals("订单已提交", Screens.alert());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.submit)).performClick();
        // Pressing the alert's submit button calls the page's onAlert callback through
        // evaluateJavascript with a JSON argument containing Type 5. The test polls until the call
        // is recorded.
        assertTrue(Host.await(() -> web.getLastEvaluatedJavascript() != null));
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:onAlert('{"));
        assertTrue(web.getLastEvaluatedJavascript().contains("\\\"Type\\\":\\\"5\\\""));

        post("{\"data\":{\"type\":\"Close\"}}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherCommandsGoToTheServerAndTheReplyToTheCallback() throws Exception {
        post("{\"data\":{\"command\":\"TimeStampGet.do\",\"body\":{},\"callback\":\"onTime\"}}");
        assertTrue(Host.await(() -> web.getLastEvaluatedJavascript() != null));
        // The server's reply reaches the callback as a quoted string argument that includes the
        // TimeStamp field.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:onTime(\""));
        assertTrue(web.getLastEvaluatedJavascript().contains("TimeStamp"));

        post("{\"data\":{\"command\":\"NoSuch.do\",\"body\":{},\"callback\":\"onNo\"}}");
        // For an unknown command, an alert names the transaction that does not exist.
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("交易NoSuch.do不存在", Screens.alert());
    }
}
