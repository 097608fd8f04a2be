/*
 * ButterKnife binder that looks up eight views under a given root view and stores them in the
 * package-visible fields of a RecordBubbleArcManager. unbind clears those fields again. The
 * constructor must run before the target uses any bound field. unbind may run only once, because a
 * second call throws.
 */
package com.valsaro.screenrecorder.views.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

import io.selririx.arcbubblelayout.ArcLayout;

public class RecordBubbleArcManager_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the bound object. It becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  private RecordBubbleArcManager target;

  @UiThread
  public RecordBubbleArcManager_ViewBinding(RecordBubbleArcManager target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its message. A layout change therefore shows up at bind time instead of as a
    // later null.
    target.arcLayout = Utils.findRequiredViewAsType(source, R.id.arc_layout, "field 'arcLayout'", ArcLayout.class);
    target.btnExpand = Utils.findRequiredViewAsType(source, R.id.btnExpand, "field 'btnExpand'", ImageView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", ImageView.class);
    target.btnPauseResume = Utils.findRequiredViewAsType(source, R.id.btnPauseResume, "field 'btnPauseResume'", ImageView.class);
    target.btnListStyle = Utils.findRequiredViewAsType(source, R.id.btnListStyle, "field 'btnListStyle'", ImageView.class);
    target.btnScreenshot = Utils.findRequiredViewAsType(source, R.id.btnScreenshot, "field 'btnScreenshot'", ImageView.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", ImageView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordBubbleArcManager target = this.target;
    // The first unbind cleared this.target, so a second call has nothing to release and throws
    // instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references into the view hierarchy, so it no longer
    // holds views after unbind.
    target.arcLayout = null;
    target.btnExpand = null;
    target.btnStart = null;
    target.btnPauseResume = null;
    target.btnListStyle = null;
    target.btnScreenshot = null;
    target.btnSetting = null;
    target.tvTimer = null;
  }
}
