package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * STAND-IN for the hybrid-app engine's WeChat module: the page registers miniToApp to hear of
 * WeChat opening the app from a mini program.
 */
public class UzWx {
    public static UZModuleContext miniToApp;
}
