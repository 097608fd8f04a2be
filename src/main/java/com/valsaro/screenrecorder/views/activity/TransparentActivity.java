/*
 * Asks the system for screen-capture consent and passes the answer to MainService. onCreate opens
 * the MediaProjection consent screen at once. onActivityResult gets the user's reply and, when it
 * carries data, starts the service with the RECORDING_START action, the result code and the
 * returned extras. The activity finishes in every path, so it only lives as long as the prompt.
 */
package com.valsaro.screenrecorder.views.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.valsaro.screenrecorder.core.RecordingAction;
import com.valsaro.screenrecorder.service.MainService;

public class TransparentActivity extends AppCompatActivity {


    private static final int REQUEST_CODE_SCREEN_CAPTURE = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops a touch outside the window from closing the activity before the consent result
        // comes back.
        this.setFinishOnTouchOutside(false);

        try {
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent screenCaptureIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(screenCaptureIntent, REQUEST_CODE_SCREEN_CAPTURE);
        } catch (Exception e) {
            // If getting or launching the capture intent fails, a toast is shown and the activity
            // closes, because there is nothing else for it to do.
            e.printStackTrace();
            Toast.makeText(this, "This device is unsupported recording", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            // With a null intent no consent data came back, so the service is not started and the
            // activity just finishes.
            if (data != null) {
                Intent intent = new Intent(this, MainService.class);
                intent.setAction(RecordingAction.RECORDING_START);
                intent.putExtra(MainService.EXTRA_RESULT_CODE_REQUEST_RECORDING, resultCode);
                // Copies every extra of the consent result next to the result code, so the service
                // gets both in one intent.
                intent.putExtras(data);
                startService(intent);
            }
            finish();
        }
    }




}
