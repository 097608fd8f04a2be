/*
 * Binds the six views of OnPermissionDialog's layout to its annotated fields, and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view, so
 * setContentView must already have run. The two-argument form accepts any root view. unbind may
 * run once; a second call throws.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class OnPermissionDialog_ViewBinding implements Unbinder {
  private OnPermissionDialog target;

  @UiThread
  public OnPermissionDialog_ViewBinding(OnPermissionDialog target) {
    // The decor view holds the whole window, so views added by setContentView are found beneath
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnPermissionDialog_ViewBinding(OnPermissionDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvDesDialog = Utils.findRequiredViewAsType(source, R.id.tvDesDialog, "field 'tvDesDialog'", AppCompatTextView.class);
    // The layout id tvDesDialog_more differs from the field name. The message string names the
    // field, so a missing view is reported by its field.
    target.tvDesDialogMore = Utils.findRequiredViewAsType(source, R.id.tvDesDialog_more, "field 'tvDesDialogMore'", AppCompatTextView.class);
    target.btnCancle = Utils.findRequiredViewAsType(source, R.id.btnCancle, "field 'btnCancle'", AppCompatButton.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", AppCompatButton.class);
    target.imvUse = Utils.findRequiredViewAsType(source, R.id.imvUse, "field 'imvUse'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnPermissionDialog target = this.target;
    // this.target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesDialog = null;
    target.tvDesDialogMore = null;
    target.btnCancle = null;
    target.btnOk = null;
    target.imvUse = null;
  }
}
