/*
 * Binds four views of a LoginActivity (the login button, the splash and tour-guide layouts and the
 * slider) to its fields, and clears them again under the ButterKnife Unbinder contract. Each
 * lookup throws when the id is missing or the view has another type.
 */
package com.dravonor.dateandrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.garnovan.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, the lookup runs over the whole window, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
    target.layoutSplashScreen = Utils.findRequiredViewAsType(source, R.id.layoutSplashScreen, "field 'layoutSplashScreen'", LinearLayout.class);
    target.layoutTourGuide = Utils.findRequiredViewAsType(source, R.id.layoutTourGuide, "field 'layoutTourGuide'", LinearLayout.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.sliderLayout, "field 'sliderLayout'", SliderLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A null target marks a finished unbind, so a second call fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLogin = null;
    target.layoutSplashScreen = null;
    target.layoutTourGuide = null;
    target.sliderLayout = null;
  }
}
