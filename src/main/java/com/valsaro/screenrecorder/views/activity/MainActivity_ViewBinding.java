/*
 * Binds MainActivity's annotated view fields to their views by id and sets them back to null on
 * unbind, so the activity's fields hold the home screen's views between those two calls.
 */
package com.valsaro.screenrecorder.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.screenrecorder.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without a given root, lookups run against the activity window's decor view, which holds the
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class, naming the field in
    // the message, so a layout change shows up at bind time rather than as a null later.
    target.toolbar_home = Utils.findRequiredViewAsType(source, R.id.toolbar_home, "field 'toolbar_home'", Toolbar.class);
    target.sliding_tabs_home = Utils.findRequiredViewAsType(source, R.id.sliding_tabs_home, "field 'sliding_tabs_home'", TabLayout.class);
    target.viewpager_home = Utils.findRequiredViewAsType(source, R.id.viewpager_home, "field 'viewpager_home'", ViewPager.class);
    target.imv_sortby = Utils.findRequiredViewAsType(source, R.id.imv_sortby, "field 'imv_sortby'", ImageView.class);
    target.imv_btn_delete = Utils.findRequiredViewAsType(source, R.id.imv_btn_delete, "field 'imv_btn_delete'", ImageView.class);
    target.imv_btn_select_all = Utils.findRequiredViewAsType(source, R.id.imv_btn_select_all, "field 'imv_btn_select_all'", ImageView.class);
    // The field and id names differ here: tv_title_toolbar reads the view whose id is
    // tv_title_toolbar_home.
    target.tv_title_toolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar_home, "field 'tv_title_toolbar'", TextView.class);
    target.imv_btn_back = Utils.findRequiredViewAsType(source, R.id.imv_btn_back, "field 'imv_btn_back'", ImageView.class);
    // mAdBanner is bound to the adContainer id as a LinearLayout, so that view must stay a
    // LinearLayout or a subclass of it.
    target.mAdBanner = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdBanner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Only one unbind is allowed. target is cleared before the fields, so a second call fails at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_home = null;
    target.sliding_tabs_home = null;
    target.viewpager_home = null;
    target.imv_sortby = null;
    target.imv_btn_delete = null;
    target.imv_btn_select_all = null;
    target.tv_title_toolbar = null;
    target.imv_btn_back = null;
    target.mAdBanner = null;
  }
}
