/*
 * Binds the row views of the more-app item layout into the fields of MoreAppViewHolder and later
 * clears them. ButterKnife.bind in the view holder reaches this class by its name and runs the
 * constructor, which looks up each id under source and casts it to the field's type.
 * Utils.findRequiredViewAsType throws when a view is missing or of the wrong type, naming the
 * field from the quoted text. unbind sets every bound field and the stored target to null so the
 * holder no longer keeps the views. A second unbind call throws, because the target has already
 * been cleared.
 */
package com.valsaro.screenrecorder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class MoreAppAdapter$MoreAppViewHolder_ViewBinding implements Unbinder {
  private MoreAppAdapter.MoreAppViewHolder target;

  @UiThread
  public MoreAppAdapter$MoreAppViewHolder_ViewBinding(MoreAppAdapter.MoreAppViewHolder target, View source) {
    this.target = target;

    target.imvThumb = Utils.findRequiredViewAsType(source, R.id.imvThumb, "field 'imvThumb'", AppCompatImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.star_1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'star_1'", AppCompatImageView.class);
    target.star_2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'star_2'", AppCompatImageView.class);
    target.star_3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'star_3'", AppCompatImageView.class);
    target.star_4 = Utils.findRequiredViewAsType(source, R.id.star_4, "field 'star_4'", AppCompatImageView.class);
    target.star_5 = Utils.findRequiredViewAsType(source, R.id.star_5, "field 'star_5'", AppCompatImageView.class);
    target.lnLayoutMoreApp = Utils.findRequiredViewAsType(source, R.id.lnLayoutMoreApp, "field 'lnLayoutMoreApp'", LinearLayout.class);
    target.tvBtnDownload = Utils.findRequiredViewAsType(source, R.id.tvBtnDownload, "field 'tvBtnDownload'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppAdapter.MoreAppViewHolder target = this.target;
    // The target is cleared below, so this guard turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvThumb = null;
    target.tvName = null;
    target.star_1 = null;
    target.star_2 = null;
    target.star_3 = null;
    target.star_4 = null;
    target.star_5 = null;
    target.lnLayoutMoreApp = null;
    target.tvBtnDownload = null;
  }
}
