/*
 * Shows the user's recorded videos in a RecyclerView that can be pulled down to refresh, and keeps
 * that list current. Each load runs GetListVideoAsync, and its callback fills listVideos and then
 * starts GetThumbnailVideoAsync, whose callback replaces the list a second time. Local broadcasts
 * drive everything else: back, delete and select-all actions from the activity, sort requests, new
 * or renamed recordings, and the storage-permission result. The receivers are registered in
 * onCreate using the context captured in onAttach, so onAttach must run first, and they are
 * unregistered in onDestroy.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.adapter.VideoRecyclerViewAdapter;
import com.valsaro.screenrecorder.async.GetListVideoAsync;
import com.valsaro.screenrecorder.async.GetThumbnailVideoAsync;
import com.valsaro.screenrecorder.model.VideoObj;
import com.valsaro.screenrecorder.service.MainService;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.views.activity.EditVideoActivity;
import com.valsaro.screenrecorder.views.activity.MainActivity;
import com.valsaro.screenrecorder.views.dialog.OnPermissionDialog;

import java.util.ArrayList;

/**
 * Acts as the listener for both async loaders, for the swipe gesture and for the adapter's edit
 * button, so every reload path ends in the same two callbacks below.
 */
public class VideoFragment extends Fragment implements GetListVideoAsync.GetListVideosListener, GetThumbnailVideoAsync.GetThumbnailVideoListener, SwipeRefreshLayout.OnRefreshListener, VideoRecyclerViewAdapter.OnVideoEditListener {

    @BindView(R.id.rcv_video)
    RecyclerView rcv_video;

