/*
 * Shows saved screenshots in a four-column grid and reacts to local broadcasts that leave delete
 * mode, delete the selected pictures, toggle select-all, or re-sort the grid. onAttach stores the
 * context. onCreate registers both receivers and starts GetListPicturesAsync. onCreateView binds
 * the views and builds the adapter on listPictures, which the async callback later refills in
 * place. The receivers stay registered from onCreate until onDestroy, across any recreation of the
 * view.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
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
import com.valsaro.screenrecorder.adapter.PictureListAdapter;
import com.valsaro.screenrecorder.async.GetListPicturesAsync;
import com.valsaro.screenrecorder.model.PictureObj;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.views.activity.MainActivity;

import java.util.ArrayList;

public class PictureFragment extends Fragment implements GetListPicturesAsync.GetListPicturesListener {

    // TYPE AND ORDER SORT COMMON
    public final static int NAME_SORT = 11;
    /**
     * Sort type and order codes are saved under the preference keys below, then read back in
     * broadcastReceiverSortList and passed to the adapter's sort.
     */
    public final static int DATE_SORT = 22;
    public final static int SIZE_SORT = 33;
    public final static int DURATION_SORT = 44;

    public final static int DESC_SORT = 0;
    public final static int ASC_SORT = 1;

    // SHARED PREFERENCES
    public final static String TYPE_SORT_PICTURE = "TYPE_SORT_PICTURE";
    /**
     * Of these keys, only TYPE_SORT_PICTURE and ORDER_SORT_PICTURE are read in this class.
     */
    public final static String ORDER_SORT_PICTURE = "ORDER_SORT_PICTURE";
    public final static String TYPE_SORT_VIDEO = "TYPE_SORT_VIDEO";
    public final static String ORDER_SORT_VIDEO = "ORDER_SORT_VIDEO";

    @BindView(R.id.rcv_picture)
    RecyclerView rcv_picture;
    @BindView(R.id.tv_no_picture)
    TextView tv_no_picture;
    @BindView(R.id.imv_no_picture)
    ImageView imv_no_picture;

    private PictureListAdapter pictureAdapter;

    private IntentFilter intentFilterHomeBack;
    private IntentFilter intentFilterSortList;

    private ArrayList<PictureObj> listPictures;

    private Context context;

    /**
     * Compared with the CURRENT_FRAGMENT extra of a sort broadcast; only PICTURE_FRAGMENT causes a
     * sort here.
     */
    private static final int PICTURE_FRAGMENT = 1;
    private static final int VIDEO_FRAGMENT = 0;

    /**
     * Values of the "action" extra read by broadcastReceiverHome; an intent without that extra
     * reads as 0 and matches no case.
     */
    private static final int ACTION_BACK = 1;
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_SELECT_ALL = 3;

    private GetListPicturesAsync getListPicturesAsync;

    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFilterHomeBack = new IntentFilter(MainActivity.ACTION_PICTURE);
        intentFilterSortList = new IntentFilter("SORT_LIST");
        // Relies on context from onAttach, which runs before onCreate. Both receivers use
        // pictureAdapter, which is only built in onCreateView.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverHome,
                intentFilterHomeBack);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverSortList,
                intentFilterSortList);

        // Loading starts before any view exists, and the result comes back through
        // onGetListPicturesCompleted.
        getListPicturesAsync = new GetListPicturesAsync(context);
        getListPicturesAsync.setGetListPicturesListener(this);
        getListPicturesAsync.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_picture, container, false);

        ButterKnife.bind(this, view);
        initRecyclerView();
        // Runs after ButterKnife.bind because it sizes imv_no_picture.
        AlignScreen();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverHome);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverSortList);
    }

    private void initRecyclerView() {
        // The load runs once, in onCreate, so a view made again keeps the list it filled.
        if (listPictures == null) {
            listPictures = new ArrayList<>();
        }
        pictureAdapter = new PictureListAdapter(context, listPictures);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rcv_picture.setLayoutManager(gridLayoutManager);
        rcv_picture.setHasFixedSize(true);
        rcv_picture.setAdapter(pictureAdapter);
    }

    BroadcastReceiver broadcastReceiverHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("action", 0)) {
                case ACTION_BACK:
                    // Leaves delete mode and redraws without removing anything.
                    pictureAdapter.isDeleteMode = false;
                    pictureAdapter.notifyDataSetChanged();
                    break;
                case ACTION_DELETE:
                    pictureAdapter.isDeleteMode = false;
                    // Stepping i back moves to the next item only if deletePicture removes the
                    // item from pictureAdapter.listPictures. For [A, B, C] with A and B selected:
                    // i=0 deletes A and reads slot 0 again, finds B and deletes it, then reads
                    // slot 0 again and finds C.
                    for (int i = 0; i < pictureAdapter.listPictures.size(); i++) {
                        PictureObj pictureObj = pictureAdapter.listPictures.get(i);

                        if (pictureAdapter.listPictureSelected.contains(pictureObj)) {
                            pictureAdapter.deletePicture(pictureObj);
                            i--;
                        }
                    }
                    pictureAdapter.notifyDataSetChanged();
                    break;
                case ACTION_SELECT_ALL:
                    // Toggles the selection. With 5 of 5 selected it clears them all. With 2 of 5
                    // selected it clears first and then adds all 5, so no item is held twice.
                    if (pictureAdapter.listPictureSelected.size() == listPictures.size()) {
                        pictureAdapter.listPictureSelected.clear();
                        pictureAdapter.notifyDataSetChanged();
                    } else {
                        pictureAdapter.listPictureSelected.clear();
                        for (int i = 0; i < listPictures.size(); i++) {
                            pictureAdapter.listPictureSelected.add(pictureAdapter.listPictures.get(i));
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                    // Reports the new selection count, e.g. 0 or 5, so a listener can update the
                    // title.
                    Intent intent_update_title = new Intent("ACTION_DELETE_PICTURE");
                    intent_update_title.putExtra("number_item_selected", pictureAdapter.listPictureSelected.size());
                    intent_update_title.putExtra("change_item_selected", "change_item");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent_update_title);
                    break;
            }
        }
    };

    BroadcastReceiver broadcastReceiverSortList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and is ignored, as is any other fragment's id.
            if (intent.getIntExtra("CURRENT_FRAGMENT", -1) == PICTURE_FRAGMENT) {
                Log.e("Sam", "broadcastReceiverSortList - " + intent.getIntExtra("CURRENT_FRAGMENT", -1));
                // Each value defaults to -1 when none was saved, and that -1 is passed to the
                // adapter unchanged.
                int order_sort = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_PICTURE, -1);
                int type_sort = SRApp.getInstance().getPrefManager().getInt(TYPE_SORT_PICTURE, -1);
                pictureAdapter.sortListPictures(order_sort, type_sort);
                pictureAdapter.notifyDataSetChanged();
            }
        }
    };

    private void AlignScreen() {
        // On a 1920 x 1080 screen the image becomes 576 px tall and 756 px wide, with a 336 px top
        // margin.
        int screen_height = getActivity().getResources().getDisplayMetrics().heightPixels;
        int screen_width = getActivity().getResources().getDisplayMetrics().widthPixels;
        imv_no_picture.getLayoutParams().height = (int) (screen_height * 0.3f);
        imv_no_picture.getLayoutParams().width = (int) (screen_width * 0.7f);
        int marginTop = (int) (screen_height * 0.175f);

        CommonUtils.setMargins(imv_no_picture, 0, marginTop, 0, 0);
    }

    @Override
    public void onGetListPicturesCompleted(ArrayList<PictureObj> listPictures) {
        // The list is refilled rather than reassigned, so the list object that initRecyclerView
        // handed to the adapter gets the new items.
        this.listPictures.clear();
        this.listPictures.addAll(listPictures);
        pictureAdapter.notifyDataSetChanged();

        // The empty-state text and image are shown only when the load returns no pictures.
        if (pictureAdapter.listPictures.size() == 0) {
            tv_no_picture.setVisibility(View.VISIBLE);
            imv_no_picture.setVisibility(View.VISIBLE);
        }
    }

}
