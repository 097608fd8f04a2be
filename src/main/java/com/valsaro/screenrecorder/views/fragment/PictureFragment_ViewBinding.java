/*
 * Assigns PictureFragment's three bound views by id and type from the inflated layout and clears
 * them in unbind. unbind throws if the binding was already cleared.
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

import com.valsaro.screenrecorder.R;

public class PictureFragment_ViewBinding implements Unbinder {
    private PictureFragment target;

    @UiThread
    public PictureFragment_ViewBinding(PictureFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if an id is absent or the view is not of the
        // field's type, naming the field given here.
        target.rcv_picture = Utils.findRequiredViewAsType(source, R.id.rcv_picture, "field 'rcv_picture'", RecyclerView.class);
        target.tv_no_picture = Utils.findRequiredViewAsType(source, R.id.tv_no_picture, "field 'tv_no_picture'", TextView.class);
        target.imv_no_picture = Utils.findRequiredViewAsType(source, R.id.imv_no_picture, "field 'imv_no_picture'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first marks the binding as cleared, so any later call fails at the check
        // above.
        this.target = null;

        target.rcv_picture = null;
        target.tv_no_picture = null;
        target.imv_no_picture = null;
    }
}
