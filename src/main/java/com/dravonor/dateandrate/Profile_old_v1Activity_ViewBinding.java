/*
 * Wires fourteen views of Profile_old_v1Activity to the fields of the same names and clears them
 * all on unbind. The one-argument constructor looks the views up under the activity window's decor
 * view; the two-argument one searches a given root. Each lookup is required, so a layout missing
 * any of these ids makes construction throw, with the field's name in the message. unbind may run
 * only once.
 */
package com.dravonor.dateandrate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnovan.android.R;

public class Profile_old_v1Activity_ViewBinding implements Unbinder {
  private Profile_old_v1Activity target;

  @UiThread
  public Profile_old_v1Activity_ViewBinding(Profile_old_v1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Profile_old_v1Activity_ViewBinding(Profile_old_v1Activity target, View source) {
    // The target is kept so that unbind can later clear the fields it assigns here.
    this.target = target;

    // Each call finds the view by id under source and casts it to the field's type.
    target.textViewEndorseStatus = Utils.findRequiredViewAsType(source, R.id.textViewEndorseStatus, "field 'textViewEndorseStatus'", TextView.class);
    target.buttonOpenEndorsement = Utils.findRequiredViewAsType(source, R.id.buttonOpenEndorsement, "field 'buttonOpenEndorsement'", Button.class);
    target.textViewTotalRateIcon = Utils.findRequiredViewAsType(source, R.id.textViewTotalRateIcon, "field 'textViewTotalRateIcon'", TextView.class);
    target.imageViewRateFlame = Utils.findRequiredViewAsType(source, R.id.imageViewRateFlame, "field 'imageViewRateFlame'", ImageView.class);
    target.textViewTotalRateDescGender = Utils.findRequiredViewAsType(source, R.id.textViewTotalRateDescGender, "field 'textViewTotalRateDescGender'", TextView.class);
    target.textViewTotalRateDesc = Utils.findRequiredViewAsType(source, R.id.textViewTotalRateDesc, "field 'textViewTotalRateDesc'", TextView.class);
    target.textViewEndorseHint = Utils.findRequiredViewAsType(source, R.id.textViewEndorseHint, "field 'textViewEndorseHint'", TextView.class);
    target.layoutEndorses = Utils.findRequiredViewAsType(source, R.id.layoutEndorses, "field 'layoutEndorses'", LinearLayout.class);
    target.layoutIgnorant = Utils.findRequiredViewAsType(source, R.id.layoutIgnorant, "field 'layoutIgnorant'", LinearLayout.class);
    target.textViewIgnorantSelected = Utils.findRequiredViewAsType(source, R.id.textViewIgnorantSelected, "field 'textViewIgnorantSelected'", TextView.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomPanel'", LinearLayout.class);
    target.textViewEdit = Utils.findRequiredViewAsType(source, R.id.textViewEdit, "field 'textViewEdit'", TextView.class);
    target.buttonRateNow = Utils.findRequiredViewAsType(source, R.id.buttonRateNow, "field 'buttonRateNow'", Button.class);
    target.imageViewReset = Utils.findRequiredViewAsType(source, R.id.imageViewReset, "field 'imageViewReset'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Profile_old_v1Activity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views once bindings are released.
    target.textViewEndorseStatus = null;
    target.buttonOpenEndorsement = null;
    target.textViewTotalRateIcon = null;
    target.imageViewRateFlame = null;
    target.textViewTotalRateDescGender = null;
    target.textViewTotalRateDesc = null;
    target.textViewEndorseHint = null;
    target.layoutEndorses = null;
    target.layoutIgnorant = null;
    target.textViewIgnorantSelected = null;
    target.bottomPanel = null;
    target.textViewEdit = null;
    target.buttonRateNow = null;
    target.imageViewReset = null;
  }
}
