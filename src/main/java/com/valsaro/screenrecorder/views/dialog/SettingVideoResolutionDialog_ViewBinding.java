/*
 * Connects the views of a SettingVideoResolutionDialog layout to that dialog's fields, and later
 * disconnects them. The one-argument constructor searches the dialog window's decor view. The
 * two-argument constructor takes any root view, looks up each id with ButterKnife's
 * Utils.findRequiredViewAsType and assigns the typed view to the matching field on the target.
 * After construction, unbind may run once: it drops the stored target and nulls every field the
 * constructor set, so the dialog stops holding its views.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class SettingVideoResolutionDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields were filled in. It stays set until unbind, and null afterwards marks
   * the bindings as cleared.
   */
  private SettingVideoResolutionDialog target;

  @UiThread
  public SettingVideoResolutionDialog_ViewBinding(SettingVideoResolutionDialog target) {
    // Searches from the window's decor view, so the dialog's content must already be set before
    // this runs; otherwise the required lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingVideoResolutionDialog_ViewBinding(SettingVideoResolutionDialog target, View source) {
    // The target is stored before the lookups so that unbind can later reach the same dialog and
    // clear what was assigned here.
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes the call throw with
    // the quoted field name in its message. Layout ids and field types must therefore stay in step
    // with these lines.
    target.rdoGroupVideoQuality = Utils.findRequiredViewAsType(source, R.id.rdoGroupVideoQuality, "field 'rdoGroupVideoQuality'", RadioGroup.class);
    target.rdoGroupVideoResolution = Utils.findRequiredViewAsType(source, R.id.rdoGroupVideoResolution, "field 'rdoGroupVideoResolution'", RadioGroup.class);
    target.rdoGroupAudioSource = Utils.findRequiredViewAsType(source, R.id.rdoGroupAudioSource, "field 'rdoGroupAudioSource'", RadioGroup.class);
    target.rdoGroupCountdown = Utils.findRequiredViewAsType(source, R.id.rdoGroupCountdown, "field 'rdoGroupCountdown'", RadioGroup.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", AppCompatButton.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", AppCompatButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    // Individual radio buttons are bound in addition to their RadioGroups above. Adding an option
    // to the layout needs a new field, a line here and a matching line in unbind.
    target.rdoVideoQuality1 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality1, "field 'rdoVideoQuality1'", AppCompatRadioButton.class);
    target.rdoVideoQuality2 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality2, "field 'rdoVideoQuality2'", AppCompatRadioButton.class);
    target.rdoVideoQuality3 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality3, "field 'rdoVideoQuality3'", AppCompatRadioButton.class);
    target.rdoVideoQuality4 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality4, "field 'rdoVideoQuality4'", AppCompatRadioButton.class);
    target.rdoVideoQuality5 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality5, "field 'rdoVideoQuality5'", AppCompatRadioButton.class);
    target.rdoVideoQuality8 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality8, "field 'rdoVideoQuality8'", AppCompatRadioButton.class);
    target.rdoVideoQuality12 = Utils.findRequiredViewAsType(source, R.id.rdoVideoQuality12, "field 'rdoVideoQuality12'", AppCompatRadioButton.class);
    target.rdoVideoQualityAuto = Utils.findRequiredViewAsType(source, R.id.rdoVideoQualityAuto, "field 'rdoVideoQualityAuto'", AppCompatRadioButton.class);
    target.rdoVideoResolution1080 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution1080, "field 'rdoVideoResolution1080'", AppCompatRadioButton.class);
    target.rdoVideoResolution720 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution720, "field 'rdoVideoResolution720'", AppCompatRadioButton.class);
    target.rdoVideoResolution540 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution540, "field 'rdoVideoResolution540'", AppCompatRadioButton.class);
    target.rdoVideoResolution480 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution480, "field 'rdoVideoResolution480'", AppCompatRadioButton.class);
    target.rdoVideoResolution360 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution360, "field 'rdoVideoResolution360'", AppCompatRadioButton.class);
    target.rdoVideoResolution240 = Utils.findRequiredViewAsType(source, R.id.rdoVideoResolution240, "field 'rdoVideoResolution240'", AppCompatRadioButton.class);
    target.rdoAudioSourceAll = Utils.findRequiredViewAsType(source, R.id.rdoAudioSourceAll, "field 'rdoAudioSourceAll'", AppCompatRadioButton.class);
    target.rdoAudioSourceEnvironment = Utils.findRequiredViewAsType(source, R.id.rdoAudioSourceEnvironment, "field 'rdoAudioSourceEnvironment'", AppCompatRadioButton.class);
    target.rdoAudioSourceNone = Utils.findRequiredViewAsType(source, R.id.rdoAudioSourceNone, "field 'rdoAudioSourceNone'", AppCompatRadioButton.class);
    target.rdoCountdown10 = Utils.findRequiredViewAsType(source, R.id.rdoCountdown10, "field 'rdoCountdown10'", AppCompatRadioButton.class);
    target.rdoCountdown5 = Utils.findRequiredViewAsType(source, R.id.rdoCountdown5, "field 'rdoCountdown5'", AppCompatRadioButton.class);
    target.rdoCountdown3 = Utils.findRequiredViewAsType(source, R.id.rdoCountdown3, "field 'rdoCountdown3'", AppCompatRadioButton.class);
    target.rdoCountdownNo = Utils.findRequiredViewAsType(source, R.id.rdoCountdownNo, "field 'rdoCountdownNo'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local so the stored reference can be cleared before the fields are
    // nulled.
    SettingVideoResolutionDialog target = this.target;
    // A second call to unbind throws, because the first call already set the stored target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here; leaving one out would keep a view
    // referenced by the dialog after unbind.
    target.rdoGroupVideoQuality = null;
    target.rdoGroupVideoResolution = null;
    target.rdoGroupAudioSource = null;
    target.rdoGroupCountdown = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.tvTitle = null;
    target.rdoVideoQuality1 = null;
    target.rdoVideoQuality2 = null;
    target.rdoVideoQuality3 = null;
    target.rdoVideoQuality4 = null;
    target.rdoVideoQuality5 = null;
    target.rdoVideoQuality8 = null;
    target.rdoVideoQuality12 = null;
    target.rdoVideoQualityAuto = null;
    target.rdoVideoResolution1080 = null;
    target.rdoVideoResolution720 = null;
    target.rdoVideoResolution540 = null;
    target.rdoVideoResolution480 = null;
    target.rdoVideoResolution360 = null;
    target.rdoVideoResolution240 = null;
    target.rdoAudioSourceAll = null;
    target.rdoAudioSourceEnvironment = null;
    target.rdoAudioSourceNone = null;
    target.rdoCountdown10 = null;
    target.rdoCountdown5 = null;
    target.rdoCountdown3 = null;
    target.rdoCountdownNo = null;
  }
}
