/*
 * Connects each view field of a video list row holder to the child view with the matching ID in
 * the row layout, and clears those fields again on unbind. The constructor must run before the
 * holder's fields are read. unbind works once, because a second call finds no target and throws.
 */
package com.valsaro.screenrecorder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class VideoRecyclerViewAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields are filled here. unbind sets it to null so that a repeated
   * unbind can be detected.
   */
  private VideoRecyclerViewAdapter.VideoViewHolder target;

  @UiThread
  public VideoRecyclerViewAdapter$VideoViewHolder_ViewBinding(
      VideoRecyclerViewAdapter.VideoViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the ID is absent from the source view, so a layout
    // that lacks any of these IDs stops the row from being created.
    target.rll_thumbnail_and_duration = Utils.findRequiredViewAsType(source, R.id.rll_thumbnail_and_duration, "field 'rll_thumbnail_and_duration'", RelativeLayout.class);
    target.ll_item_video = Utils.findRequiredViewAsType(source, R.id.ll_item_video, "field 'll_item_video'", LinearLayout.class);
    // The thumbnail field is bound to the imv_avatar_video ID, not to an ID with its own name.
    target.imv_thumbnail_video = Utils.findRequiredViewAsType(source, R.id.imv_avatar_video, "field 'imv_thumbnail_video'", ImageView.class);
    target.tv_title_name_video = Utils.findRequiredViewAsType(source, R.id.tv_title_name_video, "field 'tv_title_name_video'", TextView.class);
    target.tv_size_video = Utils.findRequiredViewAsType(source, R.id.tv_size_video, "field 'tv_size_video'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
    target.imv_ic_option = Utils.findRequiredViewAsType(source, R.id.imv_ic_option, "field 'imv_ic_option'", ImageView.class);
    target.rll_title_and_size_video = Utils.findRequiredViewAsType(source, R.id.rll_title_and_size_video, "field 'rll_title_and_size_video'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecyclerViewAdapter.VideoViewHolder target = this.target;
    // Clearing target before the fields makes any second unbind throw here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rll_thumbnail_and_duration = null;
    target.ll_item_video = null;
    target.imv_thumbnail_video = null;
    target.tv_title_name_video = null;
    target.tv_size_video = null;
    target.tv_duration = null;
    target.imv_ic_option = null;
    target.rll_title_and_size_video = null;
  }
}
