package com.solvilor.app.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.client.setting.Setting;
import com.melvitix.client.util.DESUtil;
import com.melvitix.powerenter.view.PEKeyboard;
import com.solvilor.app.stubs.BankServer;
import com.solvilor.app.stubs.BusServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the app under Robolectric, shared by the start and the tests: the
 * stand-in servers and the settings an embedding app gives, the main looper, activities started
 * for a result, and taps on the secure keyboard.
 */
public final class Host {
    public static BankServer bank;
    public static BusServer bus;

    private Host() {
    }

    /** Starts the stand-in servers once, and points the bank SDK at its server with a DES key. */
    public static void setUp() throws Exception {
        // Retrofit hands callbacks to the main thread only where java.vm.name says Dalvik, as on
        // a device; it reads the name once, when its Platform class starts.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        if (bank == null) {
            bank = BankServer.start();
            bus = BusServer.start();
        }
        Setting.MainUrl = bank.url();
        DESUtil.iv = "h0st-k3y";
    }

    /**
     * Runs the main looper, the clock going on with real time as on a device, until done holds;
     * false when ten seconds pass first.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return true;
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result to the activity that asked for it with request. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Taps the key labelled label on the secure keyboard that shows in the activity or in a
     * dialog; "del" is the delete key. False when no such key shows.
     */
    public static boolean press(Activity activity, String label) {
        KeyboardView keyboard = keyboard(activity);
        Keyboard.Key key = keyboard == null ? null : key(keyboard, label);
        if (key == null) {
            return false;
        }
        long now = android.os.SystemClock.uptimeMillis();
        touch(keyboard, key, MotionEvent.ACTION_DOWN, now);
        touch(keyboard, key, MotionEvent.ACTION_UP, now);
        return true;
    }

    /** The secure keyboard that shows in the activity, else in one of its dialogs; null if none. */
    public static KeyboardView keyboard(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : showingDialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        for (View root : roots) {
            KeyboardView keyboard = find(root, KeyboardView.class);
            if (keyboard != null && keyboard.isShown()) {
                return keyboard;
            }
        }
        return null;
    }

    /** The key labelled label, or the delete key for "del"; null if the layout has none. */
    public static Keyboard.Key key(KeyboardView keyboard, String label) {
        if ("del".equals(label)) {
            return ((PEKeyboard) keyboard.getKeyboard()).getDeleteKey();
        }
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                return key;
            }
        }
        return null;
    }

    /** Sends a touch event of the gesture that began at down to the middle of key. */
    public static void touch(KeyboardView keyboard, Keyboard.Key key, int action, long down) {
        float x = key.x + key.width / 2f + keyboard.getPaddingLeft();
        float y = key.y + key.height / 2f + keyboard.getPaddingTop();
        long now = action == MotionEvent.ACTION_DOWN ? down : Math.max(down + 50, android.os.SystemClock.uptimeMillis());
        keyboard.dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, y, 0));
    }

    /** The dialogs that show now, the spinners included. */
    public static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
