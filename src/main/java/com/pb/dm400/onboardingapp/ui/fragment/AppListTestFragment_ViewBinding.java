/*
 * Links the fragment's bound fields and click handlers to the views of its layout. The constructor
 * looks up each id in the root view, casts it, stores it in the fragment and routes clicks to
 * onViewClicked and onBackToKeyboardClicked. unbind reverses this and may be called only once.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;

public class AppListTestFragment_ViewBinding implements Unbinder {
  private AppListTestFragment target;

  private View buttonContinueView;

  private View keyboardSetupView;

  @UiThread
  public AppListTestFragment_ViewBinding(final AppListTestFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    buttonContinueView = view;
    // The listener is debounced, so a quick second tap is not delivered as a second call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_setup, "field 'tvKeyboardSetup' and method 'onBackToKeyboardClicked'");
    target.tvKeyboardSetup = Utils.castView(view, R.id.keyboard_setup, "field 'tvKeyboardSetup'", TextView.class);
    keyboardSetupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackToKeyboardClicked();
      }
    });
    target.recyclerAppList = Utils.findRequiredViewAsType(source, R.id.recycler_view_app_list, "field 'recyclerAppList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListTestFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonContinue = null;
    target.tvKeyboardSetup = null;
    target.recyclerAppList = null;

    // The listeners are removed so that the views no longer hold the fragment.
    buttonContinueView.setOnClickListener(null);
    buttonContinueView = null;
    keyboardSetupView.setOnClickListener(null);
    keyboardSetupView = null;
  }
}
