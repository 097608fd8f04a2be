/*
 * Holds the main preference name and the app name used in storage folder paths.
 */
package com.valsaro.screenrecorder;

public class Constants {
  public static final String MAIN_PREF = "pref.main";

  public static final String APP_NAME = "ScreenRecorder";
}
