/*
 * Fills a RecyclerView with a hidden header at position 0 and one row per app model after it, so
 * the row at adapter position p shows model p - 1. Each row shows the app's name, progress bar,
 * install status and, for apps that are not installed, download and skip buttons. Button presses
 * go to OnRecyclerItemClick. downloadCount tallies not-installed rows as they are bound, and skip
 * presses count it down. Reaching zero, or binding adapter position 5 while the tally is above
 * zero, reports the tally with isDownload false. LoaderStatusListner is told loading is complete
 * after each app row is bound.
 */
package com.pb.dm400.onboardingapp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.LoaderStatusListner;
import com.pb.dm400.onboardingapp.model.AppListViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * These ids only need to differ from each other. onCreateViewHolder treats every type other
     * than VIEW_TYPE_HEADER as an app row.
     */
    private static final int VIEW_TYPE_HEADER = 174;
    private static final int VIEW_TYPE_APP = 158;

    /**
     * Receives download presses with isDownload true and count 0, and the remaining-count notices
     * with isDownload false.
     */
    private final OnRecyclerItemClick onRecyclerItemClick;

    /**
     * Not-installed rows bound so far minus skip presses. Only addAppList resets it.
     */
    private int downloadCount;
    /**
     * Not-installed models already in downloadCount, so that binding a row again does not count it twice.
     */
    private final Set<AppListViewModel> countedModels = new HashSet<>();

    private Context context;


    /**
     * Model at index i is drawn at adapter position i + 1.
     */
    private List<AppListViewModel> appListViewModels = new ArrayList<>();
    private ArrayList<AppListViewModel> userItemModelListCopy;

    private final LoaderStatusListner loaderStatusListner;

    public AppListAdapter(OnRecyclerItemClick onRecyclerItemClick, Context context, LoaderStatusListner loaderStatusListner) {
        this.context = context;
        this.onRecyclerItemClick = onRecyclerItemClick;
        this.loaderStatusListner=loaderStatusListner;
    }

    /**
     * Clears every model, leaving only the header row. downloadCount and countedModels keep their
     * values until addAppList.
     */
    public void removeItem() {
        appListViewModels.clear();
        notifyDataSetChanged();
    }


    /**
     * The tally is reset along with the list so that only models of the new list are counted.
     */
    public void addAppList(List<AppListViewModel> appList) {
        appListViewModels.clear();
        appListViewModels.addAll(appList);
        downloadCount = 0;
        countedModels.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than the header gets an app row, so position 0 is the only header.
        if (viewType != VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_info, parent, false);

            return new AppListViewHolder(view, onRecyclerItemClick);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The header row is hidden and bound to no model.
        if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }


        // Skips the header. For example, position 1 shows model 0.
        final AppListViewModel model = appListViewModels.get(position - 1);
        final AppListViewHolder appListViewHolder = (AppListViewHolder) holder;
        appListViewHolder.textAppName.setText(model.getAppName());
        appListViewHolder.itemView.setTag(model);
        // Shows the progress bar only while the progress state is "ACTIVE". An "ACTIVE" image
        // state hides it again below.
        if (TextUtils.equals(model.getProgressState(), "ACTIVE")) {
            appListViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            appListViewHolder.progressBar.setVisibility(View.GONE);
        }

        if (TextUtils.equals(model.getImageState(), "ACTIVE")) {
            // Installed apps get the green check and "Installed". Others get the cancel icon and
            // "Not Installed".
            appListViewHolder.imageStatus.setImageResource(model.isAppInstalled() ? R.drawable.ic_check_green : R.drawable.cancel);
            appListViewHolder.installStatus.setText(model.isAppInstalled() ? "Installed" : "Not Installed");
            // Once the result is shown, the bar is hidden even when the progress state is still
            // "ACTIVE".
            appListViewHolder.progressBar.setVisibility(View.GONE);

            if (!model.isAppInstalled()) {
                // Each not-installed model is counted once, however often its row is bound. The
                // skip handler counts down from this total.
                if (countedModels.add(model)) {
                    downloadCount++;
                }
                appListViewHolder.btnDownload.setVisibility(View.VISIBLE);
                appListViewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound. It reports the model
                        // index, isDownload true and a count of 0.
                        onRecyclerItemClick.onItemClick(position - 1, model, true, 0);
                    }
                });
                appListViewHolder.btnSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press removes one row from the tally and hides both buttons, so
                        // that row cannot be skipped again. With two counted rows, the first skip
                        // leaves 1 and reports nothing. The second skip leaves 0 and reports with
                        // isDownload false.
                        downloadCount = downloadCount - 1;
                        appListViewHolder.btnSkip.setVisibility(View.INVISIBLE);
                        appListViewHolder.btnDownload.setVisibility(View.INVISIBLE);
                        if (downloadCount == 0) {
                            onRecyclerItemClick.onItemClick(position - 1, model, false, downloadCount);
                        }
                    }
                });

                SpannableString content = new SpannableString(model.getAppLink());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                // Only apps whose names match one of these four string resources, ignoring case,
                // get a visible skip button. All other not-installed apps can only be downloaded.
                if (model.getAppName().equalsIgnoreCase(context.getString(R.string.shipping_calender)) ||
                        model.getAppName().equalsIgnoreCase(context.getString(R.string.sdd)) ||
                        model.getAppName().equalsIgnoreCase(context.getString(R.string.sendpro))
                        || model.getAppName().equalsIgnoreCase(context.getString(R.string.shipping_alert))) {
                    appListViewHolder.btnSkip.setVisibility(View.VISIBLE);
                } else {
                    appListViewHolder.btnSkip.setVisibility(View.INVISIBLE);
                }
            } else {
                appListViewHolder.btnDownload.setVisibility(View.INVISIBLE);
                appListViewHolder.btnSkip.setVisibility(View.INVISIBLE);
            }

            // At adapter position 5 (model index 4), reports the tally of rows bound up to then if
            // it is above zero. For example, two not-installed apps in positions 1 to 5 give a
            // count of 2. Every rebind of position 5 sends the report again.
            if (position == 5) {
                if (downloadCount != 0) {
                    onRecyclerItemClick.onItemClick(position - 1, model, false, downloadCount);
                }
            }
        } else {
            // A recycled holder may still show another app's status and buttons.
            appListViewHolder.imageStatus.setImageDrawable(null);
            appListViewHolder.installStatus.setText("");
            appListViewHolder.btnDownload.setVisibility(View.INVISIBLE);
            appListViewHolder.btnSkip.setVisibility(View.INVISIBLE);
        }
        // Only app rows reach this point, so the remembered holder is always an app row, never the
        // header.
        setAdapterData(holder);
        loaderStatusListner.isLoadingComplete(true);



    }

    /**
     * Most recently bound app row holder. It is null until the first app row is bound.
     */
    private RecyclerView.ViewHolder viewHolder;
    private void setAdapterData(RecyclerView.ViewHolder holder){
        viewHolder=holder;
    }

    public RecyclerView.ViewHolder getAdapterData(){
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still gives 1.
        return appListViewModels.size() + 1;
    }


    /**
     * Its widget fields are filled by ButterKnife.bind through the matching binding class and must
     * not be used before the constructor returns.
     */
    static class AppListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_app_status)
        ImageView imageStatus;
        @BindView(R.id.text_app_name)
        TextView textAppName;
        @BindView(R.id.install_status)
        TextView installStatus;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.button_download)
        Button btnDownload;
        @BindView(R.id.button_skip)
        Button btnSkip;


        AppListViewHolder(View v, AppListAdapter.OnRecyclerItemClick onRecyclerItemClick) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_APP;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * pos is the model index, not the adapter position. isDownload is true for a download press
     * and false for the remaining-count notices.
     */
    public interface OnRecyclerItemClick {
        void onItemClick(int pos, AppListViewModel model, boolean isDownload, int downloadCount);
    }
}
