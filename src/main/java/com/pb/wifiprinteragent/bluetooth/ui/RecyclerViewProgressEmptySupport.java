package com.pb.wifiprinteragent.bluetooth.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Class which handle the ongoing processes in the recyclerview and handle
 * ui animations and elements.
 */
public class RecyclerViewProgressEmptySupport extends RecyclerView {

    /**
     * Currently detected devices empty view.
     */
    private View emptyView;
    /**
     * Progressbar property
     */
    private ProgressBar progressView;
    /**
     * Text shown while initializing the bluetooth device controller
     */
    private TextView textView;
    /**
     * Observer which toggles the empty view depending on the adapter item count.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        // Only onChanged is overridden, so the toggle follows notifyDataSetChanged but not
        // item-range notifications.
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // Nothing is toggled until both an adapter and an empty view are set. With zero items
            // the list hides and the empty view shows.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Constructor for an empty recyclerview.
     *
     * @param context application runtime environment.
     */
    public RecyclerViewProgressEmptySupport(Context context) {
        super(context);
    }

    /**
     * Specific constructor with custom attributes.
     *
     * @param context application environment
     * @param attrs   recyclerview attributes
     */
    public RecyclerViewProgressEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Specific constructor with custom attributes and customized style.
     *
     * @param context      application environment
     * @param attrs        recyclerview attributes
     * @param defStyleAttr recyclerview defined style attributes
     */
    public RecyclerViewProgressEmptySupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Change the default adapter properties.
     * @param adapter new adapter instance
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }

        // Runs once right away so visibility matches the new adapter's initial count without
        // waiting for a change notification.
        emptyObserver.onChanged();
    }

    /**
     * Latches all the properties from the empty view where the message
     * for no near devices available are shown.
     *
     * @param emptyView empty view.
     */
    public void setEmptyView(View emptyView) {
        // Visibility is not refreshed here. It takes effect at the next onChanged, setAdapter or
        // endLoading.
        this.emptyView = emptyView;
    }

    /**
     * Insert all the progress properties needed for showing it
     * inside this custom view
     *
     * @param progressView current view's progressbar
     * @param textView     text above the progressbar
     */
    public void setProgressView(ProgressBar progressView, TextView textView) {
        this.progressView = progressView;
        this.textView = textView;
    }

    /**
     * Show the progress bar and hide the empty layout
     */
    public void startLoading() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // textView must be non-null whenever progressView is, since both were set together through
        // setProgressView.
        if (progressView != null) {
            textView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            int pbrColor = Color.parseColor("#3E53A4");
            // setIndeterminateTintList requires API level 21 or later.
            progressView.setIndeterminateTintList(ColorStateList.valueOf(pbrColor));
        }
    }

    /**
     * Reverse back the properties activated during the start loading step
     */
    public void endLoading() {
        if (progressView != null) {
            textView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
        // After the progress views are hidden, the observer runs again so the empty view comes
        // back when no devices were found.
        emptyObserver.onChanged();
    }

}
