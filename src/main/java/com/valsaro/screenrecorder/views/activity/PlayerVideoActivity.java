/*
 * Opens a full-screen window, shows the title from the intent and hands the path extra to the
 * player, which calls back into this activity as it loads. onPrepared is the only callback that
 * acts, and it starts playback, so the video plays as soon as it is ready. The player is paused
 * with the activity and released when the activity is destroyed.
 */
package com.valsaro.screenrecorder.views.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.valsaro.screenrecorder.R;

/**
 * Plays the video at EXTRA_KEY_PATH full screen with the player's own controls, under the
 * EXTRA_KEY_TITLE title.
 */
public class PlayerVideoActivity extends AppCompatActivity implements EasyVideoCallback {

    public static final String EXTRA_KEY_PATH = "EXTRA_KEY_PATH";
    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";

    private EasyVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_video);
        player = findViewById(R.id.player_video);
        TextView tvTitle = findViewById(R.id.tv_title_player_video);
        tvTitle.setText(getIntent().getStringExtra(EXTRA_KEY_TITLE));
        // The callback is registered before the source is set, so this activity is already
        // listening when preparation begins.
        player.setCallback(this);
        player.setSource(Uri.parse(getIntent().getStringExtra(EXTRA_KEY_PATH)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Starts playback once the source is ready; the remaining callbacks are left empty.
        player.start();
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }
}
