/*
 * Adds no behaviour to LinearLayout and has only the context-and-attributes constructor that
 * layout inflation calls.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 窗口内键盘的根布局（include_pekeyboardview），显示时加入content，隐藏时移除
 */
public class PEKeyboardContainer extends LinearLayout {

    public PEKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
