/*
 * Limits a sort-field int to four spaced values, 11 to 44, which lint checks annotated ints
 * against; the annotation is dropped at compile time.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({SortOrder.NAME_SORT, SortOrder.DATE_SORT, SortOrder.SIZE_SORT, SortOrder.DURATION_SORT})

public @interface SortOrder {

    int NAME_SORT = 11;
    int DATE_SORT = 22;
    int SIZE_SORT = 33;
    int DURATION_SORT = 44;

}
