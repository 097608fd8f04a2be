/*
 * Binds the video list screen's annotated fields to their views by id inside a given root view and
 * sets them back to null on unbind. Unlike the activity bindings it has no decor-view constructor,
 * so the caller must always pass the root view.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    // Lookups run against the root passed in and throw, naming the field, if an id is missing or
    // the view has another type.
    target.rcv_video = Utils.findRequiredViewAsType(source, R.id.rcv_video, "field 'rcv_video'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.imv_no_video = Utils.findRequiredViewAsType(source, R.id.imv_no_video, "field 'imv_no_video'", ImageView.class);
    target.tv_no_video = Utils.findRequiredViewAsType(source, R.id.tv_no_video, "field 'tv_no_video'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_video = null;
    target.swipeRefresh = null;
    target.imv_no_video = null;
    target.tv_no_video = null;
  }
}
