/*
 * Binds PrintTestFragment's Continue, Print and welcome-link views and routes their debounced
 * clicks to onViewClicked, onPrintClicked and onBackToWelcomeClicked; tvPrintMessage is bound
 * without a listener. unbind nulls every bound field, removes the three listeners, and throws on a
 * second call.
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

public class PrintTestFragment_ViewBinding implements Unbinder {
  private PrintTestFragment target;

  /**
   * The three views that carry listeners are kept only so that unbind can detach them.
   */
  private View view2131296301;

  private View view2131296304;

  private View view2131296496;

  @UiThread
  public PrintTestFragment_ViewBinding(final PrintTestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    view2131296301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_print, "field 'buttonPrint' and method 'onPrintClicked'");
    target.buttonPrint = Utils.castView(view, R.id.button_print, "field 'buttonPrint'", Button.class);
    view2131296304 = view;
    // Debouncing filters rapid repeated taps on Print, so a double tap starts one print attempt
    // and not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintClicked();
      }
    });
    // findRequiredViewAsType also checks the view's class and fails with the field description if
    // the layout holds a different type.
    target.tvPrintMessage = Utils.findRequiredViewAsType(source, R.id.tv_print_msg, "field 'tvPrintMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_welcome_screen, "field 'tvBackToWelcomeScreen' and method 'onBackToWelcomeClicked'");
    target.tvBackToWelcomeScreen = Utils.castView(view, R.id.tv_welcome_screen, "field 'tvBackToWelcomeScreen'", TextView.class);
    view2131296496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToWelcomeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintTestFragment target = this.target;
    // target also serves as the bound flag, so a second unbind throws instead of reaching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContinue = null;
    target.buttonPrint = null;
    target.tvPrintMessage = null;
    target.tvBackToWelcomeScreen = null;

    // Removing each listener drops that view's reference to the fragment.
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
  }
}
