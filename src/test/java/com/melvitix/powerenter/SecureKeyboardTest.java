/*
 * Tests the secure password keyboard through the trade-password screen and an example activity,
 * pressing keys through Host helpers and reading back dots, masked text, lengths and ciphers.
 * tradePassword opens the password screen with a prompt, dots counts its visible filled dots, run
 * advances the main looper in small steps of real time, and holdDeleteThenCancel holds delete with
 * touch events. The tests cover six-digit entry and its encrypted result, a held delete cancelled
 * by a parent, setting a field up again after destroy, too-short input and cancelling, layout
 * switching with strength and report checks, and the encrypt helper used once and twice.
 */
package com.melvitix.powerenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvitix.client.activity.TrsPasswordActivity;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.util.PasswordUtil;
import com.melvitix.powerenter.util.PEEncryptUtil;
import com.melvitix.powerenter.view.PEKeyboardView;
import com.solvilor.app.start.Host;
import com.solvilor.app.start.KeyboardExampleActivity;

import java.time.Duration;
import java.util.function.IntSupplier;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.melvitix.aesencryption.PEJniLib.crypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private TrsPasswordActivity tradePassword() throws Exception {
        return (TrsPasswordActivity) Host.start(new Intent(app, TrsPasswordActivity.class).putExtra("trs_type", "请输入交易密码"));
    }

    /**
     * Counts which of the six filled-dot image views are visible, giving 0 to 6 for the digits
     * typed.
     */
    private static int dots(TrsPasswordActivity trs) {
        int shown = 0;
        for (ImageView dot : new ImageView[]{trs.ivTransPwd1Done, trs.ivTransPwd2Done, trs.ivTransPwd3Done,
                trs.ivTransPwd4Done, trs.ivTransPwd5Done, trs.ivTransPwd6Done}) {
            shown += dot.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void tradePasswordShowsADotADigitAndReturnsItsCipher() throws Exception {
        TrsPasswordActivity trs = tradePassword();
        assertEquals("请输入交易密码", trs.tvTrsType.getText().toString());
        assertTrue(Host.press(trs, "1") && Host.press(trs, "2") && Host.press(trs, "9"));
        assertEquals(3, dots(trs));
        // The field shows one asterisk per typed digit, while the dots mirror the count.
        assertEquals("***", trs.seTransPwdConfirm.getText().toString());
        assertTrue(Host.press(trs, "del"));
        assertEquals(2, dots(trs));
        for (String digit : new String[]{"3", "4", "5", "6"}) {
            Host.press(trs, digit);
        }
        assertEquals(6, dots(trs));
        // A seventh digit is pressed, but the field stays at six.
        Host.press(trs, "7");
        assertEquals("a seventh digit is refused", 6, trs.seTransPwdConfirm.getLength());
        trs.btConfirm.performClick();
        // The screen finishes with result code 111 and the encrypted password in the result extra.
        assertEquals(111, shadowOf(trs).getResultCode());
        String cipher = shadowOf(trs).getResultIntent().getStringExtra("result");
        // The cipher decrypts with the screen's time stamp to the digits left after the delete: 1
        // and 2, then 3 to 6, give 123456.
        assertEquals("123456", PEJniLib.decryptValue(cipher, "", trs.timeStamp));
        assertTrue(trs.isFinishing());
    }

    /** Runs the main looper for about ms of real time. */
    private static void run(long ms) throws InterruptedException {
        // Each 10 ms sleep is matched by 10 ms of looper time, so looper timers and real threads
        // both make progress at about the same pace.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Holds the delete key of the keyboard that shows until it repeats, then lets a parent take
     * the gesture (a cancel event): the deleting stops and text is left.
     */
    private static void holdDeleteThenCancel(Activity activity, IntSupplier length) throws InterruptedException {
        KeyboardView keyboard = Host.keyboard(activity);
        Keyboard.Key delete = Host.key(keyboard, "del");
        // The down and cancel events share one down time, because both belong to the same gesture.
        long down = SystemClock.uptimeMillis();
        Host.touch(keyboard, delete, MotionEvent.ACTION_DOWN, down);
        int typed = length.getAsInt();
        // The wait passes once the held key has removed at least one character.
        assertTrue("repeats while held", Host.await(() -> length.getAsInt() < typed));
        Host.touch(keyboard, delete, MotionEvent.ACTION_CANCEL, down);
        // After the cancel, 300 ms lets any repeat already due run. The length is then noted and
        // must not change over the next 600 ms.
        run(300);
        int left = length.getAsInt();
        run(600);
        assertEquals(left, length.getAsInt());
        // At least one character must remain, so the deleting was stopped by the cancel and not by
        // an empty field.
        assertTrue(left > 0);
    }

    @Test
    public void heldDeleteStopsWhenTheGestureIsCancelled() throws Exception {
        TrsPasswordActivity trs = tradePassword();
        for (String digit : new String[]{"1", "2", "3", "4", "5", "6"}) {
            Host.press(trs, digit);
        }
        holdDeleteThenCancel(trs, trs.seTransPwdConfirm::getLength);

        // Nine letters give the example field enough text that some is left when the hold is
        // cancelled.
        KeyboardExampleActivity example = Robolectric.buildActivity(KeyboardExampleActivity.class).setup().get();
        for (String key : new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i"}) {
            Host.press(example, key);
        }
        holdDeleteThenCancel(example, example.password::getLength);
    }

    @Test
    public void tradePasswordFieldSetUpAgainAfterItsDestroyOpensItsKeyboard() throws Exception {
        TrsPasswordActivity trs = tradePassword();
        // The field is closed and destroyed, with onDestroy returning 0, then set up again as a
        // number field before it is opened.
        trs.seTransPwdConfirm.closeKeyboard();
        assertEquals(0, trs.seTransPwdConfirm.onDestroy());
        PasswordUtil.initNumber(trs, trs.seTransPwdConfirm);
        trs.seTransPwdConfirm.openKeyboard();
        // The press succeeding shows the keyboard is back after the re-setup.
        assertTrue("the keyboard shows again", Host.press(trs, "1"));
    }

    @Test
    public void fewerDigitsAreRefusedAndCancelOrAnyKeyCancels() throws Exception {
        TrsPasswordActivity trs = tradePassword();
        Host.press(trs, "1");
        trs.btConfirm.performClick();
        // A single digit is refused with a toast, and the screen stays open with confirm still
        // enabled for another try.
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(trs.isFinishing());
        assertTrue(trs.btConfirm.isEnabled());

        // isCancel is static, so it is cleared before each action to show which action set it.
        Constant.isCancel = false;
        // A key down on the screen, here volume up, sets the cancel flag.
        trs.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(Constant.isCancel);
        Constant.isCancel = false;
        trs.btCancle.performClick();
        assertTrue(Constant.isCancel);
        assertTrue(trs.isFinishing());
    }

    @Test
    public void keyboardInTheWindowSwitchesLayoutsMasksAndReports() throws Exception {
        KeyboardExampleActivity example = Robolectric.buildActivity(KeyboardExampleActivity.class).setup().get();
        View decor = example.getWindow().getDecorView();
        assertTrue("opens on focus", Host.find(decor, PEKeyboardView.class) != null);
        example.password.openKeyboard();
        assertTrue("opening it again keeps it open", Host.find(decor, PEKeyboardView.class).isShown());
        // The keys type a and b, shift to C, unshift, switch to digits for 4, back to letters,
        // switch to symbols for !, then digits again for 5 and 6: seven characters, abC4!56.
        for (String key : new String[]{"a", "b", "⇧", "C", "⇩", "123", "4", "ABC", "#+=", "!", "123", "5", "6"}) {
            assertTrue(key, Host.press(example, key));
        }
        assertEquals("*******", example.password.getText().toString());
        // cipherValidityVerify gives -1 at seven characters and 0 after an eighth, and the
        // strength then reads 强.
        assertEquals(-1, example.password.cipherValidityVerify());
        Host.press(example, "7");
        assertEquals(0, example.password.cipherValidityVerify());
        assertEquals("强", example.password.getCipherContentDegree());
        // Deleting the eighth character brings the length back to 7.
        assertTrue(Host.press(example, "del"));
        assertEquals(7, example.password.getLength());

        example.findViewById(R.id.fl_complete).performClick();
        assertNull("closes on 完成", Host.find(decor, PEKeyboardView.class));
        // Closing on 完成 writes a report with the close count and length 7, followed by the cipher
        // after 密文. That cipher decrypts with the example's random value to the typed text.
        assertTrue(example.report.getText().toString().startsWith("键盘已关闭(1)，长度7"));
        String value = example.report.getText().toString().substring(example.report.getText().toString().indexOf("密文") + 2);
        assertEquals("abC4!56", PEJniLib.decryptValue(value, "", "example-random"));

        example.password.performClick();
        assertTrue("opens on click", Host.find(decor, PEKeyboardView.class) != null);
        // A back key-up sent to the field closes the keyboard.
        example.password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull("closes on back", Host.find(decor, PEKeyboardView.class));
    }

    @Test
    public void encryptUtilEncryptsOnceAndTwice() throws Exception {
        // Encrypting the random value once with key-1 decrypts back with the same key.
        String once = PEEncryptUtil.getTextStandardEncrypt("rand-0042", "key-1");
        assertEquals("rand-0042", crypt(Cipher.DECRYPT_MODE, once, "key-1", false));
        // Decrypting with two and then with old gives current, so the inner layer uses old and the
        // outer layer uses two.
        String twice = PEEncryptUtil.getTextOfDoubleEncrypt("old", "current", "two", 0);
        assertEquals("current", crypt(Cipher.DECRYPT_MODE, crypt(Cipher.DECRYPT_MODE, twice, "two", false), "old", false));
    }
}
