/*
 * Lint-checked int for sort direction, where descending is 0 and ascending is 1.
 */
package com.valsaro.screenrecorder.core.typecheck;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({SortType.DESC_SORT, SortType.ASC_SORT})

public @interface SortType {

    int DESC_SORT = 0;
    int ASC_SORT = 1;

}
