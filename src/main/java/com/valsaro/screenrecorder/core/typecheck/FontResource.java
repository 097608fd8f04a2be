/*
 * Restricts an annotated String to one of four font asset file names, checked by lint through
 * StringDef and discarded after compilation because retention is SOURCE.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({FontResource.ROBOTO_LIGHT,
        FontResource.ROBOTO_MEDIUM,
        FontResource.ROBOTO_REGULAR,
        FontResource.ROBOTO_BOLD})

public @interface FontResource {

    String ROBOTO_LIGHT = "Roboto-Light.ttf";
    String ROBOTO_MEDIUM = "Roboto-Medium.ttf";
    String ROBOTO_REGULAR = "Roboto-Regular.ttf";
    String ROBOTO_BOLD = "Roboto-Bold.ttf";

}
