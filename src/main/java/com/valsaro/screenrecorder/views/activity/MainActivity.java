/*
 * Hosts a two-page pager (a video list and settings) under a toolbar that can switch into a
 * selection mode, and walks the user through storage, audio and overlay permissions before
 * starting MainService with RECORDING_OPEN. Permissions form a chain: onPermission stops at the
 * first missing grant, onRequestPermissionsResult turns each result into a local broadcast with a
 * fullAccess flag, and mMessageReceiver moves on to the next check or back to onPermission.
 * Selection mode starts when a local broadcast with action ACTION_DELETE_VIDEO or
 * ACTION_DELETE_PICTURE arrives. The toolbar's back, delete and select-all icons, and the back
 * key, answer with ACTION_VIDEO or ACTION_PICTURE carrying a RETURN_ACTION_* code. isEditMode and
 * the toolbar icons' visibility are the state these paths share.
 */
package com.valsaro.screenrecorder.views.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdSize;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.adapter.PagerHomeAdapter;
import com.valsaro.screenrecorder.ads.AdsUtil;
import com.valsaro.screenrecorder.core.PrefManager;
import com.valsaro.screenrecorder.core.RecordingAction;
import com.valsaro.screenrecorder.core.typecheck.AudioResource;
import com.valsaro.screenrecorder.service.MainService;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.views.dialog.OnPermissionDialog;
import com.valsaro.screenrecorder.views.dialog.SortDialog;
import com.valsaro.screenrecorder.views.fragment.SettingFragment;
import com.valsaro.screenrecorder.views.fragment.VideoFragment;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Intent extra that initViewpager reads to pick the opening page; EXTRA_TAB_SETTING has the
     * same value as POS_SETTING, so passing it opens the settings page.
     */
    public static final String EXTRA_TAB = "extra.tab";
    public static final int EXTRA_TAB_SETTING = 1;

    /**
     * Request codes handed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_PERMISSION = 111;
    private static final int REQUEST_CODE_AUDIO_RECORD_PERMISSION = 222;
    private static final int REQUEST_OVERLAY_PERMISSION = 1;
    /**
     * Pager indices compared with getCurrentItem to decide whether a toolbar action goes out as
     * ACTION_VIDEO or ACTION_PICTURE; any other index sends nothing.
     */
    private static final int POSITION_FRAGMENT_VIDEO = 0;
    private static final int POSITION_FRAGMENT_PICTURE = 1;

    /**
     * Local broadcast actions sent by this activity, each carrying an int "action" extra set to
     * one of the RETURN_ACTION_* values.
     */
    public static final String ACTION_VIDEO = "action.video";
    public static final String ACTION_PICTURE = "action.picture";

    /**
     * Page order as added in initViewpager: the video list at 0, settings at 1. POS_VIDEO is also
     * the default opening page and the only page that shows the sort icon.
     */
    private static final int POS_VIDEO = 0;
    private static final int POS_SETTING = 1;

    private static final int POS_MORE_APP = 2;

    /**
     * Values put under the "action" extra: 1 leaves selection mode, 2 deletes the selected items,
     * 3 selects all.
     */
    private static final int RETURN_ACTION_BACK = 1;
    private static final int RETURN_ACTION_DELETE = 2;
    private static final int RETURN_ACTION_SELECT_ALL = 3;


    /**
     * Filled by ButterKnife.bind in onCreate, so every bound view is null until that call has run.
     */
    @BindView(R.id.toolbar_home)
    Toolbar toolbar_home;
    @BindView(R.id.sliding_tabs_home)
    TabLayout sliding_tabs_home;
    @BindView(R.id.viewpager_home)
    ViewPager viewpager_home;
    @BindView(R.id.imv_sortby)
    ImageView imv_sortby;

    @BindView(R.id.imv_btn_delete)
    ImageView imv_btn_delete;
    @BindView(R.id.imv_btn_select_all)
    ImageView imv_btn_select_all;

    @BindView(R.id.tv_title_toolbar_home)
    TextView tv_title_toolbar;
    @BindView(R.id.imv_btn_back)
    ImageView imv_btn_back;

    /**
     * Container that onCreate fills with a native ad.
     */
    @BindView(R.id.adContainer)
    LinearLayout mAdBanner;


    private PrefManager prefManager;
    /**
     * The order of this list fixes the pager positions that the POS_* constants assume.
     */
    private ArrayList<Fragment> listHomeFragments;
    private PagerHomeAdapter pagerHomeAdapter;
    /**
     * Taken from the adapter at POS_VIDEO in onCreate; used to switch the list's swipe refresh on
     * and off and to read how many items are selected for deletion.
     */
    private VideoFragment videoFragment;

    /**
     * Filled by initDimensions; only toolbar_height is read again, by alignmentScreen.
     */
    private int screen_height;
    private int screen_width;
    private int toolbar_height;
    /**
     * True while the selection toolbar is shown. The video receiver sets it, and onBackPressed,
     * the toolbar's back button and a confirmed delete clear it.
     */
    public boolean isEditMode=false;


    private IntentFilter intentFilterVideoFragment;
    private IntentFilter intentFilterPictureFragment;
    private IntentFilter intentFilterSortList;

    /**
     * Views must be bound before onPermission, the sizing and the pager setup touch them.
     * onPermission can run before mMessageReceiver is registered because its permission requests
     * answer through onRequestPermissionsResult after onCreate returns, by which time the receiver
     * is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        prefManager = SRApp.getInstance().getPrefManager();
        onPermission();
        // One receiver serves all three permission actions and branches on the intent's action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_OVERLAY_PERMISSION));

        // initDimensions has to come before alignmentScreen, which sizes icons from
        // toolbar_height, and initViewpager has to come before the getItem call below, because it
        // creates pagerHomeAdapter.
        initDimensions();
        alignmentScreen();
        initViewpager();
        setEventView();
        registerBroadCastReciever();
        // The cast holds only while the adapter returns the VideoFragment that initViewpager put
        // first in listHomeFragments.
        videoFragment = (VideoFragment) pagerHomeAdapter.getItem(POS_VIDEO);


        CommonUtils.getScreenWidth(MainActivity.this);

        AdsUtil.getInstance().showSplashAds();
        // The banner container gets a native ad of the HEIGHT_100 type, with a full-width by 80 ad
        // size and the small native unit from AdsUtil.
        AdsUtil.getInstance().showNativeAds(mAdBanner,
                NativeAdView.Type.HEIGHT_100,
                AdsUtil.getInstance().fb_native,
                new AdSize(AdSize.FULL_WIDTH,80),
                AdsUtil.getInstance().admob_native_small);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all three local receivers registered in onCreate, so none of them runs against a
        // destroyed activity.
        unregisterBroadCastReciever();

    }
    /**
     * Set by a back press outside selection mode and cleared 800 ms later by the posted runnable;
     * while it is true, the next back press exits.
     */
    private boolean isBackPress = false;
    /**
     * In selection mode the key works like the toolbar's back icon: it turns swipe refresh back
     * on, tells the current page's list to leave selection with RETURN_ACTION_BACK and restores
     * the normal toolbar. Otherwise it runs the double-press-to-exit check.
     */
    @Override
    public void onBackPressed() {
        if(isEditMode==true){
            if (videoFragment != null && videoFragment.swipeRefresh!=null){
                videoFragment.swipeRefresh.setEnabled(true);
            }
            // For example, on page 0 this sends ACTION_VIDEO with action 1.
            int current_frg=viewpager_home.getCurrentItem();

            Intent intent_back=null;
            if(current_frg==POSITION_FRAGMENT_VIDEO){
                intent_back=new Intent(MainActivity.ACTION_VIDEO);
            }else if(current_frg==POSITION_FRAGMENT_PICTURE){
                intent_back=new Intent(MainActivity.ACTION_PICTURE);
            }
            if(intent_back!=null){
                intent_back.putExtra("action",RETURN_ACTION_BACK);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_back);
            }

            sliding_tabs_home.setVisibility(View.VISIBLE);
            imv_btn_back.setVisibility(View.GONE);
            imv_btn_delete.setVisibility(View.GONE);
            imv_btn_select_all.setVisibility(View.GONE);

            imv_sortby.setVisibility(View.VISIBLE);
            tv_title_toolbar.setText(getString(R.string.app_name));

            isEditMode=false;
        }else{
            // A second back press within 800 ms leaves the activity
            if (isBackPress == true) {
                super.onBackPressed();
            }
            isBackPress = true;
            Toast toastQuit = Toast.makeText(this, R.string.double_click_quit, Toast.LENGTH_SHORT);
            toastQuit.show();
            // The Handler is created on the UI thread, so the runnable runs there. Example:
            // presses at 0 ms and 500 ms exit on the second press. Presses at 0 ms and 900 ms only
            // show the toast twice, because the flag was cleared at 800 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastQuit.cancel();
                    isBackPress = false;
                }
            }, 800);
        }
    }

    /**
     * toolbar_height is the height set in the layout, in pixels. It needs a fixed size there,
     * because match_parent or wrap_content would give -1 or -2 and leave every size in
     * alignmentScreen at zero or below.
     */
    private void initDimensions() {
        screen_height = getResources().getDisplayMetrics().heightPixels;
        screen_width = getResources().getDisplayMetrics().widthPixels;
        toolbar_height=toolbar_home.getLayoutParams().height;
    }

    /**
     * The string actions registered here are the ones that put the activity into selection mode.
     */
    private void registerBroadCastReciever() {

        intentFilterVideoFragment=new IntentFilter("ACTION_DELETE_VIDEO");
        intentFilterPictureFragment=new IntentFilter("ACTION_DELETE_PICTURE");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverVideoFragment,intentFilterVideoFragment);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPictureFragment,intentFilterPictureFragment);

    }
    /**
     * LocalBroadcastManager.unregisterReceiver drops every filter registered for a receiver, so
     * one call covers all three registrations of mMessageReceiver.
     */
    private void unregisterBroadCastReciever() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverVideoFragment);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPictureFragment);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Any broadcast turns selection mode on and disables swipe refresh. A "change_item_selected"
     * extra equal to "change_item" only updates the count in the title. With no such extra, the
     * selection toolbar is shown with a title of one selected video. An extra with any other value
     * leaves the toolbar as it is.
     */
    BroadcastReceiver broadcastReceiverVideoFragment=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Kai","broadcastReceiverVideoFragment");
            Log.e("imv_btn_select_all","receiver");
            isEditMode=true;
            if (videoFragment != null && videoFragment.swipeRefresh!=null){
                videoFragment.swipeRefresh.setEnabled(false);
            }

            if(intent.getStringExtra("change_item_selected")!=null){
                if(intent.getStringExtra("change_item_selected").equals("change_item")){

                    // A missing count defaults to 0. For example, 3 gives "3 " plus the plural
                    // string, while 0 or 1 use the singular one.
                    int num_item=intent.getIntExtra("number_item_selected",0);
                    if(num_item>1){
                        tv_title_toolbar.setText(num_item+" "+getString(R.string.videos_selected));
                    }else{
                        tv_title_toolbar.setText(num_item+" "+getString(R.string.video_selected));
                    }

                }
            }else{

                imv_btn_back.setVisibility(View.VISIBLE);
                imv_btn_delete.setVisibility(View.VISIBLE);
                imv_btn_select_all.setVisibility(View.VISIBLE);

                imv_sortby.setVisibility(View.GONE);
                sliding_tabs_home.setVisibility(View.GONE);

                tv_title_toolbar.setText("1 "+getString(R.string.video_selected));

            }

        }
    };
    /**
     * Same shape as the video receiver, but it neither sets isEditMode nor touches swipe refresh,
     * and its titles are fixed English text, such as "2 pictures selection" for a count of 2.
     */
    BroadcastReceiver broadcastReceiverPictureFragment=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("Kai","broadcastReceiverPictureFragment");
            if(intent.getStringExtra("change_item_selected")!=null){
                if(intent.getStringExtra("change_item_selected").equals("change_item")){
                    int num_item=intent.getIntExtra("number_item_selected",0);
                    Log.e("Kai",""+num_item);
                    if(num_item>1){
                        tv_title_toolbar.setText(num_item+" pictures selection");
                    }else{
                        tv_title_toolbar.setText(num_item+" picture selection");
                    }

                }
            }else{
                imv_btn_back.setVisibility(View.VISIBLE);
                imv_btn_delete.setVisibility(View.VISIBLE);
                imv_btn_select_all.setVisibility(View.VISIBLE);

                imv_sortby.setVisibility(View.GONE);
                sliding_tabs_home.setVisibility(View.GONE);

                tv_title_toolbar.setText("1 picture selection");

            }

        }
    };

    /**
     * current_frg is read once, before the switch. The delete dialog's listener captures it, so a
     * confirmed delete goes to the page that was current when the delete icon was tapped.
     */
    @Override
    public void onClick(View v) {

        int current_frg = viewpager_home.getCurrentItem();
        switch (v.getId()) {
            // Leaves selection mode: tells the current page's list to go back with
            // RETURN_ACTION_BACK, hides the selection icons and shows the tabs and sort icon
            // again.
            case R.id.imv_btn_back:
                Intent intent_back = null;
                if (current_frg == POSITION_FRAGMENT_VIDEO) {
                    intent_back = new Intent(ACTION_VIDEO);
                } else if (current_frg == POSITION_FRAGMENT_PICTURE) {
                    intent_back = new Intent(ACTION_PICTURE);
                }
                if (intent_back != null) {
                    intent_back.putExtra("action", RETURN_ACTION_BACK);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent_back);
                }

                sliding_tabs_home.setVisibility(View.VISIBLE);
                imv_btn_back.setVisibility(View.GONE);
                imv_btn_delete.setVisibility(View.GONE);
                imv_btn_select_all.setVisibility(View.GONE);

                imv_sortby.setVisibility(View.VISIBLE);
                tv_title_toolbar.setText("Screen Recorder");
                isEditMode=false;
                break;

            case R.id.imv_sortby:
                // SortDialog is started as an activity and is told which pager page is open
                // through the CURRENT_FRAGMENT extra.
                Intent intent = new Intent(this, SortDialog.class);
                intent.putExtra("CURRENT_FRAGMENT", viewpager_home.getCurrentItem());
                startActivity(intent);
                break;

            case R.id.imv_btn_delete:
                // Only the positive button acts: it broadcasts RETURN_ACTION_DELETE for the
                // captured page and restores the normal toolbar. Cancel closes the dialog and
                // leaves selection mode on.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.are_you_really_want_to_delete)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent_delete = null;
                                if (current_frg == POSITION_FRAGMENT_VIDEO) {
                                    intent_delete = new Intent(ACTION_VIDEO);
                                } else if (current_frg == POSITION_FRAGMENT_PICTURE) {
                                    intent_delete = new Intent(ACTION_PICTURE);
                                }
                                if (intent_delete != null) {
                                    intent_delete.putExtra("action", RETURN_ACTION_DELETE);
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent_delete);
                                }

                                sliding_tabs_home.setVisibility(View.VISIBLE);
                                imv_btn_back.setVisibility(View.GONE);
                                imv_btn_delete.setVisibility(View.GONE);
                                imv_btn_select_all.setVisibility(View.GONE);

                                imv_sortby.setVisibility(View.VISIBLE);
                                tv_title_toolbar.setText("Screen Recorder");
                                isEditMode=false;

                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create();

                // A notice with no buttons, shown in place of the confirmation when nothing is
                // selected.
                AlertDialog noItemSelectedDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.notify)
                        .setMessage(R.string.mess_announce_no_item_selected_to_delete)
                        .create();

                // Only the video adapter's selection is checked, whichever page is open. If the
                // fragment or its adapter is null, the confirmation is shown. For example, 0
                // selected gives the notice and 2 selected gives the confirmation.
                if(videoFragment!=null && videoFragment.videoAdapter!=null && videoFragment.videoAdapter.listItemDeleteSelected.size()==0){
                    noItemSelectedDialog.show();
                }else {
                    dialog.show();
                }
                break;

            case R.id.imv_btn_select_all:
                // Only asks the current list to select everything. The title is updated later by
                // the count broadcast the receivers handle.
                Intent intent_select_all = null;
                if (current_frg == POSITION_FRAGMENT_VIDEO) {
                    intent_select_all = new Intent(ACTION_VIDEO);
                } else if (current_frg == POSITION_FRAGMENT_PICTURE) {
                    intent_select_all = new Intent(ACTION_PICTURE);
                }
                if (intent_select_all != null) {
                    intent_select_all.putExtra("action", RETURN_ACTION_SELECT_ALL);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent_select_all);
                }

                break;
            default:
                break;

        }
    }

    /**
     * The sizes are written straight into the existing LayoutParams without a new layout request.
     * That takes effect because this runs in onCreate, before the first layout pass.
     */
    private void alignmentScreen() {

        // Icon sizes and margins are fractions of the toolbar's layout height, which initDimensions
        // must have read first. For a 168 px toolbar: sort icon 100 px, select-all and delete 67
        // px, back 84 px, right margins 33 px, and title left margin 16 px. The casts truncate, so
        // 100.8 becomes 100.
        imv_sortby.getLayoutParams().height = (int) (toolbar_height * 0.6f);
        imv_sortby.getLayoutParams().width = (int) (toolbar_height * 0.6f);

        imv_btn_select_all.getLayoutParams().height = (int) (toolbar_height * 0.4f);
        imv_btn_select_all.getLayoutParams().width = (int) (toolbar_height * 0.4f);

        imv_btn_delete.getLayoutParams().height = (int) (toolbar_height * 0.4f);
        imv_btn_delete.getLayoutParams().width = (int) (toolbar_height * 0.4f);

        imv_btn_back.getLayoutParams().height= (int) (toolbar_height*0.5f);
        imv_btn_back.getLayoutParams().width=(int) (toolbar_height*0.5f);

        CommonUtils.setMargins(imv_sortby,0,0, (int) (toolbar_height * 0.2f),0);
        CommonUtils.setMargins(imv_btn_delete,0,0, (int) (toolbar_height * 0.2f),0);
        CommonUtils.setMargins(imv_btn_select_all,0,0, (int) (toolbar_height * 0.2f),0);

        CommonUtils.setMargins(tv_title_toolbar, (int) (toolbar_height*0.1f),0,0,0);

    }

    /**
     * Builds the pager with the video and settings fragments, links it to the tabs, keeps the sort
     * icon tied to the page shown and selects the opening page.
     */
    private void initViewpager() {
        listHomeFragments = new ArrayList<Fragment>();
        listHomeFragments.add(VideoFragment.newInstance());
        listHomeFragments.add(SettingFragment.newInstance());

        FragmentManager manager = getSupportFragmentManager();
        pagerHomeAdapter = new PagerHomeAdapter(manager, listHomeFragments, getApplicationContext());
        viewpager_home.setAdapter(pagerHomeAdapter);
        // The offscreen limit equals the page count (2), so both fragments stay alive while the
        // user swipes and the video list keeps its state.
        viewpager_home.setOffscreenPageLimit(listHomeFragments.size());

        sliding_tabs_home.setupWithViewPager(viewpager_home);
        viewpager_home.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(sliding_tabs_home));
        sliding_tabs_home.setSelectedTabIndicatorColor(Color.WHITE);
        // The sort icon is visible only on the video page, and hidden on settings.
        viewpager_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == POS_VIDEO) {
                    imv_sortby.setVisibility(View.VISIBLE);
                } else {
                    imv_sortby.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The opening page comes from EXTRA_TAB, for example EXTRA_TAB_SETTING, and defaults to
        // the video page. It is set after the listeners so the sort icon follows it.
        viewpager_home.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, POS_VIDEO));

    }

    /**
     * The four toolbar icons all route to onClick, which switches on the view id; which of them
     * are visible is set elsewhere.
     */
    private void setEventView() {
        imv_sortby.setOnClickListener(this);

        imv_btn_back.setOnClickListener(this);
        imv_btn_delete.setOnClickListener(this);
        imv_btn_select_all.setOnClickListener(this);

    }

    /**
     * Moves the permission chain forward. Overlay: a grant starts MainService; a refusal on
     * Android M or later reopens the overlay dialog while drawing overlays is still not allowed,
     * and otherwise starts the service anyway, then shows a message. Audio: a refusal only adds a
     * message, then the overlay check runs. Storage: a grant goes on to the audio check, while a
     * refusal calls onPermission, which asks for storage again. A missing fullAccess extra counts
     * as a refusal.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(OnPermissionDialog.ACTION_PERMISSION_OVERLAY_PERMISSION)){
                boolean fullAccess = intent.getBooleanExtra("fullAccess", false);
                if(!fullAccess){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            onShowDialogPermissionOverlays();
                        } else {
                            Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                            intentService.setAction(RecordingAction.RECORDING_OPEN);
                            startService(intentService);
                        }
                    } else {
                        Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                        intentService.setAction(RecordingAction.RECORDING_OPEN);
                        startService(intentService);
                    }

                    CommonUtils.showMessage(MainActivity.this, "No Permission Overlays");
                }else {
                    Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                    intentService.setAction(RecordingAction.RECORDING_OPEN);
                    startService(intentService);
                }
            }else if(intent.getAction().equals(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO)){
                boolean fullAccess = intent.getBooleanExtra("fullAccess", false);
                if (!fullAccess) {
                    CommonUtils.showMessage(MainActivity.this, "No Permission Record audio");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        onShowDialogPermissionOverlays();
                    } else {
                        Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                        intentService.setAction(RecordingAction.RECORDING_OPEN);
                        startService(intentService);
                    }
                } else {
                    Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                    intentService.setAction(RecordingAction.RECORDING_OPEN);
                    startService(intentService);
                }

            }else if(intent.getAction().equals(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION)){
                boolean fullAccess = intent.getBooleanExtra("fullAccess", false);
                if(fullAccess){
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        onShowDialogPermissionAudioRecord();
                    } else {
                        onPermission();
                    }
                }else{
                    onPermission();
                    CommonUtils.showMessage(MainActivity.this, "No Permission write external");
                }
            }

        }
    };

    /**
     * Checks storage, then audio, then (on Android M and later only) overlays, and stops at the
     * first one missing. When nothing is missing, MainService is started with RECORDING_OPEN;
     * below M there is no overlay check. Each stop is resumed through onRequestPermissionsResult
     * or mMessageReceiver.
     */
    private void onPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            onShowDialogPermissionWriteStore();
        }else if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            onShowDialogPermissionAudioRecord();
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    onShowDialogPermissionOverlays();
                } else {
                    Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                    intentService.setAction(RecordingAction.RECORDING_OPEN);
                    startService(intentService);
                }
            }else{
                Intent intentService = new Intent(SRApp.getInstance(), MainService.class);
                intentService.setAction(RecordingAction.RECORDING_OPEN);
                startService(intentService);
            }
        }
    }

    /**
     * Drawing over other apps is a special permission that requestPermissions cannot grant, so the
     * user is sent to OnPermissionDialog with the overlay dialog key.
     */
    private void onShowDialogPermissionOverlays() {
        Intent intent = new Intent(this, OnPermissionDialog.class);
        intent.putExtra(OnPermissionDialog.KEY_DIALOG, OnPermissionDialog.DIALOG_DRAW_OVERLAYS);
        startActivity(intent);
    }
    /**
     * Shows the system prompt; the answer comes back in onRequestPermissionsResult under
     * REQUEST_CODE_WRITE_EXTERNAL_PERMISSION.
     */
    private void onShowDialogPermissionWriteStore() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_WRITE_EXTERNAL_PERMISSION);
    }

    /**
     * Shows the system prompt; the answer comes back in onRequestPermissionsResult under
     * REQUEST_CODE_AUDIO_RECORD_PERMISSION.
     */
    private void onShowDialogPermissionAudioRecord() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_CODE_AUDIO_RECORD_PERMISSION);
    }

    /**
     * Reads the current permission state rather than grantResults, so a request that ends with
     * empty results is still handled. A refusal opens OnPermissionDialog with the matching dialog
     * key, and a grant sends fullAccess=true to mMessageReceiver to continue the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_PERMISSION: {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) {
                    Intent intent = new Intent(this, OnPermissionDialog.class);
                    intent.putExtra(OnPermissionDialog.KEY_DIALOG, OnPermissionDialog.DIALOG_WRITE_STORAGE);
                    startActivity(intent);
                }else  if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent();
                    intent.setAction(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                    intent.putExtra("fullAccess", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                else{
                    Intent intent=new Intent();
                    intent.setAction(OnPermissionDialog.ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            }
            case REQUEST_CODE_AUDIO_RECORD_PERMISSION: {
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_DENIED) {
                    Intent intent = new Intent(this, OnPermissionDialog.class);
                    intent.putExtra(OnPermissionDialog.KEY_DIALOG, OnPermissionDialog.DIALOG_AUDIO_RECORD);
                    startActivity(intent);
                }else  if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent();
                    intent.setAction(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO);
                    intent.putExtra("fullAccess", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // LocalBroadcastManager.sendBroadcast delivers later on the main thread, so
                    // the audio source is already set to the environment source when
                    // mMessageReceiver goes on to start MainService.
                    SRApp.getInstance().getAppConfig().setAudioSource(AudioResource.ST_AUDIO_RESOURCE_ENVIRONMENT);
                }
                else{
                    Intent intent=new Intent();
                    intent.setAction(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
