/*
 * Binds a ProfilePhotos screen's title text view and photo slider to its fields, looking them up
 * either in the window's decor view or in a given root. Each lookup throws when the id is missing
 * or the view has another type. unbind() forgets the target before nulling both fields, so a
 * second call throws instead.
 */
package com.dravonor.dateandrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.garnovan.android.R;

public class ProfilePhotos_ViewBinding implements Unbinder {
  private ProfilePhotos target;

  @UiThread
  public ProfilePhotos_ViewBinding(ProfilePhotos target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfilePhotos_ViewBinding(ProfilePhotos target, View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.sliderLayout, "field 'sliderLayout'", SliderLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePhotos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.sliderLayout = null;
  }
}
