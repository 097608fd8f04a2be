/*
 * Binds the three views of a picture list item into a PictureListAdapter.PictureViewHolder for
 * ButterKnife and clears them again on unbind; the constructor must run first, and unbind may run
 * only once per binding.
 */
package com.valsaro.screenrecorder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class PictureListAdapter$PictureViewHolder_ViewBinding implements Unbinder {
  private PictureListAdapter.PictureViewHolder target;

  @UiThread
  public PictureListAdapter$PictureViewHolder_ViewBinding(PictureListAdapter.PictureViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so a
    // layout lacking any of these ids fails at bind time.
    target.rll_item_picture = Utils.findRequiredViewAsType(source, R.id.rll_item_picture, "field 'rll_item_picture'", RelativeLayout.class);
    target.imv_thumbnail_picture = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail_picture, "field 'imv_thumbnail_picture'", ImageView.class);
    target.imv_picture_selected = Utils.findRequiredViewAsType(source, R.id.imv_picture_selected, "field 'imv_picture_selected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureListAdapter.PictureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rll_item_picture = null;
    target.imv_thumbnail_picture = null;
    target.imv_picture_selected = null;
  }
}
