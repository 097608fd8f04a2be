/*
 * Connects each annotated view field of the edit screen to its view by id and sets those fields
 * back to null on unbind. The one-argument constructor searches the activity window's decor view,
 * and the two-argument one searches the view it is given. A missing id, or a view of another type,
 * makes the lookup throw an error that names the field.
 */
package com.valsaro.screenrecorder.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.valsaro.screenrecorder.R;

public class EditVideoActivity_ViewBinding implements Unbinder {
  private EditVideoActivity target;

  @UiThread
  public EditVideoActivity_ViewBinding(EditVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditVideoActivity_ViewBinding(EditVideoActivity target, View source) {
    this.target = target;

    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", EasyVideoPlayer.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start_edit, "field 'tvStart'", TextView.class);
    target.sbStart = Utils.findRequiredViewAsType(source, R.id.sb_start_edit, "field 'sbStart'", SeekBar.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end_edit, "field 'tvEnd'", TextView.class);
    target.sbEnd = Utils.findRequiredViewAsType(source, R.id.sb_end_edit, "field 'sbEnd'", SeekBar.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save_edit, "field 'btnSave'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVideoActivity target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.tvStart = null;
    target.sbStart = null;
    target.tvEnd = null;
    target.sbEnd = null;
    target.btnSave = null;
  }
}
