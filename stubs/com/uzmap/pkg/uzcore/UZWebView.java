package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

/**
 * STAND-IN for the hybrid-app engine's WebView: the page's view, on which modules are created.
 */
public class UZWebView extends WebView {
    public UZWebView(Context context) {
        super(context);
    }
}
