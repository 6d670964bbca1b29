/*
 * Connects the six widgets of a stepper row holder to the views with matching ids in the row's
 * layout, and clears them again on unbind. The dot, title, description and parent layout are cast
 * to their field types. The two connector views are taken as plain View.
 */
package com.pb.dm400.onboardingapp.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.utils.CircularTextView;

public class StepperProgressAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. Null means bindings are cleared.
   */
  private StepperProgressAdapter.ItemViewHolder target;

  @UiThread
  public StepperProgressAdapter$ItemViewHolder_ViewBinding(StepperProgressAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mDotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'mDotView'", CircularTextView.class);
    // A required lookup without a cast, since the connector field is a plain View.
    target.mTopView = Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.layParent = Utils.findRequiredViewAsType(source, R.id.lay_parent, "field 'layParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepperProgressAdapter.ItemViewHolder target = this.target;
    // A second call throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so repeat calls fail at the check
    // above.
    this.target = null;

    target.mDotView = null;
    target.mTopView = null;
    target.mBottomView = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.layParent = null;
  }
}
