/*
 * Runs the spec given on the command line under Robolectric by handing the Run test to JUnit, and
 * prints what each screen shows. The spec splits into parts; each part either calls a module
 * method from an entrance activity or starts an activity with typed extras and queued actions.
 * runPart then loops: follow starts whatever the top activity launched and pushes it on a stack,
 * finished activities are popped and their results handed back to the requester, and when nothing
 * moves the next action runs. settle waits for the screen to stop changing before show prints it.
 */
package com.solvilor.app.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, with the stand-in servers on 127.0.0.1, and prints what
 * shows. One argument, the spec (README.md has an example for each screen and module):
 * <pre>
 *   Activity [key=value | key:int=1 | key:bool=true | key:a.b.Class={json}]... [@press=1,2 | @click=viewId | @back]...
 *   Module.method {json}
 * </pre>
 * {bank} and {bus} in a value stand for the stand-in servers' addresses. Activities that a screen
 * starts are started in turn, and a result goes back to the screen that asked for it.
 */
public class Start {
    /**
     * Tried in order for a module name without a dot.
     */
    private static final String[] MODULE_PACKAGES = {"com.pelrofen.idcardscancaller.", "com.sensetime.liveness.motion."};

    public static void main(String[] args) {
        // JUnit builds and runs the test class itself with no arguments, so the spec reaches it
        // through a system property.
        System.setProperty("start.spec", String.join(" ", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // Exit status 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<String> callbacks = new ArrayList<>();
        /**
         * Index of the first broadcast not yet printed, kept across screens and parts so each is
         * printed once.
         */
        private int broadcastsShown;
        /**
         * Last toast text printed; the same latest text is not printed again.
         */
        private String toastShown;

        /** An activity on the host's stack, and the request it answers when it was started for a result. */
        private static class Frame {
            final Activity activity;
            final Intent request;

            Frame(Activity activity, Intent request) {
                this.activity = activity;
                this.request = request;
            }
        }

        /**
         * The top frame is the one actions apply to; frames below wait for results.
         */
        private final java.util.ArrayDeque<Frame> stack = new java.util.ArrayDeque<>();

        @Test
        public void run() throws Exception {
            // Runs first because putExtra fills {bank} and {bus} from the servers set up here.
            Host.setUp();
            // A separator is a semicolon with whitespace on both sides, so a semicolon inside a
            // value stays in its part.
            for (String part : System.getProperty("start.spec").trim().split("\\s+;\\s+")) {
                runPart(part.trim());
            }
        }

        private void runPart(String spec) throws Exception {
            String[] tokens = spec.split("\\s+");
            java.util.ArrayDeque<String> actions = new java.util.ArrayDeque<>();
            // For Name.method the part before the last dot is looked up as a module; when that
            // fails, as for a dotted activity name, the token names an activity.
            Class<?> module = tokens[0].contains(".") ? module(tokens[0].substring(0, tokens[0].lastIndexOf('.'))) : null;
            Activity first;
            if (module != null) {
                EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
                // The rest of the part is the JSON argument, {} when empty; module parts take no
                // actions.
                String json = spec.substring(tokens[0].length()).trim();
                entrance.callModule(module.asSubclass(UZModule.class), tokens[0].substring(tokens[0].lastIndexOf('.') + 1),
                        new JSONObject(json.isEmpty() ? "{}" : json), ret -> callbacks.add("callback: " + shorten(ret.toString())));
                first = entrance;
            } else {
                Intent intent = new Intent(app, activity(tokens[0]));
                // Tokens starting with @ queue as actions in order; the rest become extras.
                for (int i = 1; i < tokens.length; i++) {
                    if (tokens[i].startsWith("@")) {
                        actions.add(tokens[i]);
                    } else {
                        putExtra(intent, tokens[i]);
                    }
                }
                first = Host.start(intent);
            }
            // Reset for each part, so a later part never returns results to activities of an
            // earlier one.
            stack.clear();
            stack.push(new Frame(first, null));
            settle(first);
            show(first);
            // At most 12 rounds per part; a round with no movement and no action left ends early.
            for (int steps = 0; steps < 12; steps++) {
                boolean moved = follow();
                // Finished frames are popped from the top; one with a request hands its result to
                // the frame beneath, which is settled and printed again, and one without is
                // dropped silently. The bottom frame is never popped.
                while (stack.size() > 1 && stack.peek().activity.isFinishing()) {
                    Frame done = stack.pop();
                    if (done.request != null) {
                        Host.returnResult(stack.peek().activity, done.request, done.activity);
                        settle(stack.peek().activity);
                        show(stack.peek().activity);
                        moved = true;
                    }
                }
                // An action runs only in a round where nothing was started or returned, so it sees
                // the screen after earlier navigation.
                if (!moved) {
                    if (actions.isEmpty()) {
                        break;
                    }
                    act(stack.peek().activity, actions.poll());
                    settle(stack.peek().activity);
                    // Printed only after the last action, and only when it started nothing, since
                    // follow then prints the new screen; screens between earlier actions are not
                    // printed.
                    if (actions.isEmpty() && shadowOf(app).peekNextStartedActivity() == null) {
                        show(stack.peek().activity);
                    }
                }
            }
        }

        /** Starts what the top activity started; true when anything was. */
        private boolean follow() throws Exception {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return false;
            }
            // The intent is kept as the frame's request only when the top activity recorded the
            // start as for a result, and only then is a result returned later.
            boolean forResult = shadowOf(stack.peek().activity).getNextStartedActivityForResult() != null;
            System.out.println("-> started " + describe(next));
            Activity launched = Host.start(next);
            stack.push(new Frame(launched, forResult ? next : null));
            settle(launched);
            show(launched);
            return true;
        }

        /**
         * A dotted name is loaded as given and a bare one under each prefix; only UZModule
         * subclasses count, else null.
         */
        private Class<?> module(String name) {
            for (String prefix : MODULE_PACKAGES) {
                try {
                    Class<?> type = Class.forName(name.contains(".") ? name : prefix + name);
                    if (UZModule.class.isAssignableFrom(type)) {
                        return type;
                    }
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            return null;
        }

        /**
         * Manifest activities match by full name or by a suffix after a dot, so MainActivity
         * matches a.b.MainActivity but not a.b.XMainActivity, and the first match in manifest
         * order wins. Otherwise the name loads as given, or in this class's package when it has no
         * dot.
         */
        private Class<?> activity(String name) throws Exception {
            for (android.content.pm.ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) {
                    return Class.forName(info.name);
                }
            }
            return Class.forName(name.contains(".") ? name : Start.class.getPackage().getName() + "." + name);
        }

        /**
         * A token is key=value with an optional type after a colon in the key: retry:int=3 puts
         * the int 3, flag:bool=true a boolean, and any other suffix is a class Gson builds from
         * the JSON value. A token with no = throws StringIndexOutOfBoundsException.
         */
        private void putExtra(Intent intent, String token) throws ClassNotFoundException {
            int eq = token.indexOf('=');
            String key = token.substring(0, eq);
            String value = token.substring(eq + 1).replace("{bank}", Host.bank.url()).replace("{bus}", Host.bus.url());
            int colon = key.indexOf(':');
            if (colon < 0) {
                intent.putExtra(key, value);
            } else if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, colon), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, colon), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key.substring(0, colon), (Serializable) new Gson().fromJson(value, Class.forName(key.substring(colon + 1))));
            }
        }

        private void act(Activity activity, String action) {
            if (action.startsWith("@press=")) {
                for (String label : action.substring(7).split(",")) {
                    if (!Host.press(activity, label)) {
                        System.out.println("no key " + label + " shows");
                    }
                }
            } else if (action.startsWith("@click=")) {
                int id = app.getResources().getIdentifier(action.substring(7), "id", app.getPackageName());
                View view = activity.findViewById(id);
                for (Dialog dialog : Host.showingDialogs()) {
                    if (view == null) {
                        view = dialog.findViewById(id);
                    }
                }
                if (view == null) {
                    System.out.println("no view " + action.substring(7) + " shows");
                } else {
                    view.performClick();
                }
            } else if (action.equals("@back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Lets the main looper run, the clock going on, until what shows has stayed the same for 1.5 s. */
        private void settle(Activity activity) throws InterruptedException {
            // Callback, broadcast and toast counts are part of the compared text, so a new event
            // also restarts the quiet period; the wait stops after 20 s regardless.
            String last = screen(activity) + events();
            long quietSince = System.currentTimeMillis();
            long end = quietSince + 20000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                String now = screen(activity) + events();
                if (!now.equals(last)) {
                    last = now;
                    quietSince = System.currentTimeMillis();
                }
            }
        }

        private String events() {
            return callbacks.size() + "|" + shadowOf(app).getBroadcastIntents().size() + "|" + ShadowToast.shownToastCount();
        }

        /**
         * Prints the screen, then the module callbacks collected since the last show, clearing
         * them, then new broadcasts and the latest toast. Only the latest toast is checked, so one
         * replaced before the next print is never shown, and a repeat of the printed text is
         * skipped.
         */
        private void show(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(screen(activity));
            for (String callback : callbacks) {
                System.out.println(callback);
            }
            callbacks.clear();
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            for (; broadcastsShown < broadcasts.size(); broadcastsShown++) {
                System.out.println("broadcast: " + broadcasts.get(broadcastsShown).getAction() + " " + extras(broadcasts.get(broadcastsShown).getExtras()));
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(toastShown)) {
                System.out.println("toast: " + toast);
                toastShown = toast;
            }
        }

        /**
         * Dialogs that belong to this activity or have no owner are listed one level deeper, and
         * left out when they show no text; entrance page arguments and a finishing activity's
         * result code and extras follow.
         */
        private String screen(Activity activity) {
            StringBuilder out = new StringBuilder();
            views(activity.getWindow().getDecorView(), out, "  ");
            for (Dialog dialog : Host.showingDialogs()) {
                StringBuilder texts = new StringBuilder();
                if (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity) {
                    views(dialog.getWindow().getDecorView(), texts, "    ");
                }
                if (texts.length() > 0) {
                    out.append("  dialog:\n").append(texts);
                }
            }
            if (activity instanceof EntranceActivity && ((EntranceActivity) activity).pageArguments != null) {
                out.append("  page arguments: ").append(extras(((EntranceActivity) activity).pageArguments)).append('\n');
            }
            if (activity.isFinishing()) {
                out.append("  finished, result ").append(shadowOf(activity).getResultCode()).append(' ')
                        .append(extras(shadowOf(activity).getResultIntent() == null ? null : shadowOf(activity).getResultIntent().getExtras())).append('\n');
            }
            return out.toString();
        }

        /**
         * Depth-first, skipping a view and its whole subtree unless it is VISIBLE. A WebView
         * prints its last loaded URL, an EditText its text even when empty, another TextView its
         * text or else its hint with buttons bracketed, and an ImageView with an id and a bitmap
         * its id name and pixel size.
         */
        private void views(View view, StringBuilder out, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView) {
                if (shadowOf((WebView) view).getLastLoadedUrl() != null) {
                    out.append(indent).append("page: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
                }
            } else if (view instanceof EditText) {
                out.append(indent).append("field: ").append(((EditText) view).getText()).append('\n');
            } else if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
                if (text != null && text.length() > 0) {
                    out.append(indent).append(view instanceof Button ? "[" + text + "]" : text).append('\n');
                }
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable && view.getId() != View.NO_ID) {
                BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
                out.append(indent).append("image ").append(app.getResources().getResourceEntryName(view.getId())).append(": ")
                        .append(image.getBitmap().getWidth()).append('x').append(image.getBitmap().getHeight()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), out, indent);
                }
            }
        }

        /**
         * Text over 200 chars keeps the first 200 and the full length: a 350-char text ends with
         * …(350 chars).
         */
        private static String shorten(String text) {
            return text.length() > 200 ? text.substring(0, 200) + "…(" + text.length() + " chars)" : text;
        }

        private String describe(Intent intent) {
            return intent.getComponent().getShortClassName() + " " + extras(intent.getExtras());
        }

        /**
         * Entries come sorted by key, byte arrays as their length and other values as Gson JSON
         * without HTML escaping, each shortened; a null bundle gives {}.
         */
        private static String extras(Bundle extras) {
            StringBuilder out = new StringBuilder("{");
            if (extras != null) {
                for (String key : new TreeSet<>(extras.keySet())) {
                    Object value = extras.get(key);
                    out.append(out.length() > 1 ? ", " : "").append(key).append('=')
                            .append(value instanceof byte[] ? ((byte[]) value).length + " bytes"
                                    : shorten(new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(value)));
                }
            }
            return out.append('}').toString();
        }
    }
}
