/*
 * Restricts a resolution int to six values from 240 through 1080, each constant holding the number
 * in its name; lint checks annotated parameters, fields and return values against this set.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({VideoResolution.ST_VIDEO_RESOLUTION_240,
        VideoResolution.ST_VIDEO_RESOLUTION_360,
        VideoResolution.ST_VIDEO_RESOLUTION_480,
        VideoResolution.ST_VIDEO_RESOLUTION_540,
        VideoResolution.ST_VIDEO_RESOLUTION_720,
        VideoResolution.ST_VIDEO_RESOLUTION_1080})

public @interface VideoResolution {

    int ST_VIDEO_RESOLUTION_240 = 240;
    int ST_VIDEO_RESOLUTION_360 = 360;
    int ST_VIDEO_RESOLUTION_480 = 480;
    int ST_VIDEO_RESOLUTION_540 = 540;
    int ST_VIDEO_RESOLUTION_720 = 720;
    int ST_VIDEO_RESOLUTION_1080 = 1080;

}
