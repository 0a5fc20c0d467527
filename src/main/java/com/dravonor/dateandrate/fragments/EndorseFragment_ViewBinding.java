/*
 * Binds the views of an EndorseFragment layout onto the fragment's fields and wires the close
 * image to closeStatusPanel, and unbind undoes both. The constructor takes the inflated root view
 * and must run on the UI thread. After that, unbind may run exactly once.
 */
package com.dravonor.dateandrate.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnovan.android.R;

public class EndorseFragment_ViewBinding implements Unbinder {
  private EndorseFragment target;

  /**
   * Holds the close view so unbind can detach its listener, because no field on the target holds
   * that view.
   */
  private View imageViewCloseView;

  @UiThread
  public EndorseFragment_ViewBinding(final EndorseFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, and the quoted text names the field in that error.
    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layoutStatus, "field 'layoutStatus'", RelativeLayout.class);
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.textViewStatus, "field 'textViewStatus'", TextView.class);
    target.layoutEndorses = Utils.findRequiredViewAsType(source, R.id.layoutEndorses, "field 'layoutEndorses'", LinearLayout.class);
    target.layoutIgnorant = Utils.findRequiredViewAsType(source, R.id.layoutIgnorant, "field 'layoutIgnorant'", LinearLayout.class);
    target.textViewIgnorantSelected = Utils.findRequiredViewAsType(source, R.id.textViewIgnorantSelected, "field 'textViewIgnorantSelected'", TextView.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomPanel'", LinearLayout.class);
    target.textViewEdit = Utils.findRequiredViewAsType(source, R.id.textViewEdit, "field 'textViewEdit'", TextView.class);
    target.buttonRateNow = Utils.findRequiredViewAsType(source, R.id.buttonRateNow, "field 'buttonRateNow'", Button.class);
    target.imageViewReset = Utils.findRequiredViewAsType(source, R.id.imageViewReset, "field 'imageViewReset'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageViewClose, "method 'closeStatusPanel'");
    imageViewCloseView = view;
    // The debouncing listener collapses a rapid burst of taps so closeStatusPanel does not run
    // repeatedly for one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeStatusPanel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EndorseFragment target = this.target;
    // A second unbind ends here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails fast instead of touching a
    // fragment that was already released.
    this.target = null;

    target.layoutStatus = null;
    target.textViewStatus = null;
    target.layoutEndorses = null;
    target.layoutIgnorant = null;
    target.textViewIgnorantSelected = null;
    target.bottomPanel = null;
    target.textViewEdit = null;
    target.buttonRateNow = null;
    target.imageViewReset = null;

    // Removing the listener drops the anonymous class's reference to target, so the close view no
    // longer keeps the fragment reachable.
    imageViewCloseView.setOnClickListener(null);
    imageViewCloseView = null;
  }
}