    @BindView(R.id.swipeRefresh)
    public SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.imv_no_video)
    ImageView imv_no_video;

    @BindView(R.id.tv_no_video)
    TextView tv_no_video;

    /**
     * Backing list given to the adapter; each completed load clears it and refills it instead of
     * replacing the reference.
     */
    private ArrayList<VideoObj> listVideos;
    public VideoRecyclerViewAdapter videoAdapter;
    private Context context;
    private IntentFilter intentFilterHomeBack, intentFilterSortList, intentFilterNewVideo, intentFilterRenameVideo;

    /**
     * Preference keys under which the chosen sort field and direction are stored; only the video
     * pair is read in this class.
     */
    public static final String ORDER_SORT_VIDEO = "ORDER_SORT_VIDEO";
    public static final String TYPE_SORT_VIDEO = "TYPE_SORT_VIDEO";

    public static final String ORDER_SORT_PICTURE = "ORDER_SORT_PICTURE";
    public static final String TYPE_SORT_PICTURE = "TYPE_SORT_PICTURE";

    //list screen fragment
    private static final int VIDEO_FRAGMENT = 0;
    /**
     * Values compared against the "CURRENT_FRAGMENT" extra of a sort broadcast.
     */
    private static final int PICTURE_FRAGMENT = 1;

    //list custom actions for video
    private static final int ACTION_BACK = 1;
    /**
     * Codes carried in the "action" int extra of the MainActivity.ACTION_VIDEO broadcast.
     */
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_SELECT_ALL = 3;

    //sort list
    public static final int NAME_SORT = 11;
    /**
     * Sort-field codes saved in preferences and passed to the adapter's sortListVideos.
     */
    public static final int DATE_SORT = 22;
    public static final int SIZE_SORT = 33;
    public static final int DURATION_SORT = 44;

    //sort type
    public static final int DESC_SORT = 0;
    /**
     * Sort direction codes; DESC_SORT is the default when nothing has been saved.
     */
    public static final int ASC_SORT = 1;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Registration needs a non-null context, which onAttach sets because it runs before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentFilterHomeBack = new IntentFilter(MainActivity.ACTION_VIDEO);
        intentFilterSortList = new IntentFilter("SORT_LIST");
        intentFilterNewVideo = new IntentFilter(MainService.ACTION_NEW_VIDEO);
        intentFilterRenameVideo = new IntentFilter("ACTION_RENAME_VIDEO");

        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverHome, intentFilterHomeBack);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverSortList, intentFilterSortList);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverNewVideo, intentFilterNewVideo);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverRenameVideo, intentFilterRenameVideo);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION));

    }

    /**
     * Binds views, builds the empty adapter, sizes the placeholder image, then starts the first
     * load; the list stays empty until getListVideoCompleted fires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        alignScreen();

        GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
        getListVideoAsync.setGetListVideosListener(this);
        getListVideoAsync.execute();

        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unregisters the same five receivers that onCreate registered, matching them one for one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverHome);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverSortList);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverNewVideo);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverRenameVideo);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The adapter is created around listVideos, so later clear and addAll calls plus
     * notifyDataSetChanged are how new data reaches the screen.
     */
    private void initRecyclerView() {
        listVideos = new ArrayList<>();
        videoAdapter = new VideoRecyclerViewAdapter(listVideos, context);
        videoAdapter.setOnVideoEditListener(this);
        rcv_video.setLayoutManager(new LinearLayoutManager(context));
        rcv_video.setHasFixedSize(true);
        rcv_video.setAdapter(videoAdapter);
    }

    /**
     * Sizes the "no video" image from the screen; for example, a 1080x1920 screen gives height
     * 576, width 756 and a top margin of 336 pixels.
     */
    private void alignScreen() {
        int screen_height = getActivity().getResources().getDisplayMetrics().heightPixels;
        int screen_width = getActivity().getResources().getDisplayMetrics().widthPixels;
        imv_no_video.getLayoutParams().height = (int) (screen_height * 0.3f);
        imv_no_video.getLayoutParams().width = (int) (screen_width * 0.7f);
        int marginTop = (int) (screen_height * 0.175f);
        CommonUtils.setMargins(imv_no_video, 0, marginTop, 0, 0);
    }

    /**
     * Same load sequence as onCreateView, used when storage access is granted later.
     */
    private void reloadData() {
        GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
        getListVideoAsync.setGetListVideosListener(this);
        getListVideoAsync.execute();
    }

    /**
     * Casts without a check, so the fragment must be hosted by MainActivity.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    BroadcastReceiver broadcastReceiverHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("imv_btn_select_all", "run");
            // A missing "action" extra reads as 0, which matches no case and falls to the default
            // branch.
            switch (intent.getIntExtra("action", 0)) {
                //action back
                case ACTION_BACK:
                    swipeRefresh.setEnabled(true);
                    // Leaving delete mode and refreshing the adapter makes rows drop their
                    // selection state.
                    videoAdapter.isDeleteMode = false;
                    videoAdapter.notifyDataSetChanged();
                    break;

                //action delete
                case ACTION_DELETE:
                    videoAdapter.isDeleteMode = false;
                    swipeRefresh.setEnabled(true);
                    // The index steps back only when the deleted item leaves the list, so the
                    // next item shifts into slot i and is not skipped.
                    for (int i = 0; i < videoAdapter.listVideos.size(); i++) {
                        VideoObj videoObj = videoAdapter.listVideos.get(i);
                        if (videoAdapter.listItemDeleteSelected.contains(videoObj)) {
                            videoAdapter.deleteVideo(videoObj);
                            if (!videoAdapter.listVideos.contains(videoObj)) {
                                i--;
                            }
                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                    // Only turns the placeholder on here; it is turned off again by the next
                    // completed load.
                    if (videoAdapter.listVideos.size() == 0) {
                        imv_no_video.setVisibility(View.VISIBLE);
                        tv_no_video.setVisibility(View.VISIBLE);
                    }
                    break;

                //action select all
                case ACTION_SELECT_ALL:
                    // Toggles the selection: if the selected count already equals the list size it
                    // clears it, otherwise it selects every video. With 5 videos and 3 selected,
                    // the result is 5 selected; pressing again gives 0.
                    if (videoAdapter.listItemDeleteSelected.size() == listVideos.size()) {
                        videoAdapter.listItemDeleteSelected.clear();
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        videoAdapter.listItemDeleteSelected.clear();
                        for (int i = 0; i < listVideos.size(); i++) {
                            videoAdapter.listItemDeleteSelected.add(videoAdapter.listVideos.get(i));
                        }
                        videoAdapter.notifyDataSetChanged();
                    }

                    // Reports the new selection count so the activity can update its title, for
                    // example 0 or 5 in the case above.
                    Intent intent_update_title = new Intent("ACTION_DELETE_VIDEO");
                    intent_update_title.putExtra("number_item_selected", videoAdapter.listItemDeleteSelected.size());
                    intent_update_title.putExtra("change_item_selected", "change_item");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent_update_title);
                    break;

                default:
                    break;
            }
        }
    };

    BroadcastReceiver broadcastReceiverSortList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the video screen (VIDEO_FRAGMENT) reacts. A missing extra reads as -1 and is
            // ignored.
            if (intent.getIntExtra("CURRENT_FRAGMENT", -1) == VIDEO_FRAGMENT) {
                Log.e("Robin", "broadcastReceiverSortList - " + intent.getIntExtra("CURRENT_FRAGMENT", -1));
                // Reads the saved choice, falling back to name order descending if nothing was
                // saved.
                int order_sort = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_VIDEO, NAME_SORT);
                int type_sort = SRApp.getInstance().getPrefManager().getInt(TYPE_SORT_VIDEO, DESC_SORT);
                videoAdapter.sortListVideos(order_sort, type_sort);
                videoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A finished recording triggers a full reload so it appears in the list.
     */
    BroadcastReceiver broadcastReceiverNewVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
            getListVideoAsync.setGetListVideosListener(VideoFragment.this);
            getListVideoAsync.execute();
        }
    };

    /**
     * Reloads everything rather than patching a single row after a rename.
     */
    BroadcastReceiver broadcastReceiverRenameVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
            getListVideoAsync.setGetListVideosListener(VideoFragment.this);
            getListVideoAsync.execute();
        }
    };

    /**
     * Replaces the list contents, shows or hides the placeholder, and then asks for thumbnails in
     * the background.
     */
    @Override
    public void getListVideoCompleted(ArrayList<VideoObj> list) {
        listVideos.clear();
        listVideos.addAll(list);
        videoAdapter.notifyDataSetChanged();
        if (listVideos.size() == 0) {
            tv_no_video.setVisibility(View.VISIBLE);
            imv_no_video.setVisibility(View.VISIBLE);
        } else {
            tv_no_video.setVisibility(View.GONE);
            imv_no_video.setVisibility(View.GONE);
        }

        // Thumbnails arrive later through onGetThumbnailVideoCompleted, so rows first appear
        // without them.
        GetThumbnailVideoAsync getThumbnailVideoAsync = new GetThumbnailVideoAsync();
        getThumbnailVideoAsync.setGetThumbnailVideoListener(this);
        getThumbnailVideoAsync.execute(listVideos);
        // Ends the spinner and re-enables swiping, which onRefresh disabled while this load ran.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    /**
     * Replaces the list again with the thumbnail-filled copy and updates the placeholder the same
     * way.
     */
    @Override
    public void onGetThumbnailVideoCompleted(ArrayList<VideoObj> list) {
        listVideos.clear();
        listVideos.addAll(list);
        videoAdapter.notifyDataSetChanged();
        if (videoAdapter.listVideos.size() == 0) {
            tv_no_video.setVisibility(View.VISIBLE);
            imv_no_video.setVisibility(View.VISIBLE);
        } else {
            tv_no_video.setVisibility(View.GONE);
            imv_no_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

        // While the activity is in edit mode a reload would disturb the selection, so the pull
        // only stops the spinner.
        if (!getMainActivity().isEditMode) {
            GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
            getListVideoAsync.setGetListVideosListener(this);
            getListVideoAsync.execute();
            // Swiping stays off until getListVideoCompleted turns it back on, which prevents
            // overlapping loads.
            swipeRefresh.setEnabled(false);
        } else {
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * Opens the editor for the tapped video's file path and waits for its result.
     */
    @Override
    public void onItemEditClick(VideoObj obj, int position) {
        Intent intent_edit = new Intent(context, EditVideoActivity.class);
        intent_edit.putExtra(EditVideoActivity.KEY_PATH, obj.getPath());
        // 11178 must match the case in onActivityResult so the reload runs after an edit.
        startActivityForResult(intent_edit, 11178);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11178:
                // Reloads only when the editor reports success; cancelled edits leave the list
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    GetListVideoAsync getListVideoAsync = new GetListVideoAsync(context);
                    getListVideoAsync.setGetListVideosListener(this);
                    getListVideoAsync.execute();
                }

            default:
                break;
        }
        // Passes every result to the base class after handling it here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reacts to the permission dialog's broadcast; "fullAccess" defaults to false when the extra
     * is absent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION)) {
                boolean fullAccess = intent.getBooleanExtra("fullAccess", false);

                // Loads only when access is granted and nothing has been listed yet, so an
                // existing list is not fetched again.
                if (fullAccess && listVideos.size() == 0) {
                    reloadData();
                }
            }
        }
    };
}
