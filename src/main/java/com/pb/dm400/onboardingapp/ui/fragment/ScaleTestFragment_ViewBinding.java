/*
 * ButterKnife binding that fills ScaleTestFragment's five view fields from a root view and wires
 * three click handlers. The constructor runs on the UI thread, and each required lookup throws if
 * its id is missing from the layout. unbind reverses everything and may succeed only once, since
 * it clears target and throws on a second call.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;

public class ScaleTestFragment_ViewBinding implements Unbinder {
  private ScaleTestFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131296301;

  private View view2131296305;

  private View view2131296493;

  @UiThread
  public ScaleTestFragment_ViewBinding(final ScaleTestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    view2131296301 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been dispatched, so quick double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_scale, "field 'buttonScale' and method 'onScaleClicked'");
    target.buttonScale = Utils.castView(view, R.id.button_scale, "field 'buttonScale'", Button.class);
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScaleClicked();
      }
    });
    // These two views have no click handler, so lookup and cast are done in one call and no view
    // reference is kept.
    target.tvScaleMessage = Utils.findRequiredViewAsType(source, R.id.txtVw_scale_error, "field 'tvScaleMessage'", TextView.class);
    target.buttonWeight = Utils.findRequiredViewAsType(source, R.id.button_weight, "field 'buttonWeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_printer_setup, "field 'tvBackToPrinterScreen' and method 'onBackToPrinterClicked'");
    target.tvBackToPrinterScreen = Utils.castView(view, R.id.tv_printer_setup, "field 'tvBackToPrinterScreen'", TextView.class);
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToPrinterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScaleTestFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, callbacks that arrive late see null views, which the fragment's error
    // path checks for.
    target.buttonContinue = null;
    target.buttonScale = null;
    target.tvScaleMessage = null;
    target.buttonWeight = null;
    target.tvBackToPrinterScreen = null;

    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296493.setOnClickListener(null);
    view2131296493 = null;
  }
}
