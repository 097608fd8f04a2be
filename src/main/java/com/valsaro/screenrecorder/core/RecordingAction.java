/*
 * Groups the string action names for recording commands: request, open, pause, resume, screenshot,
 * start and stop. SOURCE retention keeps the annotation out of compiled classes.
 */
package com.valsaro.screenrecorder.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RecordingAction {

    String RECORDING_REQUEST = "recording.request";
    String RECORDING_OPEN = "recording.open";
    String RECORDING_PAUSE = "recording.pause";
    String RECORDING_RESUME = "recording.resume";
    String RECORDING_SCREENSHOT = "recording.screenshot";
    String RECORDING_START = "recording.start";
    String RECORDING_STOP = "recording.stop";

}
