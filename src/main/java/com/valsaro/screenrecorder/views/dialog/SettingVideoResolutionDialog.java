/*
 * Activity that shows one of four settings as a radio-button dialog and saves the choice to the
 * app config: audio source, video quality, video resolution or countdown. The "dialog_key" extra
 * picks the mode, and it has to be read before setupLayout and the OK handler use it. setupLayout
 * hides every group and shows the one for the mode. It then checks the button matching the stored
 * value and attaches a listener that copies each new selection into that mode's working field. OK
 * writes only that one field back through SRApp's config and closes; Cancel closes without writing
 * anything.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.core.typecheck.AudioResource;
import com.valsaro.screenrecorder.core.typecheck.FontResource;
import com.valsaro.screenrecorder.core.typecheck.TypeDialogSetting;
import com.valsaro.screenrecorder.core.typecheck.VideoQuality;
import com.valsaro.screenrecorder.core.typecheck.VideoResolution;
import com.valsaro.screenrecorder.util.FontUtils;

public class SettingVideoResolutionDialog extends AppCompatActivity {
    /**
     * Extra key whose int value is compared against the TypeDialogSetting constants to pick the
     * mode.
     */
    public static final String KEY_DIALOG = "dialog_key";
    /**
     * Overwritten in onGetIntent before any other use. The starting value is never used.
     */
    private int MODE_DIALOG = TypeDialogSetting.DIALOG_AUDIO_SOURCE;
    /**
     * Working values, one per mode. Only the one for the current mode is loaded from the config
     * and later saved; the other three keep these initial values and are never written.
     */
    private int defaultAudioResource = AudioResource.ST_AUDIO_RESOURCE_NODE;
    private int defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_1;
    private int defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_1080;
    private int defaultCountdown = 0;

    @BindView(R.id.tvTitle) AppCompatTextView tvTitle;
    @BindView(R.id.rdoGroupVideoQuality) RadioGroup rdoGroupVideoQuality;
    @BindView(R.id.rdoVideoQualityAuto) AppCompatRadioButton rdoVideoQualityAuto;
    @BindView(R.id.rdoVideoQuality12) AppCompatRadioButton rdoVideoQuality12;
    @BindView(R.id.rdoVideoQuality8) AppCompatRadioButton rdoVideoQuality8;
    @BindView(R.id.rdoVideoQuality5) AppCompatRadioButton rdoVideoQuality5;
    @BindView(R.id.rdoVideoQuality4) AppCompatRadioButton rdoVideoQuality4;
    @BindView(R.id.rdoVideoQuality3) AppCompatRadioButton rdoVideoQuality3;
    @BindView(R.id.rdoVideoQuality2) AppCompatRadioButton rdoVideoQuality2;
    @BindView(R.id.rdoVideoQuality1) AppCompatRadioButton rdoVideoQuality1;

    @BindView(R.id.rdoGroupVideoResolution) RadioGroup rdoGroupVideoResolution;
    @BindView(R.id.rdoVideoResolution1080) AppCompatRadioButton rdoVideoResolution1080;
    @BindView(R.id.rdoVideoResolution720) AppCompatRadioButton rdoVideoResolution720;
    @BindView(R.id.rdoVideoResolution540) AppCompatRadioButton rdoVideoResolution540;
    @BindView(R.id.rdoVideoResolution480) AppCompatRadioButton rdoVideoResolution480;
    @BindView(R.id.rdoVideoResolution360) AppCompatRadioButton rdoVideoResolution360;
    @BindView(R.id.rdoVideoResolution240) AppCompatRadioButton rdoVideoResolution240;

    @BindView(R.id.rdoGroupCountdown) RadioGroup rdoGroupCountdown;
    @BindView(R.id.rdoCountdownNo) AppCompatRadioButton rdoCountdownNo;
    @BindView(R.id.rdoCountdown10) AppCompatRadioButton rdoCountdown10;
    @BindView(R.id.rdoCountdown5) AppCompatRadioButton rdoCountdown5;
    @BindView(R.id.rdoCountdown3) AppCompatRadioButton rdoCountdown3;

    @BindView(R.id.rdoGroupAudioSource) RadioGroup rdoGroupAudioSource;
    @BindView(R.id.rdoAudioSourceNone) AppCompatRadioButton rdoAudioSourceNone;
    @BindView(R.id.rdoAudioSourceEnvironment) AppCompatRadioButton rdoAudioSourceEnvironment;
    @BindView(R.id.rdoAudioSourceAll) AppCompatRadioButton rdoAudioSourceAll;

    @BindView(R.id.btnOk) AppCompatButton btnOk;
    @BindView(R.id.btnCancel) AppCompatButton btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_video_resolution);
        ButterKnife.bind(this);
        // Must run first, because setupLayout and the OK handler both branch on MODE_DIALOG.
        onGetIntent();
        setupLayout();
        setupFonts();
        addEvent();
    }

    private void addEvent() {
        addEventOk();
        addEventCancel();
    }

    private void addEventOk() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only the working value for the current mode. A mode that matches none of
                // the four branches saves nothing and just closes.
                if ( MODE_DIALOG == TypeDialogSetting.DIALOG_AUDIO_SOURCE ) {
                    SRApp.getInstance().getAppConfig().setAudioSource(defaultAudioResource);
                } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_VIDEO_QUALITY ) {
                    SRApp.getInstance().getAppConfig().setVideoQuality(defaultVideoQuality);
                } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_VIDEO_RESOLUTION ) {
                    SRApp.getInstance().getAppConfig().setVideoResolution(defaultVideoResolution);
                } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_COUNTDOWN) {
                    SRApp.getInstance().getAppConfig().setCountdown(defaultCountdown);
                }
                // Closes in every case, after any config write.
                finish();
            }
        });
    }

    private void addEventCancel() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Branches once on MODE_DIALOG. Each branch sets the title, hides all groups and shows its
     * own, loads the working value from the config and checks the matching button. The
     * checked-change listener is attached only after that first setChecked, so setting up does not
     * fire it, and the working value keeps exactly what was read. If MODE_DIALOG matches no
     * branch, the title, group visibility and working values stay as the layout and field
     * initializers left them.
     */
    private void setupLayout() {

        if ( MODE_DIALOG == TypeDialogSetting.DIALOG_AUDIO_SOURCE ) {
            tvTitle.setText(R.string.audio_source);
            hiddenAll();
            rdoGroupAudioSource.setVisibility(View.VISIBLE);
            defaultAudioResource = SRApp.getInstance().getAppConfig().getAudioSource();
            // audio source 1 leaves every option unchecked
            if ( defaultAudioResource == AudioResource.ST_AUDIO_RESOURCE_NODE ) {
                rdoAudioSourceNone.setChecked(true);
            } else if ( defaultAudioResource != AudioResource.ST_AUDIO_RESOURCE_DEVICE ) {
                if ( defaultAudioResource == AudioResource.ST_AUDIO_RESOURCE_ALL ) {
                    rdoAudioSourceAll.setChecked(true);
                } else {
                    // Any stored value other than the none, device and all constants checks the
                    // environment button.
                    rdoAudioSourceEnvironment.setChecked(true);
                }
            }

            // Maps each button id to its AudioResource constant; an id that is not listed leaves
            // the working value unchanged.
            rdoGroupAudioSource.setOnCheckedChangeListener((radioGroup, i) -> {
                if ( i == R.id.rdoAudioSourceAll ) {
                    defaultAudioResource = AudioResource.ST_AUDIO_RESOURCE_ALL;
                } else if ( i == R.id.rdoAudioSourceEnvironment ) {
                    defaultAudioResource = AudioResource.ST_AUDIO_RESOURCE_ENVIRONMENT;
                } else if ( i == R.id.rdoAudioSourceNone ) {
                    defaultAudioResource = AudioResource.ST_AUDIO_RESOURCE_NODE;
                }
            });

        } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_VIDEO_QUALITY ) {
            tvTitle.setText(R.string.video_quality);
            hiddenAll();
            rdoGroupVideoQuality.setVisibility(View.VISIBLE);
            defaultVideoQuality = SRApp.getInstance().getAppConfig().getVideoQuality();
            if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_AUTO ) {
                rdoVideoQualityAuto.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_12 ) {
                rdoVideoQuality12.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_8 ) {
                rdoVideoQuality8.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_5 ) {
                rdoVideoQuality5.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_4 ) {
                rdoVideoQuality4.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_3 ) {
                rdoVideoQuality3.setChecked(true);
            } else if ( defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_2 ) {
                rdoVideoQuality2.setChecked(true);
            } else {
                // Any value not matched above, including ST_VIDEO_QUALITY_1 itself, checks the
                // rdoVideoQuality1 button.
                rdoVideoQuality1.setChecked(true);
            }
            // Same pattern as the audio group: each button id maps to one VideoQuality constant.
            rdoGroupVideoQuality.setOnCheckedChangeListener((radioGroup, i) -> {
                if (i == R.id.rdoVideoQualityAuto) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_AUTO;
                } else if ( i == R.id.rdoVideoQuality12 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_12;
                } else if ( i == R.id.rdoVideoQuality8 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_8;
                } else if ( i == R.id.rdoVideoQuality5 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_5;
                } else if ( i == R.id.rdoVideoQuality4 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_4;
                } else if ( i == R.id.rdoVideoQuality3 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_3;
                } else if ( i == R.id.rdoVideoQuality2 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_2;
                } else if ( i == R.id.rdoVideoQuality1 ) {
                    defaultVideoQuality = VideoQuality.ST_VIDEO_QUALITY_1;
                }
            });
        } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_VIDEO_RESOLUTION ) {
            tvTitle.setText(R.string.video_resolution);
            hiddenAll();
            rdoGroupVideoResolution.setVisibility(View.VISIBLE);
            defaultVideoResolution = SRApp.getInstance().getAppConfig().getVideoResolution();
            if ( defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_1080 ) {
                rdoVideoResolution1080.setChecked(true);
            } else if ( defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_720 ) {
                rdoVideoResolution720.setChecked(true);
            } else if ( defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_540 ) {
                rdoVideoResolution540.setChecked(true);
            } else if ( defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_480 ) {
                rdoVideoResolution480.setChecked(true);
            } else if ( defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_360 ) {
                rdoVideoResolution360.setChecked(true);
            } else {
                // Any stored value other than the five resolutions listed above checks the 240
                // button.
                rdoVideoResolution240.setChecked(true);
            }

            rdoGroupVideoResolution.setOnCheckedChangeListener((radioGroup, i) -> {
                if ( i == R.id.rdoVideoResolution1080 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_1080;
                } else if ( i == R.id.rdoVideoResolution720 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_720;
                } else if ( i == R.id.rdoVideoResolution540 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_540;
                } else if ( i == R.id.rdoVideoResolution480 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_480;
                } else if ( i == R.id.rdoVideoResolution360 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_360;
                } else if ( i == R.id.rdoVideoResolution240 ) {
                    defaultVideoResolution = VideoResolution.ST_VIDEO_RESOLUTION_240;
                }
            });

        } else if ( MODE_DIALOG == TypeDialogSetting.DIALOG_COUNTDOWN ) {
            tvTitle.setText(R.string.count_down);
            hiddenAll();
            rdoGroupCountdown.setVisibility(View.VISIBLE);
            defaultCountdown = SRApp.getInstance().getAppConfig().getCountdown();
            // The stored countdown is compared as a plain int, and only 0, 3 and 5 check their own
            // buttons.
            if ( defaultCountdown == 0) {
                rdoCountdownNo.setChecked(true);
            } else if ( defaultCountdown == 3 ) {
                rdoCountdown3.setChecked(true);
            } else if ( defaultCountdown == 5 ) {
                rdoCountdown5.setChecked(true);
            } else {
                // Every other value checks the 10 button. For example, a stored 7 shows 10 as
                // checked, but defaultCountdown stays 7, so pressing OK without touching the group
                // writes 7 back.
                rdoCountdown10.setChecked(true);
            }

            // Each selection writes the matching literal, so after any change the working value is
            // 0, 3, 5 or 10.
            rdoGroupCountdown.setOnCheckedChangeListener((radioGroup, i) -> {
                if ( i == R.id.rdoCountdownNo ) {
                    defaultCountdown = 0;
                } else if ( i == R.id.rdoCountdown10 ) {
                    defaultCountdown = 10;
                } else if ( i == R.id.rdoCountdown5 ) {
                    defaultCountdown = 5;
                } else if ( i == R.id.rdoCountdown3 ) {
                    defaultCountdown = 3;
                }
            });
        }
    }

    private void setupFonts() {
        // The title gets the Roboto Bold face, with this activity passed to FontUtils.get as the
        // context.
        tvTitle.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
    }

    private void onGetIntent() {
        Intent intent = getIntent();
        // getInt returns 0 when KEY_DIALOG is absent from the extras bundle, so MODE_DIALOG
        // becomes 0 in that case.
        MODE_DIALOG = intent.getExtras().getInt(KEY_DIALOG);
    }

    /**
     * Hides all four groups so that setupLayout can make exactly one visible. GONE also frees the
     * space the hidden groups took.
     */
    private void hiddenAll() {
        rdoGroupVideoQuality.setVisibility(View.GONE);
        rdoGroupVideoResolution.setVisibility(View.GONE);
        rdoGroupCountdown.setVisibility(View.GONE);
        rdoGroupAudioSource.setVisibility(View.GONE);
    }
}
