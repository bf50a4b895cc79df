package com.solvilor.app;

import android.app.Dialog;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;

import com.solvilor.app.start.Host;

/** What the tests read off the screen. */
public final class Screens {
    private Screens() {
    }

    /** The message of the SDK alert (AlertUtil) that shows, or null. */
    public static String alert() {
        for (Dialog dialog : Host.showingDialogs()) {
            TextView content = dialog.findViewById(com.melvitix.client.R.id.content);
            if (content != null) {
                return content.getText().toString();
            }
        }
        return null;
    }

    /** An address on this machine where nothing listens. */
    public static String closedAddress() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
