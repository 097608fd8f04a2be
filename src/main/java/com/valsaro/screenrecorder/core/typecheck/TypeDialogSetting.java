/*
 * Names which settings dialog is meant, as one of four ints from 0 to 3 (resolution, quality,
 * audio source, countdown), checked by lint at source level only.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({TypeDialogSetting.DIALOG_VIDEO_RESOLUTION, TypeDialogSetting.DIALOG_VIDEO_QUALITY, TypeDialogSetting.DIALOG_AUDIO_SOURCE, TypeDialogSetting.DIALOG_COUNTDOWN})

public @interface TypeDialogSetting {

    int DIALOG_VIDEO_RESOLUTION = 0;
    int DIALOG_VIDEO_QUALITY = 1;
    int DIALOG_AUDIO_SOURCE = 2;
    int DIALOG_COUNTDOWN = 3;

}
