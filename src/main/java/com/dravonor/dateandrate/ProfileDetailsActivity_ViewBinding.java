/*
 * Wires ProfileDetailsActivity's one bound view, layoutProfileDetails, to the view of that id and
 * clears it on unbind; the one-argument constructor looks it up under the activity window's decor
 * view.
 */
package com.dravonor.dateandrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnovan.android.R;

public class ProfileDetailsActivity_ViewBinding implements Unbinder {
  private ProfileDetailsActivity target;

  @UiThread
  public ProfileDetailsActivity_ViewBinding(ProfileDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileDetailsActivity_ViewBinding(ProfileDetailsActivity target, View source) {
    this.target = target;

    target.layoutProfileDetails = Utils.findRequiredViewAsType(source, R.id.layoutProfileDetails, "field 'layoutProfileDetails'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDetailsActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutProfileDetails = null;
  }
}
