/*
 * Tests the payment cashier screen against the Host's bank server. Before each test, the user
 * signs in through the login screen with a known phone, and the cashier is opened with a pay body
 * naming the bank's transaction and an amount of 88.00. pay drives the password step: it clicks
 * confirm, starts the trade-password screen from the captured intent-for-result, types digits,
 * confirms, and returns that screen's result to the cashier. The tests check the cards kept after
 * a restart, paying with a second card, a wrong password, and the back and result paths to the
 * order list.
 */
package com.melvitix.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.melvitix.client.activity.LoginNewActivity;
import com.melvitix.client.activity.MainNewActivity;
import com.melvitix.client.activity.PayCashActivity;
import com.melvitix.client.activity.PayCashResultActivity;
import com.melvitix.client.activity.TrsPasswordActivity;
import com.melvitix.client.constant.Constant;
import com.solvilor.app.Screens;
import com.solvilor.app.start.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PayCashActivity cashier;

    @Before
    public void signInAndOpenTheCashier() throws Exception {
        Host.setUp();
        Host.start(new Intent(app, LoginNewActivity.class).putExtra("Phone", "13800000001"));
        // Sign-in is complete once the login screen starts its next activity, and the checks on
        // cards below rely on what sign-in stored.
        assertTrue(Host.await(() -> shadowOf(app).getNextStartedActivity() != null));
        cashier = (PayCashActivity) Host.start(new Intent(app, PayCashActivity.class)
                .putExtra("body", "{\"TranName\":\"" + Host.bank.payTransaction() + "\",\"PayAmount\":\"88.00\"}"));
        // Waits until the cashier's tokenName field is filled before any test clicks pay.
        assertTrue(Host.await(() -> cashier.tokenName != null));
    }

    /** Taps 确认支付, types the password on the trade-password screen and hands its result back. */
    private void pay(String password) throws Exception {
        cashier.surePay.performClick();
        // The password screen is started for a result. The captured intent is reused below to
        // start that screen under Robolectric and to deliver its result.
        ShadowActivity.IntentForResult request = shadowOf(cashier).getNextStartedActivityForResult();
        // getNextStartedActivity also removes the intent from the application's queue, so later
        // checks in a test see only activities started after this one.
        assertEquals(TrsPasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TrsPasswordActivity trs = (TrsPasswordActivity) Host.start(request.intent);
        // Waits for the screen's time stamp to reach its full 17 characters before any digit is
        // typed.
        assertTrue(Host.await(() -> trs.timeStamp.length() == 17));
        for (char digit : password.toCharArray()) {
            assertTrue(Host.press(trs, String.valueOf(digit)));
        }
        trs.btConfirm.performClick();
        // Hands the password screen's result to the cashier as if that screen had finished, which
        // lets the cashier go on with the payment.
        Host.returnResult(cashier, request.intent, trs);
    }

    @Test
    public void cashierStartedAgainKeepsTheUsersCards() throws Exception {
        // A second cashier built from the same intent and cycled through pause, stop, restart,
        // start and resume must still show the first card and keep both cards in the user's list.
        ActivityController<PayCashActivity> again = Robolectric.buildActivity(PayCashActivity.class, cashier.getIntent()).setup();
        again.pause().stop().restart().start().resume();
        assertEquals(2, Constant.User.getPayCardList().size());
        assertEquals("云帆借记卡(1234)", again.get().payAccountName.getText().toString());
    }

    @Test
    public void paysWithTheChosenCardAfterTheTradePassword() throws Exception {
        assertEquals("88.00", cashier.needPayMoney.getText().toString());
        assertEquals("云帆借记卡(1234)", cashier.payAccountName.getText().toString());
        cashier.useOtherAccountLin.performClick();
        assertTrue(Host.await(() -> cashier.listView.getChildCount() == 2));
        // Clicks the second row, passing position 1 and id 0 to performItemClick.
        cashier.listView.performItemClick(cashier.listView.getChildAt(1), 1, 0);
        assertEquals("云帆贷记卡(5678)", cashier.payAccountName.getText().toString());
        // Picking the second card makes the tip row visible.
        assertEquals(View.VISIBLE, cashier.llTip.getVisibility());

        pay("123456");
        // peekNextStartedActivity waits without consuming, so the result intent is still queued
        // for getNextStartedActivity.
        assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(PayCashResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("云帆贷记卡(5678)", result.getStringExtra("card"));
        assertEquals("88.00", result.getStringExtra("payMoney"));
        JSONObject reply = new JSONObject(result.getStringExtra("result"));
        // The bank's reply carries the full number of the chosen card, whose last four digits,
        // 5678, match its label.
        assertEquals("6259660000005678", reply.getString("PayerAcNo"));
        assertEquals("000000", reply.getString("ReturnCode"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void wrongTradePasswordIsRefused() throws Exception {
        pay("654321");
        // A wrong password ends with this alert, and no result screen is started.
        assertTrue(Host.await(() -> Screens.alert() != null));
        assertEquals("交易密码错误", Screens.alert());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backAndTheResultScreenReturnToTheOrderList() throws Exception {
        // Back on the cashier starts the web container at the SDKOrderList page.
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("SDKOrderList", orders.getStringExtra("url"));

        PayCashResultActivity done = (PayCashResultActivity) Host.start(new Intent(app, PayCashResultActivity.class)
                .putExtra("result", "{\"ReturnCode\":\"000000\"}").putExtra("card", "云帆借记卡(1234)").putExtra("payMoney", "88.00"));
        assertEquals("支付金额:88.00", done.money.getText().toString());
        assertEquals("支付账号:云帆借记卡(1234)", done.card.getText().toString());
        // The result screen's submit button leads to the same order list page as back on the
        // cashier.
        done.btSubmit.performClick();
        assertEquals("SDKOrderList", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
