/*
 * Connects the five @BindView fields of MoreAppFragment to views in its inflated layout and later
 * clears them. The constructor looks each id up under source and casts the view to the field's
 * type. ButterKnife's findRequiredViewAsType throws when an id is missing or the view has another
 * type. unbind nulls the fields and may run only once per binding.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.valsaro.screenrecorder.R;

public class MoreAppFragment_ViewBinding implements Unbinder {
  private MoreAppFragment target;

  @UiThread
  public MoreAppFragment_ViewBinding(MoreAppFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the lookup fails.
    target.rcvMoreApps = Utils.findRequiredViewAsType(source, R.id.rcvMoreApps, "field 'rcvMoreApps'", RecyclerView.class);
    target.imvNoInternet = Utils.findRequiredViewAsType(source, R.id.imvNoInternet, "field 'imvNoInternet'", ImageView.class);
    target.tvTitleNoInternet = Utils.findRequiredViewAsType(source, R.id.tvTitleNoInternet, "field 'tvTitleNoInternet'", TextView.class);
    target.tvMessNoInternet = Utils.findRequiredViewAsType(source, R.id.tvMessNoInternet, "field 'tvMessNoInternet'", TextView.class);
    target.spin_kit = Utils.findRequiredViewAsType(source, R.id.spin_kit, "field 'spin_kit'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppFragment target = this.target;
    // target is nulled on the next line, so a second unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvMoreApps = null;
    target.imvNoInternet = null;
    target.tvTitleNoInternet = null;
    target.tvMessNoInternet = null;
    target.spin_kit = null;
  }
}
