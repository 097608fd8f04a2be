/*
 * Reads and writes the recording settings (resolution, quality, audio source, shake-to-stop,
 * hidden record window, countdown, video folder) through the shared PrefManager, falling back to
 * fixed defaults when a key has never been set. Each getInstance call builds a new object, but
 * every instance reads the same PrefManager taken from SRApp, so a value set through one instance
 * is seen by the others. The constructor needs SRApp.onCreate to have stored the app instance and
 * its PrefManager first. The screenshot folder is not stored and always comes back as the built-in
 * default.
 */
package com.valsaro.screenrecorder;

import android.content.Context;
import android.os.Environment;

import com.valsaro.screenrecorder.core.PrefManager;
import com.valsaro.screenrecorder.core.typecheck.AudioResource;
import com.valsaro.screenrecorder.core.typecheck.VideoQuality;
import com.valsaro.screenrecorder.core.typecheck.VideoResolution;

import java.io.File;

public class AppConfig {
  private static final String APP_DIR_NAME = Constants.APP_NAME;

  private static final String KEY_VIDEO_LOCATION = "ST.KEY.VIDEO.LOCATION";
  private static final String KEY_VIDEO_RESOLUTION = "ST.KEY.VIDEO.RESOLUTION";
  private static final String KEY_VIDEO_QUALITY = "ST.KEY.VIDEO.QUALITY";
  private static final String KEY_AUDIO_RESOURCE = "ST.KEY.AUDIO.RESOURCE";
  private static final String KEY_SHAKE_TO_STOP = "ST.KEY.SHAKE.TO.STOP";
  private static final String KEY_HIDE_RECORD_WINDOW = "ST.KEY.HIDE.RECORD.WINDOW";
  private static final String KEY_SCREENSHOT_LOCATION = "ST.KEY.SCREENSHOT.LOCATION";
  private static final String KEY_COUNTDOWN = "ST.KEY.COUNTDOWN";


  /**
   * Built once when the class loads: the public Movies directory, then the app name, then a
   * "videos" folder.
   */
  private static final String DEFAULT_VIDEO_LOCATION = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + APP_DIR_NAME + File.separator + "videos";

  private Context context;
  private PrefManager prefManager;
  private static final int DEFAULT_VIDEO_RESOLUTION = VideoResolution.ST_VIDEO_RESOLUTION_720;
  private static final int DEFAULT_VIDEO_QUALITY = VideoQuality.ST_VIDEO_QUALITY_AUTO;
  private static final int DEFAULT_AUDIO_RESOURCE = AudioResource.ST_AUDIO_RESOURCE_ENVIRONMENT;
  /**
   * Stored as an int rather than a boolean; zero is what a fresh install reads.
   */
  private static final int DEFAULT_SHAKE = 0;
  private static final boolean DEFAULT_HIDE_BUBBLE = false;
  private static final int DEFAULT_COUNTDOWN = 3;
  /**
   * Screenshots also go under the public Movies directory, not Pictures, in a "screenshots" folder
   * beside the videos.
   */
  private static final String DEFAULT_SCREENSHOT_LOCATION = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + APP_DIR_NAME + File.separator + "screenshots";

  private AppConfig(Context context) {
    this.context = context;
    // SRApp.getInstance() is null until SRApp.onCreate runs, so building an AppConfig before that
    // throws a NullPointerException here.
    prefManager = SRApp.getInstance().getPrefManager();
  }

  /**
   * No caching: every call makes a new object, which is cheap because all state lives in the
   * PrefManager.
   */
  public static AppConfig getInstance(Context context) {
    return new AppConfig(context);
  }

  // Get
  public int getVideoResolution() {
    return prefManager.getInt(KEY_VIDEO_RESOLUTION, DEFAULT_VIDEO_RESOLUTION);
  }

  /**
   * Maps a resolution constant to a 16:9 frame width, so the 720 constant gives 1280; any value
   * not listed keeps the starting 1920.
   */
  public int getWidthFromVideoResolution(int videoResolution) {
    int width = 1920;
    switch (videoResolution) {
      case VideoResolution.ST_VIDEO_RESOLUTION_240:
        width = 426;
        break;
      case VideoResolution.ST_VIDEO_RESOLUTION_360:
        width = 640;
        break;
      case VideoResolution.ST_VIDEO_RESOLUTION_480:
        width = 854;
        break;
      case VideoResolution.ST_VIDEO_RESOLUTION_540:
        width = 960;
        break;
      case VideoResolution.ST_VIDEO_RESOLUTION_720:
        width = 1280;
        break;
      case VideoResolution.ST_VIDEO_RESOLUTION_1080:
        width = 1920;
        break;
    }
    return width;
  }

  /**
   * The height is the resolution value itself, returned unchanged, so width and height come from
   * the same argument.
   */
  public int getHeightFromVideoResolution(int videoResolution) {
    return videoResolution;
  }

  public int getVideoQuality() {
    return prefManager.getInt(KEY_VIDEO_QUALITY, DEFAULT_VIDEO_QUALITY);
  }

  public String getVideoLocation() {
    return prefManager.getString(KEY_VIDEO_LOCATION, DEFAULT_VIDEO_LOCATION);
  }

  public int getAudioSource() {
    return prefManager.getInt(KEY_AUDIO_RESOURCE, DEFAULT_AUDIO_RESOURCE);
  }

  public int getShake() {
    return prefManager.getInt(KEY_SHAKE_TO_STOP, DEFAULT_SHAKE);
  }

  public boolean getHide() {
    return prefManager.getBoolean(KEY_HIDE_RECORD_WINDOW, DEFAULT_HIDE_BUBBLE);
  }

  public int getCountdown() {
    return prefManager.getInt(KEY_COUNTDOWN, DEFAULT_COUNTDOWN);
  }

  // Set
  public void setVideoResolution(int videoResolution) {
    prefManager.setInt(KEY_VIDEO_RESOLUTION, videoResolution);
  }

  public void setVideoQuality(int videoQuality) {
    prefManager.setInt(KEY_VIDEO_QUALITY, videoQuality);
  }

  public void setVideoLocation(String videoLocation) {
    prefManager.setString(KEY_VIDEO_LOCATION, videoLocation);
  }

  public void setAudioSource(int audioSource) {
    prefManager.setInt(KEY_AUDIO_RESOURCE, audioSource);
  }

  public void setShake(int shake) {
    prefManager.setInt(KEY_SHAKE_TO_STOP, shake);
  }

  public void setHide(boolean isHide) {
    prefManager.setBoolean(KEY_HIDE_RECORD_WINDOW, isHide);
  }

  public void setCountdown(int countdown) {
    prefManager.setInt(KEY_COUNTDOWN, countdown);
  }

  /**
   * Ignores stored preferences and always returns the fixed default path.
   */
  public String getScreenshotLocation() {
    return DEFAULT_SCREENSHOT_LOCATION;
  }
}
