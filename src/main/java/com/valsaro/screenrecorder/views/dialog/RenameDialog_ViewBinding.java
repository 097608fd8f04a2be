/*
 * Fills RenameDialog's six annotated view fields by looking each one up by id, and clears them
 * again in unbind. The constructor does all lookups at once. unbind works only once, because it
 * drops the target before it nulls the fields.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class RenameDialog_ViewBinding implements Unbinder {
  private RenameDialog target;

  @UiThread
  public RenameDialog_ViewBinding(RenameDialog target) {
    // With no source view given, the lookups search the activity window's decor view, which holds
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenameDialog_ViewBinding(RenameDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under the source or the view is not of
    // the given class, so a layout without one of these views fails here.
    target.rename_dialog = Utils.findRequiredViewAsType(source, R.id.rename_dialog, "field 'rename_dialog'", LinearLayout.class);
    target.ll_btn = Utils.findRequiredViewAsType(source, R.id.ll_btn_rename_dialog, "field 'll_btn'", LinearLayout.class);
    target.edtRename = Utils.findRequiredViewAsType(source, R.id.edt_rename_dialog, "field 'edtRename'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel_rename_dialog, "field 'tvCancel'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save_rename_dialog, "field 'tvSave'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_rename, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameDialog target = this.target;
    // A second call finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rename_dialog = null;
    target.ll_btn = null;
    target.edtRename = null;
    target.tvCancel = null;
    target.tvSave = null;
    target.tvTitle = null;
  }
}
