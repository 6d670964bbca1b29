/*
 * Draws a vertical stepper from a list of ProgressStepperModel. Each row has a numbered dot, a
 * title and description, and connector lines above and below. A step is painted blue (done) when
 * it has a description and its index is at most currentViewPagerPos. Other steps are gray. The
 * selected step then gets a white dot with blue outline and text. The setters for these two
 * positions only store values and take effect on the next bind, while updateSelectedPosition also
 * rebinds every row. Row clicks report the adapter position to CreatePackageListener only for
 * steps that have a description.
 */
package com.pb.dm400.onboardingapp.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.CreatePackageListener;
import com.pb.dm400.onboardingapp.model.ProgressStepperModel;
import com.pb.dm400.onboardingapp.utils.CircularTextView;

import java.util.List;

public class StepperProgressAdapter extends RecyclerView.Adapter<StepperProgressAdapter.ItemViewHolder> {
    private final Activity mActivity;
    private final List<ProgressStepperModel> progressStepperModels;
    /**
     * Starts at 0, so the first step is drawn as selected until told otherwise.
     */
    private int selectedPosition;
    private final CreatePackageListener createPackageListener;
    /**
     * Starts at 0, so at most the first step counts as done until a newer page index is set.
     */
    private int currentViewPagerPos;

    public StepperProgressAdapter(Activity activity, List<ProgressStepperModel> progressStepperModels, CreatePackageListener createPackageListener) {
        this.mActivity = activity;
        this.createPackageListener = createPackageListener;
        this.progressStepperModels = progressStepperModels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_stepper, viewGroup, false);
        return new ItemViewHolder(view,createPackageListener);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final ProgressStepperModel model = progressStepperModels.get(position);
        holder.itemView.setTag(model);

        // Steps are numbered from 1.
        holder.mDotView.setText(String.valueOf(position + 1));
        holder.tvTitle.setText(model.getTitle());

        // With a description, the title sits above it. Without one, the title text moves into the
        // description view and the title view is hidden.
        if(!TextUtils.isEmpty(model.getDescription())){
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(model.getDescription());
        }else {
            holder.tvDescription.setText(model.getTitle());
            holder.tvTitle.setVisibility(View.GONE);
        }


        // Done or pending colors are applied first so that the selected-step colors below override
        // the dot. The connectors keep their done or pending color.
        stepperProgressUpdate(position, holder.mDotView, holder.mTopView, holder.mBottomView);
        if (position == selectedPosition) {
            holder.mDotView.setSolidColor(Color.WHITE);
            holder.mDotView.setStrokeColor(ContextCompat.getColor(mActivity, R.color.pb_blue_700));
            holder.mDotView.setTextColor(ContextCompat.getColor(mActivity, R.color.pb_blue_700));
        }

        // The first row has no step above it and the last row none below. INVISIBLE keeps their
        // space so dots stay aligned.
        if (position == 0) {
            holder.mTopView.setVisibility(View.INVISIBLE);
        } else {
            holder.mTopView.setVisibility(View.VISIBLE);
        }

        if (position == getItemCount() - 1) {
            holder.mBottomView.setVisibility(View.INVISIBLE);
        } else {
            holder.mBottomView.setVisibility(View.VISIBLE);
        }
    }

    private void stepperProgressUpdate(int position, CircularTextView mDotView, View mTopView, View mBottomView) {
        // Example: with currentViewPagerPos 2, a step at index 1 with a description is blue, while
        // index 3 or a step with an empty description is gray.
        if (!TextUtils.isEmpty(progressStepperModels.get(position).getDescription()) && position <= currentViewPagerPos) {
            markStepDone(mDotView, mBottomView);

            if (position > 0) {
                // The line above is blue only when the previous step also has a description,
                // joining two done steps.
                if (!TextUtils.isEmpty(progressStepperModels.get(position - 1).getDescription())) {
                    mTopView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pb_blue_700));
                }
            }
        } else {
            // Pending step: the dot, its outline and both connectors are gray.
            mDotView.setTextColor(Color.WHITE);
            mDotView.setStrokeColor(ContextCompat.getColor(mActivity, R.color.pb_gray_200));
            mTopView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pb_gray_200));
            mDotView.setSolidColor(ContextCompat.getColor(mActivity, R.color.pb_gray_200));
            mBottomView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pb_gray_200));
        }
    }

    /**
     * Colors the dot fill and the line below. The caller decides the line above.
     */
    private void markStepDone(CircularTextView mDotView, View mBottomView) {
        mDotView.setTextColor(Color.WHITE);
        mDotView.setSolidColor(ContextCompat.getColor(mActivity, R.color.pb_blue_700));
        mBottomView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pb_blue_700));
    }

    @Override
    public int getItemCount() {
        return progressStepperModels.size();
    }


    /**
     * Stores only, without refreshing. Rows change on their next bind.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    public ProgressStepperModel getItemAtPosition(int position) {
        return progressStepperModels.get(position);
    }

    /**
     * Stores only. Call updateSelectedPosition or otherwise refresh for rows to recolor.
     */
    public void setCurrentViewPagerPos(int currentViewPagerPos) {
        this.currentViewPagerPos = currentViewPagerPos;
    }

    /**
     * Stores and rebinds every row so the old and new selected dots are both redrawn.
     */
    public void updateSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Non-static so the constructor can reach the adapter's mActivity for colors.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dot_view)
        CircularTextView mDotView;
        @BindView(R.id.top_view)
        View mTopView;
        @BindView(R.id.bottom_view)
        View mBottomView;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;
        @BindView(R.id.lay_parent)
        LinearLayout layParent;

        ItemViewHolder(View view,final CreatePackageListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the tag set in onBindViewHolder, so it matches whatever
                    // step the row shows now. getAdapterPosition gives the row's current position.
                    ProgressStepperModel model = (ProgressStepperModel) v.getTag();
                    if (!TextUtils.isEmpty(model.getDescription()) && listener != null) {
                        listener.onProgressAdapterItemClick(getAdapterPosition());
                    }
                }
            });

            // Starting text color, set once per holder. onBindViewHolder sets it again on every
            // bind.
            mDotView.setTextColor(ContextCompat.getColor(mActivity, android.R.color.white));
        }
    }
}
