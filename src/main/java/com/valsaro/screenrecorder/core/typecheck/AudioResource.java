/*
 * Defines the allowed int values for an audio source setting as a source-retained IntDef, so lint
 * flags any annotated int that is not one of these four constants.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AudioResource.ST_AUDIO_RESOURCE_NODE,
        AudioResource.ST_AUDIO_RESOURCE_DEVICE,
        AudioResource.ST_AUDIO_RESOURCE_ENVIRONMENT,
        AudioResource.ST_AUDIO_RESOURCE_ALL})

public @interface AudioResource {

    int ST_AUDIO_RESOURCE_NODE = 0;
    int ST_AUDIO_RESOURCE_DEVICE = 1;
    int ST_AUDIO_RESOURCE_ENVIRONMENT = 2;
    int ST_AUDIO_RESOURCE_ALL = 3;

}
