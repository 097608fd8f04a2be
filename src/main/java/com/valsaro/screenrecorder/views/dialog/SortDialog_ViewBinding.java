/*
 * Connects SortDialog's views to its fields and later disconnects them. Construction looks up each
 * id, from the window's decor view or a given root, and assigns the typed view. unbind may run
 * once: it drops the target and nulls each field.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class SortDialog_ViewBinding implements Unbinder {
  private SortDialog target;

  @UiThread
  public SortDialog_ViewBinding(SortDialog target) {
    // The activity's content must already be set, or the required lookups cannot find the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortDialog_ViewBinding(SortDialog target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this throw, naming the field; SortDialog's
    // fields and its layout must match.
    target.ll_dialog_sort = Utils.findRequiredViewAsType(source, R.id.ll_dialog_sort, "field 'll_dialog_sort'", LinearLayout.class);
    target.rdo_name = Utils.findRequiredViewAsType(source, R.id.rdo_name, "field 'rdo_name'", RadioButton.class);
    target.rdo_date = Utils.findRequiredViewAsType(source, R.id.rdo_date, "field 'rdo_date'", RadioButton.class);
    target.rdo_size = Utils.findRequiredViewAsType(source, R.id.rdo_size, "field 'rdo_size'", RadioButton.class);
    target.rdo_duration = Utils.findRequiredViewAsType(source, R.id.rdo_duration, "field 'rdo_duration'", RadioButton.class);
    target.rdog_sort = Utils.findRequiredViewAsType(source, R.id.rdog_sort, "field 'rdog_sort'", RadioGroup.class);
    target.tv_sort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    target.btnASCENDING_dialog_sort = Utils.findRequiredViewAsType(source, R.id.btnASCENDING_dialog_sort, "field 'btnASCENDING_dialog_sort'", TextView.class);
    target.btnDESCENDING_dialog_sort = Utils.findRequiredViewAsType(source, R.id.btnDESCENDING_dialog_sort, "field 'btnDESCENDING_dialog_sort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortDialog target = this.target;
    // A second unbind throws, since the first one cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is cleared here so the activity holds no views after
    // unbind.
    target.ll_dialog_sort = null;
    target.rdo_name = null;
    target.rdo_date = null;
    target.rdo_size = null;
    target.rdo_duration = null;
    target.rdog_sort = null;
    target.tv_sort = null;
    target.btnASCENDING_dialog_sort = null;
    target.btnDESCENDING_dialog_sort = null;
  }
}
