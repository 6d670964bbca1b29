/*
 * Shows companion apps to install, fetched as JSON over OkHttp with a fixed five-entry fallback,
 * then steps a progress marker down the list every two seconds before deciding whether Continue
 * may be enabled. The network callback hands results to setData or setLocalData, which rebuild the
 * view models on the UI thread and post the first handler message; the handler then reposts itself
 * for each next position. Continue depends on two flags shared by the handler and onItemClick:
 * animationFinished, set at the last step, and itemReady, set from adapter click reports.
 * clearResource drops pending steps and both flags whenever the view goes away or the list is
 * rebuilt.
 */
package com.pb.dm400.onboardingapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pb.dm400.onboardingapp.R;
import com.pb.dm400.onboardingapp.listener.LoaderStatusListner;
import com.pb.dm400.onboardingapp.listener.OnBoardingListener;
import com.pb.dm400.onboardingapp.model.AppListItem;
import com.pb.dm400.onboardingapp.model.AppListResponse;
import com.pb.dm400.onboardingapp.model.AppListViewModel;
import com.pb.dm400.onboardingapp.ui.adapter.AppListAdapter;
import com.pb.dm400.onboardingapp.utils.CareHookUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppListTestFragment extends BaseFragment implements LoaderStatusListner, AppListAdapter.OnRecyclerItemClick {

    /**
     * Fetched when the view is created and again after returning from a store page; a failure or
     * an unusable answer leads to the built-in list in setLocalData.
     */
    private static final String configUrl = "https://config.example/applist_config.json";
    @BindView(R.id.recycler_view_app_list)
    RecyclerView recyclerAppList;
    @BindView(R.id.button_continue)
    Button buttonContinue;
    @BindView(R.id.keyboard_setup)
    TextView tvKeyboardSetup;
    /**
     * Filled in onCreateView and released in onDestroyView, separately from the base class's own
     * binding.
     */
    Unbinder unbinder;
    private AppListAdapter appListAdapter;
    /**
     * Replaced wholesale by setData or setLocalData; the handler indexes into it by message arg1,
     * so it must be rebuilt before the first message is posted.
     */
    private ArrayList<AppListViewModel> appListViewModels;
    /**
     * Number of listed apps that CareHookUtils reports as available, reset on each rebuild and
     * compared with the list size when the progress run ends.
     */
    private int totalActivatedApps;
    /**
     * Only used to single out the first entry while the list is built.
     */
    private int counter;
    /**
     * Set by onItemClick when the adapter reports a download count of 0. At the end of the
     * progress run it can enable Continue on its own; in onItemClick it also needs
     * animationFinished.
     */
    boolean itemReady = false;
    /**
     * True once the handler has processed the last position; until then onItemClick keeps Continue
     * disabled.
     */
    boolean animationFinished = false;
    private OkHttpClient okHttpClient;
    private Gson gson;
    /**
     * Bound to the main looper, so every step runs on the UI thread and may touch views; messages
     * carry the list index in arg1 and use what = 0.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is an index into appListViewModels, while adapter rows are addressed as that
            // index plus one, hence the +1 and +2 below.
            int position = msg.arg1;
            // Marks the current item as done and moves the progress indicator on to the next one

            appListViewModels.get(position).setProgressState("INACTIVE");
            appListViewModels.get(position).setImageState("ACTIVE");
            appListAdapter.notifyItemChanged(position + 1);
            // The active marker moves to the next entry only when that entry exists under the row
            // offset.
            if (position < appListAdapter.getItemCount() - 2) {
                appListViewModels.get(position + 1).setProgressState("ACTIVE");
                appListAdapter.notifyItemChanged(position + 2);
            }
            if (position < appListAdapter.getItemCount() - 2) {
                Message message = new Message();
                message.arg1 = position + 1;
                message.what = 0;
                // Each step comes 2000 ms after the previous one. With five items and an adapter
                // count of six, positions 0 to 3 pass the check (each below 4), and position 4
                // ends the run about 10 s after the list was set.
                handler.sendMessageDelayed(message, 2000);
            } else {
                // Recorded before the button check so that later onItemClick calls can enable
                // Continue directly.
                animationFinished = true;
                // Continue opens early only when every listed app is installed.
                if (totalActivatedApps == appListViewModels.size() || itemReady) {
                    buttonContinue.setEnabled(true);
                } else {
                    buttonContinue.setEnabled(false);
                }

            }

        }
    };

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_app_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views and after the base class has created the
        // progress dialog that initView shows. clearResource first drops any steps left from an
        // earlier view before a new fetch starts.
        clearResource();
        initView();
        buttonContinue.setEnabled(false);
        requestFetch(configUrl);
    }

    /**
     * Called from the OkHttp callback thread, so all work is posted to the UI thread. If the
     * fragment is detached, getActivity() returns null and the resulting exception is caught and
     * ignored, so nothing is shown.
     */
    private void setData(AppListResponse appListResponse) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may be gone by the time the list arrives.
                    if (getView() == null) {
                        return;
                    }

                    // The counters and the list are reset so that a refetch after onActivityResult
                    // does not add to the previous totals.
                    totalActivatedApps = 0;
                    counter = 0;
                    appListViewModels = new ArrayList<>();

                    List<AppListItem> appList = appListResponse.getAppList();
                    if (appList != null) {
                        for (AppListItem app : appList) {
                            // Only the first entry (counter 0) is built with ACTIVE as its first
                            // state argument; the handler's steps then pass ACTIVE down the list.
                            if (counter == 0) {
                                appListViewModels.add(new AppListViewModel(app.getAppName(), app.getPackageId(), app.getAppLink(), CareHookUtils.isSendpro400AppAvailable(getActivity(), app.getPackageId()), "ACTIVE", "INACTIVE"));
                            } else {
                                appListViewModels.add(new AppListViewModel(app.getAppName(), app.getPackageId(), app.getAppLink(), CareHookUtils.isSendpro400AppAvailable(getActivity(), app.getPackageId()), "INACTIVE", "INACTIVE"));
                            }

                            // Installed apps are counted for the check against the list size in the handler.
                            if (CareHookUtils.isSendpro400AppAvailable(getActivity(), app.getPackageId())) {
                                totalActivatedApps++;
                            }
                            counter++;
                        }
                    }

                    // This path does not hide the loading dialog; that is left to
                    // isLoadingComplete.
                    appListAdapter.addAppList(appListViewModels);
                    buttonContinue.setVisibility(View.VISIBLE);
                    tvKeyboardSetup.setVisibility(View.VISIBLE);

                    // Starts the progress run at index 0 after 2000 ms; the handler chains the
                    // remaining steps.
                    Message message = new Message();
                    message.arg1 = 0;
                    message.what = 0;
                    handler.sendMessageDelayed(message, 2000);

                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Shows the loading dialog and hides the controls until a list arrives. It runs again after
     * each store visit, so the adapter is recreated and set anew each time.
     */
    private void initView() {
        showLoadingDialog("Loading...");

        buttonContinue.setVisibility(View.GONE);
        tvKeyboardSetup.setVisibility(View.GONE);

        appListAdapter = new AppListAdapter(this, getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerAppList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());
        // initView can run more than once on the same RecyclerView, and each call would otherwise
        // add another divider.
        if (recyclerAppList.getItemDecorationCount() == 0) {
            recyclerAppList.addItemDecoration(dividerItemDecoration);
        }
        recyclerAppList.setAdapter(appListAdapter);

    }

    @Override
    public void onItemClick(int pos, AppListViewModel appListViewModel, boolean isDownload, int downloadCount) {

        // A download click opens the item's store link. Request code 10 is what onActivityResult
        // checks for.
        if (isDownload) {
            if (appListViewModel != null) {

                Uri uri = Uri.parse(appListViewModel.getAppLink());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(goToMarket, 10);
            }
        } else if (downloadCount == 0) {
            // While the progress run is still going, this only records readiness, and the
            // handler's final step then enables Continue.
            itemReady = true;
            if (animationFinished && itemReady) {
                buttonContinue.setEnabled(true);
            } else {
                buttonContinue.setEnabled(false);
            }


        } else {
            // Any count other than 0 clears readiness and disables Continue.
            itemReady = false;
            if (animationFinished && itemReady) {
                buttonContinue.setEnabled(true);
            } else {
                buttonContinue.setEnabled(false);
            }


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and binds the views; binding again here fills this
        // class's unbinder. Continue starts disabled until the progress run and the readiness
        // rules allow it.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, root);
        buttonContinue.setEnabled(false);
        return root;
    }


    @Override
    public void onDestroyView() {
        // Both bindings are released, the base one inside super. Pending messages are removed
        // because the main-looper handler would otherwise keep running after the views are gone.
        super.onDestroyView();
        unbinder.unbind();
        clearResource();

    }

    @OnClick(R.id.button_continue)
    public void onViewClicked() {
        // Reports the step as successful. The listener comes from onAttach or the base class's
        // initListener, and nothing happens if neither set it.
        if (onBoardingListener != null) {
            onBoardingListener.onOnboardingStepResult(true);
        }
    }

    @Override
    public void isLoadingComplete(boolean isLoaded) {
        // Only a true report hides the dialog; false leaves it showing.
        if (isLoaded) {

            hideProgressDialog();
        }

    }

    /**
     * Uses default client settings; it is created once and reused for every fetch.
     */
    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient()
                .newBuilder()
                .build();
    }

    private void requestFetch(String url) {

        // The client is kept between calls, since onActivityResult fetches again.
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient();
        }
        Request request = new Request.Builder().url(url).get().build();
        // enqueue runs the call asynchronously and delivers both callbacks on an OkHttp worker
        // thread, which is why setData and setLocalData post to the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Fall back to the built-in app list
                hideProgressDialog();
                setLocalData();


            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // onResponse also fires for HTTP error statuses. Such a body is parsed the same
                // way, and if it yields no app list the fallback runs. A null body runs neither
                // setData nor the fallback.
                final ResponseBody body = response.body();
                if (body != null) {
                    try {

                        gson = new Gson();
                        String responseString = body.string();

                        // A body that cannot be parsed throws, and that leads to the local
                        // fallback below. So does an empty body or one that lists no app.
                        AppListResponse appListResponse = gson.fromJson(responseString, AppListResponse.class);
                        if (appListResponse == null || appListResponse.getAppList() == null || appListResponse.getAppList().isEmpty()) {
                            throw new IOException("No app list in the response");
                        }

                        setData(appListResponse);
                    } catch (Exception e) {
                        // Catches parse errors, the IOException thrown above and read failures
                        // from body.string().
                        hideProgressDialog();

                        setLocalData();
                    }
                }
            }

        });

    }

    /**
     * Builds view models the same way as setData, but from five fixed entries with only the first
     * built with ACTIVE first, and then starts the progress run the same way.
     */
    private void setLocalData() {
        // A failure can arrive after the fragment has been detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed while this runnable was queued.
                if (getView() == null) {
                    return;
                }
                // Reset as in setData so totals from an earlier list do not carry over;
                // totalActivatedApps ends between 0 and 5.
                appListViewModels = new ArrayList<>();
                totalActivatedApps = 0;
                counter = 0;
                appListViewModels.add(new AppListViewModel("Shipping calendar", "com.pb.dm400.shipminders", "https://play.google.com/store/apps/details?id=com.pb.dm400.shipminders", CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.shipminders"), "ACTIVE", "INACTIVE"));

                if (CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.shipminders")) {
                    totalActivatedApps++;
                }
                counter++;
                appListViewModels.add(new AppListViewModel("Shipping alerts And Reports", "com.pb.dm400.shipcompanion", "https://play.google.com/store/apps/details?id=com.pb.dm400.shipcompanion", CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.shipcompanion"), "INACTIVE", "INACTIVE"));

                if (CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.shipcompanion")) {
                    totalActivatedApps++;
                }
                counter++;
                appListViewModels.add(new AppListViewModel("Same Day Delivery", "com.pb.dm400.samedaydelivery", "https://play.google.com/store/apps/details?id=com.pb.dm400.samedaydelivery", CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.samedaydelivery"), "INACTIVE", "INACTIVE"));

                if (CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.samedaydelivery")) {
                    totalActivatedApps++;
                }
                counter++;
                appListViewModels.add(new AppListViewModel("Send Pro 400", "com.pb.dm400.sendpro", "https://play.google.com/store/apps/details?id=com.pb.dm400.sendpro", CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.sendpro"), "INACTIVE", "INACTIVE"));

                if (CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.sendpro")) {
                    totalActivatedApps++;
                }
                counter++;
                appListViewModels.add(new AppListViewModel("Sample Authentication Service", "com.pb.dm400.accountmanager", "https://play.google.com/store/apps/details?id=com.pb.dm400.accountmanager", CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.accountmanager"), "INACTIVE", "INACTIVE"));

                if (CareHookUtils.isSendpro400AppAvailable(getActivity(), "com.pb.dm400.accountmanager")) {
                    totalActivatedApps++;
                }
                counter++;
                appListAdapter.addAppList(appListViewModels);
                buttonContinue.setVisibility(View.VISIBLE);
                tvKeyboardSetup.setVisibility(View.VISIBLE);

                Message message = new Message();
                message.arg1 = 0;
                message.what = 0;
                handler.sendMessageDelayed(message, 2000);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears again at final destruction; if no messages remain, this only resets the flags.
        clearResource();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted. On return from the store the state is reset and the list is
        // fetched again, so availability is checked anew for apps just installed. clearResource
        // runs before initView so that no old step touches the new list.
        if (requestCode == 10) {
            clearResource();
            appListAdapter.removeItem();
            initView();
            requestFetch(configUrl);

        }
    }

    @OnClick(R.id.keyboard_setup)
    public void onBackToKeyboardClicked() {
        // Reports the step as not completed; pending steps and flags are cleared only when a
        // listener received the report.
        if (onBoardingListener != null) {
            onBoardingListener.onOnboardingStepResult(false);
            clearResource();
        }

    }

    private void clearResource() {
        if (handler != null) {
            // removeCallbacksAndMessages(null) already removes every message and runnable on this
            // handler, including those with what = 0.
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
        }
        animationFinished = false;
        itemReady = false;
    }

    @Override
    public void onAttach(Context context) {
        // super stores the context and casts it to Activity. The listener is taken from the host
        // only when it implements OnBoardingListener; otherwise a value set through initListener
        // stays.
        super.onAttach(context);
        if (context instanceof OnBoardingListener) {
            onBoardingListener = (OnBoardingListener) context;
        }
    }

}
