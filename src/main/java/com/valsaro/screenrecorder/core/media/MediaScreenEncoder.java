/*
 * Records the screen by letting a MediaProjection draw a VirtualDisplay straight into the input
 * surface of an AVC encoder. prepare builds the codec, surface and display, and the base class
 * drains the encoded output into the muxer. On stop, end of input is signalled on the surface.
 * release then tears down the display, surface and projection before the codec.
 */
package com.valsaro.screenrecorder.core.media;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;

/**
 * Encodes the screen: a video/avc encoder whose input surface receives a VirtualDisplay of the
 * projection at the given size.
 */
public class MediaScreenEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Asks for a key frame every second.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final MediaProjection mMediaProjection;
    private final int mWidth;
    private final int mHeight;
    private final int mDensity;
    private final int mBitRate;
    private final int mFrameRate;
    private Surface mSurface;
    private VirtualDisplay mVirtualDisplay;

    public MediaScreenEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener,
        final MediaProjection projection, final int width, final int height, final int density,
        final int bitrate, final int frameRate) {
        super(muxer, listener);
        mMediaProjection = projection;
        mWidth = width;
        mHeight = height;
        mDensity = density;
        mBitRate = bitrate;
        mFrameRate = frameRate;
    }

    @Override
    void prepare() throws IOException {
        final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        // Android 14 refuses a capture from a projection that has no callback registered.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
        }, null);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder", mWidth, mHeight,
            mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
        mListener.onPrepared(this);
    }

    /**
     * Frames dropped while paused may include the key frame the next ones depend on.
     */
    @Override
    void resumeRecording() {
        // The field is read once into a local because release, on the drain thread, sets
        // mMediaCodec to null.
        final MediaCodec codec = mMediaCodec;
        if (codec != null) {
            final Bundle params = new Bundle();
            // Requests a key frame at once, so the first frame kept after the resume can be
            // decoded.
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
        }
    }

    @Override
    protected void signalEndOfInputStream() {
        // With surface input the codec cannot take an empty end-of-stream buffer, so this flags
        // end of input on the codec instead; run calls it once after a stop request.
        mMediaCodec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        // The display is released before its surface, so nothing draws into a surface that has
        // already been released.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mMediaProjection.stop();
        super.release();
    }
}
