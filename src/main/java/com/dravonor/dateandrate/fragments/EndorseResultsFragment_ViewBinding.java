/*
 * Binds four views of an EndorseResultsFragment layout onto the fragment's fields when constructed
 * with the inflated root, and nulls them on unbind. A second unbind throws IllegalStateException.
 */
package com.dravonor.dateandrate.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnovan.android.R;

public class EndorseResultsFragment_ViewBinding implements Unbinder {
  private EndorseResultsFragment target;

  @UiThread
  public EndorseResultsFragment_ViewBinding(EndorseResultsFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or has another type, so the layout must contain all
    // four views.
    target.textViewEndorseStatus = Utils.findRequiredViewAsType(source, R.id.textViewEndorseStatus, "field 'textViewEndorseStatus'", TextView.class);
    target.buttonUnlock = Utils.findRequiredViewAsType(source, R.id.buttonUnlock, "field 'buttonUnlock'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.layoutEndorses = Utils.findRequiredViewAsType(source, R.id.layoutEndorses, "field 'layoutEndorses'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EndorseResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.textViewEndorseStatus = null;
    target.buttonUnlock = null;
    target.scrollView = null;
    target.layoutEndorses = null;
  }
}
