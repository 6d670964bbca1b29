/*
 * Binds BtKeyboardTestFragment's views and click handlers. The constructor finds each required
 * view in the inflated layout, casts it into the fragment's field, and attaches debouncing click
 * listeners that call pairClicked, onViewClicked and onBackToScaleClicked. unbind reverses this by
 * nulling the fields and listeners, and it may run only once.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;

public class BtKeyboardTestFragment_ViewBinding implements Unbinder {
  private BtKeyboardTestFragment target;

  /**
   * The views that carry click listeners are kept so that unbind can detach them.
   */
  private View view2131296301;

  private View view2131296303;

  private View view2131296495;

  @UiThread
  public BtKeyboardTestFragment_ViewBinding(final BtKeyboardTestFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // a layout that drops a bound view fails at bind time.
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    view2131296301 = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.inputText = Utils.findRequiredViewAsType(source, R.id.edit_text_key_input, "field 'inputText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_pair, "field 'buttonPair' and method 'pairClicked'");
    target.buttonPair = Utils.castView(view, R.id.button_pair, "field 'buttonPair'", Button.class);
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because pairClicked takes a View parameter.
        target.pairClicked(p0);
      }
    });
    target.tvDescKeyboard = Utils.findRequiredViewAsType(source, R.id.text_description_keyboard, "field 'tvDescKeyboard'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_weighing_scale, "field 'tvWeighingScale' and method 'onBackToScaleClicked'");
    target.tvWeighingScale = Utils.castView(view, R.id.tv_weighing_scale, "field 'tvWeighingScale'", TextView.class);
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToScaleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BtKeyboardTestFragment target = this.target;
    // target also serves as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContinue = null;
    target.inputText = null;
    target.buttonPair = null;
    target.tvDescKeyboard = null;
    target.tvError = null;
    target.tvWeighingScale = null;

    // Removing the listeners drops the views' references to the fragment.
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
  }
}
