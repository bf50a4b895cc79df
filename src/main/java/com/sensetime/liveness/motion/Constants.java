/*
 * String option keys for liveness detection, plus a default space-separated sequence of four
 * motions.
 */
package com.sensetime.liveness.motion;

public class Constants {
    public static final String DETECTLIST = "detectList";
    public static final String COMPLEXITY = "comlexity";
    public static final String NOTICE = "notice";
    public static final String OUTPUTTYPE = "outputtype";

    public static final String DEFAULTDETECTLIST = "BLINK MOUTH NOD YAW";
}
