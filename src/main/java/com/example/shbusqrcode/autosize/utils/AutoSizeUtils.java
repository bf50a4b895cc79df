/*
 * Converts dp to whole pixels for the context's display density, rounding positive results to
 * nearest: 10dp at density 2.75 is 27.5, plus 0.5 cast down to 28.
 */
package com.example.shbusqrcode.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public class AutoSizeUtils {
    /**
     * dp转为当前屏幕的像素
     */
    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
