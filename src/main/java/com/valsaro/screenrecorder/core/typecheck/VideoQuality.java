/*
 * Lists the int values lint accepts for a video quality setting: an automatic choice plus the
 * numbered levels 1 to 5, 8 and 12, kept only in source.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({VideoQuality.ST_VIDEO_QUALITY_AUTO,
        VideoQuality.ST_VIDEO_QUALITY_1,
        VideoQuality.ST_VIDEO_QUALITY_2,
        VideoQuality.ST_VIDEO_QUALITY_3,
        VideoQuality.ST_VIDEO_QUALITY_4,
        VideoQuality.ST_VIDEO_QUALITY_5,
        VideoQuality.ST_VIDEO_QUALITY_12,
        VideoQuality.ST_VIDEO_QUALITY_8,})

public @interface VideoQuality {

    // Shares the value 2 with ST_VIDEO_QUALITY_2, so the two cannot be told apart once stored.
    int ST_VIDEO_QUALITY_AUTO = 2;
    int ST_VIDEO_QUALITY_1 = 1;
    int ST_VIDEO_QUALITY_2 = 2;
    int ST_VIDEO_QUALITY_3 = 3;
    int ST_VIDEO_QUALITY_4 = 4;
    int ST_VIDEO_QUALITY_5 = 5;
    int ST_VIDEO_QUALITY_12 = 12;
    int ST_VIDEO_QUALITY_8 = 8;

}
