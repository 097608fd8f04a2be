/*
 * Binds the views of RecordingFinishedDialog by id. ButterKnife.bind in that activity creates this
 * class, which looks up each bound id under the given root view, casts the view to the field's
 * type and stores it in the target's field. unbind later clears those fields and the stored
 * target, and it can succeed only once.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.valsaro.screenrecorder.R;

public class RecordingFinishedDialog_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear it; a null value marks the bindings as already cleared.
   */
  private RecordingFinishedDialog target;

  @UiThread
  public RecordingFinishedDialog_ViewBinding(RecordingFinishedDialog target) {
    // The single-argument form searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordingFinishedDialog_ViewBinding(RecordingFinishedDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so a layout mismatch shows up at bind time rather than
    // as a later null.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", EasyVideoPlayer.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", AppCompatImageButton.class);
    target.btnGalaxy = Utils.findRequiredViewAsType(source, R.id.btnGalaxy, "field 'btnGalaxy'", AppCompatImageButton.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", AppCompatImageButton.class);
    target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", AppCompatImageButton.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", AppCompatImageButton.class);
    target.lnLayoutPlayer = Utils.findRequiredViewAsType(source, R.id.lnLayoutPlayer, "field 'lnLayoutPlayer'", RelativeLayout.class);
    target.lnLayoutControl = Utils.findRequiredViewAsType(source, R.id.lnLayoutControl, "field 'lnLayoutControl'", LinearLayout.class);
    target.lnLayoutControlMore = Utils.findRequiredViewAsType(source, R.id.lnLayoutControlMore, "field 'lnLayoutControlMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingFinishedDialog target = this.target;
    // A second call finds the target already null, because the first call cleared it, and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity no longer refers to its views.
    target.player = null;
    target.tvTitle = null;
    target.adContainer = null;
    target.btnClose = null;
    target.btnShare = null;
    target.btnGalaxy = null;
    target.btnRemove = null;
    target.btnZoom = null;
    target.btnPlay = null;
    target.lnLayoutPlayer = null;
    target.lnLayoutControl = null;
    target.lnLayoutControlMore = null;
  }
}
