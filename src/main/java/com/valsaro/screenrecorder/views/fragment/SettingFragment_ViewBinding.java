/*
 * Binds each annotated field of SettingFragment to its view under a given layout root and releases
 * those references on unbind. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which throws an exception naming the field when a view is missing or has the wrong type, so a
 * layout mismatch fails at bind time rather than as a later null. unbind nulls every field and the
 * held target, and a second call throws.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the fragment's fields; it becomes null after unbind, which is
   * how a repeated unbind is detected.
   */
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // The quoted field name is used only in the failure message.
    target.rlLayoutVideoResolution = Utils.findRequiredViewAsType(source, R.id.rlLayoutVideoResolution, "field 'rlLayoutVideoResolution'", RelativeLayout.class);
    target.rlLayoutVideoQuality = Utils.findRequiredViewAsType(source, R.id.rlLayoutVideoQuality, "field 'rlLayoutVideoQuality'", RelativeLayout.class);
    target.rlLayoutAudioResource = Utils.findRequiredViewAsType(source, R.id.rlLayoutAudioResource, "field 'rlLayoutAudioResource'", RelativeLayout.class);
    target.rlLayoutVideoSource = Utils.findRequiredViewAsType(source, R.id.rlLayoutVideoSource, "field 'rlLayoutVideoSource'", RelativeLayout.class);
    target.rlLayoutShake = Utils.findRequiredViewAsType(source, R.id.rlLayoutShake, "field 'rlLayoutShake'", RelativeLayout.class);
    target.rlLayoutHide = Utils.findRequiredViewAsType(source, R.id.rlLayoutHide, "field 'rlLayoutHide'", RelativeLayout.class);
    target.rlLayoutCountdown = Utils.findRequiredViewAsType(source, R.id.rlLayoutCountdown, "field 'rlLayoutCountdown'", RelativeLayout.class);
    target.swShake = Utils.findRequiredViewAsType(source, R.id.swShake, "field 'swShake'", SwitchCompat.class);
    target.swHide = Utils.findRequiredViewAsType(source, R.id.swHide, "field 'swHide'", SwitchCompat.class);
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tvResolution, "field 'tvResolution'", AppCompatTextView.class);
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tvQuality, "field 'tvQuality'", AppCompatTextView.class);
    target.tvCountdown = Utils.findRequiredViewAsType(source, R.id.tvCountdown, "field 'tvCountdown'", AppCompatTextView.class);
    target.tvDesAudio = Utils.findRequiredViewAsType(source, R.id.tvDesAudio, "field 'tvDesAudio'", AppCompatTextView.class);
    target.tvDesVideoSource = Utils.findRequiredViewAsType(source, R.id.tvDesVideoSource, "field 'tvDesVideoSource'", AppCompatTextView.class);
    target.tvDesCountdown = Utils.findRequiredViewAsType(source, R.id.tvDesCountdown, "field 'tvDesCountdown'", AppCompatTextView.class);
    target.tvVideoSetting = Utils.findRequiredViewAsType(source, R.id.tvVideoSetting, "field 'tvVideoSetting'", AppCompatTextView.class);
    target.tvControlSetting = Utils.findRequiredViewAsType(source, R.id.tvControlSetting, "field 'tvControlSetting'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so they can be collected
    // while the fragment itself lives on.
    target.rlLayoutVideoResolution = null;
    target.rlLayoutVideoQuality = null;
    target.rlLayoutAudioResource = null;
    target.rlLayoutVideoSource = null;
    target.rlLayoutShake = null;
    target.rlLayoutHide = null;
    target.rlLayoutCountdown = null;
    target.swShake = null;
    target.swHide = null;
    target.tvResolution = null;
    target.tvQuality = null;
    target.tvCountdown = null;
    target.tvDesAudio = null;
    target.tvDesVideoSource = null;
    target.tvDesCountdown = null;
    target.tvVideoSetting = null;
    target.tvControlSetting = null;
  }
}
