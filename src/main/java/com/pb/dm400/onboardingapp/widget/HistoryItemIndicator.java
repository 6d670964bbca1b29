/*
 * Draws one step of a progress timeline: a frame holding a start connector, an end connector, a
 * center image and a name label, which are then recoloured for the done, in-progress or undone
 * state. Every constructor runs initViews, so the four child views exist before any setter is
 * called. The setters change only the look and never undo each other, so a caller picks one state
 * method and, for edge items, also calls setFirst or setLast.
 */
package com.pb.dm400.onboardingapp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.dm400.onboardingapp.R;

public class HistoryItemIndicator extends FrameLayout {


    View startView;
    View endView;
    public ImageView _center;
    TextView nameView;

    public HistoryItemIndicator(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HistoryItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HistoryItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {


        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with attachToRoot false so the layout's own root comes back and is attached
        // once by addView; the child lookups then search that root.
        View root = inflater.inflate(R.layout.history_item_indicator, this, false);
        addView(root);

        startView = root.findViewById(R.id.Start);
        endView = root.findViewById(R.id.End);
        _center = root.findViewById(R.id.Center);
        nameView = root.findViewById(R.id.Name);
    }

    /**
     * Takes a string resource id, not text; getText reads back the resolved label.
     */
    public void setText(int text) {
        nameView.setText(text);
    }
    public String getText() {
        return nameView.getText().toString();
    }


    /**
     * Only makes the connector visible; no method in this class hides it again.
     */
    public void setFirst() {
        startView.setVisibility(VISIBLE);
    }

    public void setLast() {
        endView.setVisibility(VISIBLE);
    }

    public void setDone() {
        startView.setBackgroundResource(R.color.pb_blue);
        endView.setBackgroundResource(R.color.pb_blue);
        _center.setImageResource(R.drawable.history_item_center_indicator);
    }

    public void setInProgress() {

        startView.setBackgroundResource(R.color.pb_blue);
        endView.setBackgroundResource(R.color.pb_blue_300);
        _center.setImageResource(R.drawable.history_item_center_indicator);
    }

    public void setUndone() {

        startView.setBackgroundResource(R.color.pb_blue_300);
        endView.setBackgroundResource(R.color.pb_blue_300);
        _center.setImageResource(R.drawable.history_item_ceter_indicator_disabled);


    }

}
