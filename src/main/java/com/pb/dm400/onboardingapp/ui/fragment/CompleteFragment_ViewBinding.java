/*
 * Binds the Continue button into CompleteFragment and routes its debounced clicks to
 * onViewClicked. unbind clears the field and the listener, and throws if it is called twice.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;

public class CompleteFragment_ViewBinding implements Unbinder {
  private CompleteFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View view2131296301;

  @UiThread
  public CompleteFragment_ViewBinding(final CompleteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    view2131296301 = view;
    // Debouncing filters rapid repeated taps, so a double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContinue = null;

    view2131296301.setOnClickListener(null);
    view2131296301 = null;
  }
}
