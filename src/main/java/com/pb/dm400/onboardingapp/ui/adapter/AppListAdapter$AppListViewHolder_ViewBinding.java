/*
 * Connects the six widgets of an app-list row holder to the views with matching ids inside the
 * row's layout, and later clears them. The constructor looks up each id under source and casts it
 * to the field's type. Until unbind runs, the holder keeps these references.
 */
package com.pb.dm400.onboardingapp.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pb.dm400.onboardingapp.R;

public class AppListAdapter$AppListViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. Null means unbind has already run.
   */
  private AppListAdapter.AppListViewHolder target;

  @UiThread
  public AppListAdapter$AppListViewHolder_ViewBinding(AppListAdapter.AppListViewHolder target,
      View source) {
    this.target = target;

    // A required lookup, so binding fails here if the inflated row has no view with this id or the
    // view has another type.
    target.imageStatus = Utils.findRequiredViewAsType(source, R.id.image_app_status, "field 'imageStatus'", ImageView.class);
    target.textAppName = Utils.findRequiredViewAsType(source, R.id.text_app_name, "field 'textAppName'", TextView.class);
    target.installStatus = Utils.findRequiredViewAsType(source, R.id.install_status, "field 'installStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.button_download, "field 'btnDownload'", Button.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.button_skip, "field 'btnSkip'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListAdapter.AppListViewHolder target = this.target;
    // A second unbind throws rather than quietly doing nothing, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the widget fields are nulled, so a later unbind sees the
    // cleared state.
    this.target = null;

    target.imageStatus = null;
    target.textAppName = null;
    target.installStatus = null;
    target.progressBar = null;
    target.btnDownload = null;
    target.btnSkip = null;
  }
}
