/*
 * Marks an int as a media kind, video (0) or screenshot (1), checked only by lint.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({MediaType.TYPE_VIDEO,
        MediaType.TYPE_SCREENSHOT
})

public @interface MediaType {
    int TYPE_VIDEO = 0;
    int TYPE_SCREENSHOT = 1;
}
