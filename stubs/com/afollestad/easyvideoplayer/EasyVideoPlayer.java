// Stand-in for EasyVideoPlayer: a video surface played by android.media.MediaPlayer, with a plain
// play/pause button and a seek bar below it. Reports to its EasyVideoCallback as the video prepares,
// starts, pauses, completes or fails.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {
    private static final int PROGRESS_INTERVAL_MS = 200;

    private final LinearLayout controls;
    private final Button btnPlayPause;
    private final SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private EasyVideoCallback callback;
    private Uri source;
    private boolean prepared;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        btnPlayPause = new Button(context);
        btnPlayPause.setText("Play");
        btnPlayPause.setOnClickListener(view -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        });
        controls.addView(btnPlayPause);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        controls.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    /** Prepares the video at source; onPrepared or onError follows. */
    public void setSource(Uri source) {
        this.source = source;
        prepared = false;
        removeCallbacks(progressUpdater);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            mediaPlayer.reset();
        }
        if (callback != null) {
            callback.onPreparing(this);
        }
        try {
            mediaPlayer.setDataSource(getContext(), source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            mediaPlayer.seekTo(positionMs);
            seekBar.setProgress(positionMs);
        }
    }

    public void start() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        btnPlayPause.setText("Pause");
        post(progressUpdater);
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        btnPlayPause.setText("Play");
        removeCallbacks(progressUpdater);
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    /** Stops playback; the video must be set or reset again before it plays. */
    public void stop() {
        if (!prepared) {
            return;
        }
        mediaPlayer.stop();
        prepared = false;
        btnPlayPause.setText("Play");
        removeCallbacks(progressUpdater);
    }

    /** Prepares the same video again from its start. */
    public void reset() {
        if (source != null) {
            btnPlayPause.setText("Play");
            seekBar.setProgress(0);
            setSource(source);
        }
    }

    public void release() {
        prepared = false;
        removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void hideControls() {
        controls.setVisibility(GONE);
    }

    public void disableControls() {
        btnPlayPause.setEnabled(false);
        seekBar.setEnabled(false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        seekBar.setMax(mp.getDuration());
        if (callback != null) {
            callback.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        btnPlayPause.setText("Play");
        removeCallbacks(progressUpdater);
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        removeCallbacks(progressUpdater);
        if (callback != null) {
            callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            callback.onBuffering(percent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && prepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * This stub ignores touches on the seek bar, unlike EasyVideoPlayer, which pauses playback
     * while the bar is dragged and resumes it afterwards.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * This stub leaves size changes unhandled, unlike EasyVideoPlayer, which refits the video's
     * aspect ratio here.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
