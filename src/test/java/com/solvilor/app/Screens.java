package com.solvilor.app;

import android.app.Dialog;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;

import org.robolectric.shadows.ShadowDialog;

/** What the tests read off the screen. */
public final class Screens {
    private Screens() {
    }

    /** The message of the SDK alert (AlertUtil) that shows, or null. */
    public static String alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView content = dialog.isShowing() ? dialog.findViewById(com.melvitix.client.R.id.content) : null;
            if (content != null) {
                return content.getText().toString();
            }
        }
        return null;
    }

    /** True when no dialog shows, the spinners included. */
    public static boolean noDialogShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** An address on this machine where nothing listens. */
    public static String closedAddress() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
