/*
 * Shows a vertical list of other apps fetched from a remote service, with a spinner while it loads
 * and a no-connection panel when it fails. onAttach stores the context. onCreateView binds the
 * views through ButterKnife and calls initRecyclerView, which hands an empty list to
 * MoreAppAdapter and then calls getData. The Retrofit callback adds the results to that same list
 * object and notifies the adapter, so listApps must not be reassigned after the adapter is built.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.adapter.MoreAppAdapter;
import com.valsaro.screenrecorder.api.MoreAppService;
import com.valsaro.screenrecorder.model.AppObj;
import com.valsaro.screenrecorder.model.MoreAppObj;
import com.valsaro.screenrecorder.util.ApiUtils;
import com.valsaro.screenrecorder.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreAppFragment extends Fragment {

    @BindView(R.id.rcvMoreApps)
    RecyclerView rcvMoreApps;
    /**
     * Replaced with a fresh service from ApiUtils on every getData call.
     */
    MoreAppService mService;
    MoreAppAdapter adapterAdApps;
    private List<AppObj> listApps;
    Context mContext;
    @BindView(R.id.imvNoInternet)
    ImageView imvNoInternet;
    @BindView(R.id.tvTitleNoInternet)
    TextView tvTitleNoInternet;
    @BindView(R.id.tvMessNoInternet)
    TextView tvMessNoInternet;
    @BindView(R.id.spin_kit)
    SpinKitView spin_kit;
    public static MoreAppFragment newInstance() {
        return new MoreAppFragment();
    }

    public MoreAppFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapter and the package-name check; onAttach runs
        // before onCreateView, so it is set before any of them read it.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_app, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        spin_kit.setVisibility(View.VISIBLE);
        // The list starts empty and is filled later by the network callback; the adapter is
        // notified after each fill.
        listApps = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        rcvMoreApps.setLayoutManager(layoutManager);
        rcvMoreApps.setHasFixedSize(true);
        adapterAdApps = new MoreAppAdapter(listApps,mContext);
        rcvMoreApps.setAdapter(adapterAdApps);
        // Called last, because the callback writes into listApps and notifies adapterAdApps, and
        // both must already exist.
        getData();

    }

    public void getData() {
        spin_kit.setVisibility(View.VISIBLE);
        // The same fixed key is sent on every request.
        String key = "devteam.antivirus";
       mService = ApiUtils.getMoreAppService();
       // enqueue runs the call in the background; Retrofit on Android delivers onResponse and
       // onFailure on the main thread, so the callbacks may touch views directly.
       mService.getAllMoreApp(key).enqueue(new Callback<MoreAppObj>() {
           @Override
           public void onResponse(Call<MoreAppObj> call, Response<MoreAppObj> response) {
               MoreAppObj body = response.body();
               spin_kit.setVisibility(View.GONE);
               // Retrofit gives a null body for non-successful responses, so an error status and a
               // missing data list both take the failure path below.
               if(body != null && body.getData() != null) {
                   listApps.addAll(body.getData());

                   // Drops entries whose package is this app's own, so the list leaves out the app
                   // it is shown in.
                   for(int i=0; i<listApps.size(); i++){
                       if(thisAppIsInstalled(listApps.get(i).getPackage())){
                           listApps.remove(i);
                       }
                   }
                   adapterAdApps.notifyDataSetChanged();
                   // Guarded because get(0) would throw on an empty list.
                   if (!body.getData().isEmpty()) {
                       Log.e("DATA", body.getData().get(0).getName());
                   }
               } else {
                   // Shown as a failed load; no request is sent again.
                   onFailure(call, null);
               }
           }

           @Override
           public void onFailure(Call<MoreAppObj> call, Throwable t) {
               // t is null when reached from onResponse and is not read. The isAdded check matters
               // because getResources throws on a fragment that is no longer attached.
               if(MoreAppFragment.this.isAdded()){
                   spin_kit.setVisibility(View.GONE);
                   rcvMoreApps.setVisibility(View.GONE);
                   imvNoInternet.setVisibility(View.VISIBLE);
                   tvTitleNoInternet.setVisibility(View.VISIBLE);
                   tvMessNoInternet.setVisibility(View.VISIBLE);
                   // Sizes come from screen height: on a 1920 px tall screen the image is 576 px
                   // tall with a 288 px top margin.
                   imvNoInternet.getLayoutParams().height = (int) (getResources()
                           .getDisplayMetrics().heightPixels * 0.3);
                   CommonUtils.setMargins(imvNoInternet, 0, (int) (getResources().getDisplayMetrics().heightPixels * 0.15), 0, 0);
               }
           }
       });
    }

    /**
     * True only when packageName equals this app's own package name. No other installed
     * package is checked.
     */
    private boolean thisAppIsInstalled(String packageName) {
        return mContext.getApplicationContext().getPackageName().equals(packageName);
    }

}
