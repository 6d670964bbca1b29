/*
 * Wires CheckListActivity's views by id: the pager, the continue button and the app-list
 * indicator. Each is cast to its field type, and the lookup fails if a view is missing.
 * Continue-button clicks go to onViewClicked through a debouncing listener. unbind reverses this
 * once, nulling the fields and detaching the click listener.
 */
package com.pb.dm400.onboardingapp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.utils.CustomViewPager;
import com.pb.dm400.onboardingapp.widget.HistoryItemIndicator;

public class CheckListActivity_ViewBinding implements Unbinder {
  private CheckListActivity target;

  private View view2131296301;

  @UiThread
  public CheckListActivity_ViewBinding(CheckListActivity target) {
    // Without an explicit root, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckListActivity_ViewBinding(final CheckListActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.button_continue, "field 'buttonContinue' and method 'onViewClicked'");
    target.buttonContinue = Utils.castView(view, R.id.button_continue, "field 'buttonContinue'", Button.class);
    // The button view is kept so unbind can remove the listener from the same view later.
    view2131296301 = view;
    // The debouncing listener collapses rapid repeated taps, so onViewClicked is not run once per
    // tap in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.appList = Utils.findRequiredViewAsType(source, R.id.app_list, "field 'appList'", HistoryItemIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckListActivity target = this.target;
    // Target is cleared on the first unbind, so a second call throws instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.buttonContinue = null;
    target.appList = null;

    view2131296301.setOnClickListener(null);
    view2131296301 = null;
  }
}
