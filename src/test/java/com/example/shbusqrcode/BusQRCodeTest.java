/*
 * Drives the bus QR code screens under Robolectric against servers reached through the Host
 * helper. Every screen starts with the same rider extras, and only the token and server URL vary.
 * open builds the launching intent, code pulls the bitmap out of the QR image view, and read
 * decodes that bitmap with ZXing so the tests can check the encoded text. The tests cover the
 * drawn code and its renewal, a refused token, an unreachable server, pressing back while a
 * request is still unanswered, and the second screen class.
 */
package com.example.shbusqrcode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shbusqrcode.activity.NativeBusQRCodeActivity;
import com.example.shbusqrcode.activity.NativeBusQRCodeActivity2;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvilor.app.Screens;
import com.solvilor.app.start.Host;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusQRCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Each screen gets the same user, device, coordinate and name extras. The avatar URL is built
     * from the bus server's URL, so the photo is fetched from that server, and serverUrl may be
     * any address or null.
     */
    private Activity open(Class<? extends Activity> screen, String token, String serverUrl) throws Exception {
        return Host.start(new Intent(app, screen).putExtra("userId", "10001").putExtra("token", token)
                .putExtra("deviceId", "dev-01").putExtra("coordinate", "121.47,31.23").putExtra("userName", "小明")
                .putExtra("userPhoto", Host.bus.url() + "avatar.png").putExtra("serverUrl", serverUrl));
    }

    /**
     * Returns null until a BitmapDrawable is set, which lets callers poll for the code with
     * Host.await.
     */
    private static Bitmap code(Activity screen) {
        Drawable image = ((ImageView) screen.findViewById(R.id.image_qr_code)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    /** The text of the QR code shown, as a scanner at the gate reads it. */
    private static String read(Bitmap code) throws Exception {
        // Copies every pixel into a row-major ARGB array of width times height entries, the form
        // RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The PURE_BARCODE hint tells ZXing the image holds only an unrotated code with nothing
        // around it, so it can read the modules directly.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void showsTheRiderAndACodeThatIsRenewedOnRefreshAndEveryMinute() throws Exception {
        Activity screen = open(NativeBusQRCodeActivity.class, "tk-10001-a7f3", Host.bus.url());
        assertTrue(Host.await(() -> code(screen) != null));
        String text = read(code(screen));
        // The text is a colon, a four-digit length, a 16-digit number not starting with zero, and
        // 64 uppercase hex characters.
        assertTrue(text, text.matches(":\\d{4}[1-9]\\d{15}[0-9A-F]{64}"));
        // A matching text is always 1 + 4 + 16 + 64 = 85 characters long, so the four digits must
        // read 0080, that is 85 minus the colon and the four digits themselves.
        assertEquals(text.length() - 5, Integer.parseInt(text.substring(1, 5)));
        assertEquals("小明", ((TextView) screen.findViewById(R.id.text_nickname)).getText().toString());
        ImageView avatar = screen.findViewById(R.id.image_avatar);
        // The check passes only once the avatar view holds a bitmap 64 pixels wide, the size the
        // test expects of the photo served at avatar.png.
        assertTrue("the rider's photo replaces the placeholder", Host.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64));

        // The bitmap is kept so later comparisons can be by reference: any newly drawn bitmap,
        // first after refreshClick and then after the timer, counts as a renewal.
        Bitmap first = code(screen);
        ((NativeBusQRCodeActivity) screen).refreshClick(null);
        assertTrue(Host.await(() -> code(screen) != first));
        Bitmap second = code(screen);
        // Advances the main looper's clock by a minute without real waiting, which fires the
        // screen's delayed renewal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(Host.await(() -> code(screen) != second));

        ((NativeBusQRCodeActivity) screen).backClick(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedTokenDrawsNoCodeAndAnUnreachableServerRetries() throws Exception {
        Activity refused = open(NativeBusQRCodeActivity.class, "stolen-token", Host.bus.url());
        // Waiting until no dialog shows lets the refused request finish before the test checks
        // that no code was drawn.
        assertTrue(Host.await(() -> Host.showingDialogs().isEmpty()));
        assertNull(code(refused));

        // With the closed address the request fails, and the screen shows the
        // bus_error_message_qrcode toast.
        open(NativeBusQRCodeActivity.class, "tk-10001-a7f3", Screens.closedAddress());
        String message = app.getString(R.string.bus_error_message_qrcode);
        assertTrue(Host.await(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // Counting toasts before the minute passes shows that the retry produced a new toast,
        // rather than the test seeing the first one again.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue("asks again a minute later", Host.await(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void backWhileTheCodeIsAskedForEndsEveryRequest() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(NativeBusQRCodeActivity.class, NativeBusQRCodeActivity2.class)) {
            // The server listens on loopback with a system-chosen port and a backlog of one. It
            // accepts the screen's request but holds the reply, so back can be pressed while the
            // request is still open.
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // accept fails after ten seconds instead of hanging the test if the screen never
                // connects.
                server.setSoTimeout(10000);
                Activity screen = open(type, "tk-10001-a7f3", "http://127.0.0.1:" + server.getLocalPort() + "/");
                try (Socket asked = server.accept()) {
                    // Back is pressed after the request arrives and before any reply is sent.
                    screen.onBackPressed();
                    byte[] reply = "{\"body\":{\"errorCode\":\"000000\",\"recSign\":\"AB12\"}}".getBytes(StandardCharsets.UTF_8);
                    asked.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    asked.getOutputStream().write(reply);
                    // Runs the main looper for two seconds of real time, so whatever the late
                    // reply posts to the main looper gets run.
                    for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    // 61 seconds of looper time passes the one-minute renewal, so any request or
                    // draw still scheduled by the finished screen would show up here.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
                }
                // For both screen classes, no dialog and no code may appear after back, even
                // though the reply carried a success-shaped body.
                assertTrue(type.getSimpleName(), Host.showingDialogs().isEmpty());
                assertNull(type.getSimpleName(), code(screen));
            }
        }
    }

    @Test
    public void codeAloneScreenDrawsTheCodeOrSaysTheRequestFailed() throws Exception {
        Activity screen = open(NativeBusQRCodeActivity2.class, "tk-10001-a7f3", Host.bus.url());
        assertTrue(Host.await(() -> code(screen) != null));
        assertTrue(read(code(screen)).startsWith(":"));

        // A null server URL makes sending fail before the call returns, and the screen reports it
        // with a toast starting 发送请求失败.
        open(NativeBusQRCodeActivity2.class, "tk-10001-a7f3", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送请求失败"));
    }
}
