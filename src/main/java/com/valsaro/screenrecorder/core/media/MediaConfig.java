/*
 * Holds mutable static encoding defaults: frame rates, a 720 by 1280 portrait frame size and
 * bitrate parameters.
 */
package com.valsaro.screenrecorder.core.media;

public class MediaConfig {

    public static float DEFAULT_BITRATE_CALC_PARAM = 0.25f;
    public static int DEFAULT_FRAMERATE = 30;

    public static int MAX_SUPPORT_FRAMERATE = 60;

    public static int WIDTH = 720;
    public static int HEIGHT = 1280;

    public static float BITRATE = 2;

}
