/*
 * Shows a just-finished recording in a dialog-styled activity. It reads the video path and title
 * from the launching intent and loads the path into an embedded player after a delay. From there
 * the user can play or pause, share, delete, open a full-screen player or open the main screen.
 * isPlay holds the play state, and isHideControl records whether the play button and extra
 * controls have faded out; the fade helpers set that flag when their animations end and the tap
 * handler reads it. A shared Handler runs a delayed hide task during playback. The player
 * callbacks reveal the controls once the source is prepared and reset them when playback
 * completes.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdSize;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.ads.AdsUtil;
import com.valsaro.screenrecorder.core.typecheck.FontResource;
import com.valsaro.screenrecorder.service.MainService;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.util.FontUtils;
import com.valsaro.screenrecorder.views.activity.MainActivity;
import com.valsaro.screenrecorder.views.activity.PlayerVideoActivity;

import java.io.File;

/**
 * Implements EasyVideoCallback so the player can report preparation and completion back into the
 * control logic below.
 */
public class RecordingFinishedDialog extends AppCompatActivity implements EasyVideoCallback {
    @BindView(R.id.player)
    EasyVideoPlayer player;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.adContainer)
    LinearLayout adContainer;
    @BindView(R.id.btnClose)
    AppCompatImageButton btnClose;
    @BindView(R.id.btnShare)
    AppCompatImageButton btnShare;
    @BindView(R.id.btnGalaxy)
    AppCompatImageButton btnGalaxy;
    @BindView(R.id.btnRemove)
    AppCompatImageButton btnRemove;
    @BindView(R.id.btnZoom)
    AppCompatImageButton btnZoom;
    @BindView(R.id.btnPlay)
    AppCompatImageButton btnPlay;
    @BindView(R.id.lnLayoutPlayer)
    RelativeLayout lnLayoutPlayer;
    @BindView(R.id.lnLayoutControl)
    LinearLayout lnLayoutControl;
    @BindView(R.id.lnLayoutControlMore)
    LinearLayout lnLayoutControlMore;

    // Key for extra
    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    /**
     * Path and title from the intent, replaced with empty strings when the extras lack them, so
     * later code never sees null.
     */
    private String PATH_VIDEO = "";
    private String TITLE_VIDEO = "";
    /**
     * True between doPlayVideo and doPauseVideo; decides whether the play button pauses or starts,
     * and whether a tap schedules an auto-hide.
     */
    private Boolean isPlay = false;
    /**
     * Changes only when a fade animation ends, so during a 300 ms fade it still holds the previous
     * state.
     */
    private Boolean isHideControl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recording_finished);
        // Binding must come before onGetIntent and the setup calls, because they all use the bound
        // views.
        ButterKnife.bind(this);
        onGetIntent();
        player.setCallback(this);
        setupFonts();
        setupLayout();
        addEvents();
        // The main control bar stays gone until onPrepared fades it in, so none of its buttons can
        // act before the source is ready.
        lnLayoutControl.setVisibility(View.GONE);
        AdsUtil.getInstance().showNativeAds(adContainer,
                NativeAdView.Type.HEIGHT_120, AdsUtil.getInstance().fb_native,
                new AdSize(300, 150), AdsUtil.getInstance().admob_native_preview);
        // Tells local listeners of MainService.ACTION_NEW_VIDEO that a new video exists as soon as
        // this screen opens.
        LocalBroadcastManager.getInstance(RecordingFinishedDialog.this).sendBroadcast(new Intent(MainService.ACTION_NEW_VIDEO));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, for example from the full-screen player opened by zoom, the prepared video
        // goes back to its start, the play button and extra controls are shown again and the
        // hidden flag is cleared.
        if (player.isPrepared()) {
            player.seekTo(0);
            showView(btnPlay);
            showView(lnLayoutControlMore);
            isHideControl = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and drops any pending hide task so it cannot run against the views
        // of a destroyed activity.
        player.release();
        handler.removeCallbacks(runnableHideControl);
        handler = null;
    }

    private void setupFonts() {
        tvTitle.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
    }

    private void setupLayout() {
        // The player's own controls are hidden and disabled so that only this activity's buttons
        // drive playback.
        player.hideControls();
        player.disableControls();
    }

    private void addEvents() {
        addEventPlay();
        addEventShare();
        addEventRemove();
        addEventGalaxy();
        addEventZoom();
        addEventClose();
        addEventTabVideo();
    }

    private void addEventPlay() {
        btnPlay.setOnClickListener(view -> {
            if (!isPlay) {
                doPlayVideo();
            } else {
                doPauseVideo();
            }
        });
    }

    /**
     * Swaps the icon to pause, starts playback and fades out the play button and extra controls;
     * once the fade ends isHideControl becomes true, so a later tap on the player can bring them
     * back.
     */
    private void doPlayVideo() {
        btnPlay.setImageResource(R.drawable.ic_btn_pause_2);
        player.start();
        isPlay = true;
        hiddenView(btnPlay);
        hiddenView(lnLayoutControlMore);
    }

    /**
     * Reverses doPlayVideo and also cancels any pending auto-hide, because a paused video keeps
     * its controls on screen; the zoom button and onCompletion reuse it.
     */
    private void doPauseVideo() {
        btnPlay.setImageResource(R.drawable.ic_btn_play_2);
        player.pause();
        isPlay = false;
        showView(btnPlay);
        showView(lnLayoutControlMore);
        handler.removeCallbacks(runnableHideControl);
    }

    private void addEventShare() {
        btnShare.setOnClickListener(view -> {
            File f = new File(PATH_VIDEO);

            Uri uri = Uri.parse("file://" + f.getAbsolutePath());

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "Share Video"));
        });
    }

    private void addEventZoom() {
        btnZoom.setOnClickListener(view -> {
            // Pauses first so the embedded video is not left playing behind the full-screen
            // player; when the user returns, onResume rewinds it to the start.
            doPauseVideo();
            Intent intent = new Intent(RecordingFinishedDialog.this
                    , PlayerVideoActivity.class);
            // Passes the title and path under this class's extra keys.
            intent.putExtra(EXTRA_KEY_TITLE, TITLE_VIDEO);
            intent.putExtra(EXTRA_KEY_PATH, PATH_VIDEO);
            startActivity(intent);
        });
    }

    private void addEventRemove() {
        btnRemove.setOnClickListener(view -> {
            showDialogDelete();
        });
    }

    private void addEventGalaxy() {
        btnGalaxy.setOnClickListener(view -> {
            Intent intent = new Intent(RecordingFinishedDialog.this
                    , MainActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Asks for confirmation before deleting; only the positive button changes anything.
     */
    private void showDialogDelete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder
                .setMessage(R.string.dialog_title_remove_video);
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The broadcast and the message go out first, then the file at PATH_VIDEO
                        // is deleted and the activity finishes.
                        LocalBroadcastManager.getInstance(RecordingFinishedDialog.this).sendBroadcast(new Intent(MainService.ACTION_NEW_VIDEO));
                        CommonUtils
                                .showMessage(RecordingFinishedDialog.this,
                                        "Delete video");
                        File f = new File(PATH_VIDEO);
                        f.delete();
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The button colours are set in onShow because an AlertDialog's buttons exist only after
        // it is shown, and getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
            }
        });
        alertDialog.show();
    }

    private void addEventClose() {
        btnClose.setOnClickListener(view -> {
            // Stops playback before finishing so the video does not keep playing while the
            // activity closes.
            player.stop();
            finish();
        });
    }

    /**
     * A tap on the player area does nothing unless the controls are hidden. If they are hidden and
     * video is playing, they fade in and a hide task is queued for 1500 ms later: tap at t=0,
     * fully visible by 300 ms, fade-out starts at 1500 ms and ends near 1800 ms. While the video
     * is paused, the controls simply stay shown.
     */
    private void addEventTabVideo() {
        lnLayoutPlayer.setOnClickListener(view -> {
            if (isHideControl) {
                showView(btnPlay);
                showView(lnLayoutControlMore);
                if (isPlay) {
                    handler.postDelayed(runnableHideControl, 1500);
                }
            }
        });
    }

    private void onGetIntent() {
        Intent i = getIntent();
        // getString returns null when the key is absent, which the check below turns into an empty
        // string.
        PATH_VIDEO = i.getExtras().getString(EXTRA_KEY_PATH);
        if (PATH_VIDEO == null) {
            PATH_VIDEO = "";
        }
        TITLE_VIDEO = i.getExtras().getString(EXTRA_KEY_TITLE);
        if (TITLE_VIDEO == null) {
            TITLE_VIDEO = "";
        }
        tvTitle.setText(TITLE_VIDEO);
        // The source is posted on the player's own queue 3000 ms later, so preparation, and with
        // it onPrepared, happens only after that delay.
        player.postDelayed(() -> {
            player.setSource(Uri.parse(PATH_VIDEO));
        }, 3000);
    }

    /**
     * Shared by the tap handler, doPauseVideo and onDestroy, which post and cancel
     * runnableHideControl on it.
     */
    Handler handler = new Handler();

    Runnable runnableHideControl = new Runnable() {
        @Override
        public void run() {
            // Removing its own pending posts means that several quick taps, each of which queues
            // this task, lead to a single hide.
            handler.removeCallbacks(this);
            hiddenView(btnPlay);
            hiddenView(lnLayoutControlMore);
        }
    };


    /**
     * Fades the view to transparent over 300 ms, then sets it GONE so it stops taking space and
     * touches, and marks the controls as hidden.
     */
    private void hiddenView(final View view) {
        view.animate().setDuration(300).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                isHideControl = true;
            }
        });
    }

    private void showView(final View view) {
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 before animating so the fade always starts from transparent, even
        // when the view is already visible.
        view.setAlpha(0f);
        view.animate().setDuration(300).alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHideControl = false;
            }
        });
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        CommonUtils.log("onStarted");
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        CommonUtils.log("onPaused");
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        CommonUtils.log("onPreparing");
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        CommonUtils.log("onPrepared");
        // Reveals the control bar hidden in onCreate once the source is ready to play.
        showView(lnLayoutControl);
    }

    @Override
    public void onBuffering(int percent) {
        CommonUtils.log("onBuffering");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        CommonUtils.log("onError");
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        CommonUtils.log("onCompletion");
        // Reuses the pause path at the end of playback to restore the play icon and controls and
        // to set isPlay false, so the next press starts playback again.
        doPauseVideo();
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        CommonUtils.log("onRetry");
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        CommonUtils.log("onSubmit");
    }

}
