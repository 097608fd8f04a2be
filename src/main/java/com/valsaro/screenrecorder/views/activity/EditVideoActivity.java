/*
 * Reads the video's length into two seek bars that share one millisecond scale and lets the user
 * move both while the player follows. It then hands the chosen range to a background task, which
 * runs the static trim copy and reports back on the main thread. The path extra is read once in
 * onCreate and used for the duration, for playback and for the output name. The save button stays
 * disabled while a trim runs and is enabled again only when the trim fails.
 */
package com.valsaro.screenrecorder.views.activity;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Trims the video at the KEY_PATH extra: the part between the two seek bars (milliseconds) is
 * copied, without re-encoding, to a new .mp4 in the same folder. RESULT_OK only after a save.
 */
public class EditVideoActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra holding a plain file path, not a URI; it is wrapped with Uri.fromFile for
     * playback.
     */
    public static final String KEY_PATH = "KEY_PATH";

    @BindView(R.id.player)
    EasyVideoPlayer player;
    @BindView(R.id.tv_start_edit)
    TextView tvStart;
    @BindView(R.id.sb_start_edit)
    SeekBar sbStart;
    @BindView(R.id.tv_end_edit)
    TextView tvEnd;
    @BindView(R.id.sb_end_edit)
    SeekBar sbEnd;
    @BindView(R.id.btn_save_edit)
    Button btnSave;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        ButterKnife.bind(this);
        path = getIntent().getStringExtra(KEY_PATH);
        // Both bars run from 0 to the duration in milliseconds. A length that cannot be read gives
        // 0, which leaves both bars at 0, so save refuses.
        int duration = readDuration(path);
        sbStart.setMax(duration);
        sbEnd.setMax(duration);
        // The end bar starts at the far right, so the default range is the whole video.
        sbEnd.setProgress(duration);
        showTimes();
        // Listeners are attached after the first progress values are set, so those setup calls
        // never reach onProgressChanged; showTimes is called by hand instead.
        sbStart.setOnSeekBarChangeListener(this);
        sbEnd.setOnSeekBarChangeListener(this);
        btnSave.setOnClickListener(view -> save());
        player.setSource(Uri.fromFile(new File(path)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops playback while the screen is not in front; release in onDestroy frees the
        // player for good.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    /**
     * Returns the duration metadata in milliseconds. It returns 0 when the file cannot be opened,
     * has no duration, or holds a value that is not a number, because NumberFormatException is a
     * RuntimeException.
     */
    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release is declared to throw IOException; swallowing it keeps the duration already
            // computed as the returned value.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    private void showTimes() {
        // Both labels are rewritten whenever either bar changes. Progress is in milliseconds, so
        // 65000 shows 01:05.
        tvStart.setText(getString(R.string.edit_start, StringUtils.formatTimeMediaWithTotalMillisecond(sbStart.getProgress())));
        tvEnd.setText(getString(R.string.edit_end, StringUtils.formatTimeMediaWithTotalMillisecond(sbEnd.getProgress())));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showTimes();
        // Only user drags move the playback position, and only once the player is prepared; each
        // bar seeks the player to its own value.
        if (fromUser && player.isPrepared()) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void save() {
        // Equal values are refused as well, so the range is never empty. Start 5000 with end 5000
        // shows the toast.
        if (sbEnd.getProgress() <= sbStart.getProgress()) {
            Toast.makeText(this, R.string.edit_end_not_after_start, Toast.LENGTH_SHORT).show();
            return;
        }
        File source = new File(path);
        // Only a lower-case .mp4 ending is stripped. For example, clip.MP4 keeps its ending and
        // becomes clip.MP4_edit_<millis>.mp4.
        String name = source.getName().replaceFirst("\\.mp4$", "");
        // The millisecond timestamp gives saves made at different moments different names in the
        // same folder.
        File target = new File(source.getParent(), name + "_edit_" + System.currentTimeMillis() + ".mp4");
        // Disabled before the task starts so a second tap cannot start a second trim; only a
        // failed trim enables it again.
        btnSave.setEnabled(false);
        // Bar values are milliseconds and the extractor works in microseconds, hence the factor
        // 1000. The long literal keeps the product from overflowing int.
        new TrimTask(path, target, sbStart.getProgress() * 1000L, sbEnd.getProgress() * 1000L).execute();
    }

    /**
     * Copies every track's samples from startUs to endUs. The copy begins at the key frame at or
     * before startUs, since frames are not re-encoded; times are shifted to start at 0.
     */
    private static void trim(String source, String target, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the index the muxer gives that track.
            int[] tracks = new int[extractor.getTrackCount()];
            // The buffer must hold the largest sample of any track, so it grows to the biggest
            // KEY_MAX_INPUT_SIZE found, with 1 MiB as the floor.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                // Every track is selected, so readSampleData returns the samples of all tracks
                // interleaved.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The muxer must be started after all addTrack calls and before the first
            // writeSampleData.
            muxer.start();
            // Seeking to the previous sync sample means the copy can begin before startUs, so the
            // output may be slightly longer than the chosen range.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // -1 marks that no sample has been read yet; the first sample's time becomes zero on
            // the output timeline.
            long firstUs = -1;
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // A negative size means no samples are left. The first sample past endUs ends the
                // copy for all tracks at once.
                if (size < 0 || timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                // Samples of another track that are earlier than the first kept sample are
                // skipped, so no negative time is written. With a first sample at 2000000, a
                // sample at 1990000 is dropped.
                if (timeUs >= firstUs) {
                    // SAMPLE_FLAG_PARTIAL_FRAME would read as BUFFER_FLAG_END_OF_STREAM: only the sync flag is passed on.
                    boolean sync = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                    info.set(0, size, timeUs - firstUs, sync ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                }
                extractor.advance();
            }
            // stop finishes the MP4 and is reached only when the loop ends without an exception;
            // finally releases both objects in every case.
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * Runs trim off the main thread and applies the outcome in onPostExecute on the main thread.
     * As an inner class it reaches the activity for setResult, finish and the button.
     */
    private class TrimTask extends AsyncTask<Void, Void, Boolean> {
        private final String source;
        private final File target;
        private final long startUs, endUs;

        TrimTask(String source, File target, long startUs, long endUs) {
            this.source = source;
            this.target = target;
            this.startUs = startUs;
            this.endUs = endUs;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                trim(source, target.getAbsolutePath(), startUs, endUs);
                return true;
            } catch (Exception e) {
                // A failed trim deletes any partly written output, so only complete copies stay
                // beside the source.
                target.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (saved) {
                // RESULT_OK tells the caller a new file was written; a failure keeps the activity
                // open for another try.
                setResult(RESULT_OK);
                finish();
            } else {
                btnSave.setEnabled(true);
                Toast.makeText(EditVideoActivity.this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
