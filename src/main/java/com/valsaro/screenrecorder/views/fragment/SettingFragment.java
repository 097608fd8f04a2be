/*
 * Shows and edits screen-recording settings held in the app-wide config from SRApp. Views are
 * bound in onCreateView, styled by configLayout and wired by addEvent. setupData then fills labels
 * and switch states from the config on every onResume, so values changed in a chooser activity
 * show up when the user returns. The resolution, quality, audio source and countdown rows each
 * open one chooser activity with a different id, while the shake and hide switches write to the
 * config directly. Choosing an audio source first needs RECORD_AUDIO: a missing grant is
 * requested, and the outcome comes back as a local broadcast that the receiver registered in
 * onCreate turns into opening the chooser.
 */
package com.valsaro.screenrecorder.views.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.core.typecheck.AudioResource;
import com.valsaro.screenrecorder.core.typecheck.FontResource;
import com.valsaro.screenrecorder.core.typecheck.TypeDialogSetting;
import com.valsaro.screenrecorder.core.typecheck.VideoQuality;
import com.valsaro.screenrecorder.core.typecheck.VideoResolution;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.util.FontUtils;
import com.valsaro.screenrecorder.util.ResourceUtils;
import com.valsaro.screenrecorder.views.dialog.OnPermissionDialog;
import com.valsaro.screenrecorder.views.dialog.SettingVideoResolutionDialog;

public class SettingFragment extends Fragment {

    @BindView(R.id.rlLayoutVideoResolution)
    RelativeLayout rlLayoutVideoResolution;
    @BindView(R.id.rlLayoutVideoQuality)
    RelativeLayout rlLayoutVideoQuality;
    @BindView(R.id.rlLayoutAudioResource)
    RelativeLayout rlLayoutAudioResource;
    @BindView(R.id.rlLayoutVideoSource)
    RelativeLayout rlLayoutVideoSource;
    @BindView(R.id.rlLayoutShake)
    RelativeLayout rlLayoutShake;
    @BindView(R.id.rlLayoutHide)
    RelativeLayout rlLayoutHide;
    @BindView(R.id.rlLayoutCountdown)
    RelativeLayout rlLayoutCountdown;

    @BindView(R.id.swShake)
    SwitchCompat swShake;
    @BindView(R.id.swHide)
    SwitchCompat swHide;

    @BindView(R.id.tvResolution)
    AppCompatTextView tvResolution;
    @BindView(R.id.tvQuality)
    AppCompatTextView tvQuality;
    @BindView(R.id.tvCountdown)
    AppCompatTextView tvCountdown;
    @BindView(R.id.tvDesAudio)
    AppCompatTextView tvDesAudio;
    @BindView(R.id.tvDesVideoSource)
    AppCompatTextView tvDesVideoSource;
    @BindView(R.id.tvDesCountdown)
    AppCompatTextView tvDesCountdown;
    @BindView(R.id.tvVideoSetting)
    AppCompatTextView tvVideoSetting;
    @BindView(R.id.tvControlSetting)
    AppCompatTextView tvControlSetting;

    /**
     * Host context captured in onAttach; onCreate, onDestroy and every helper here use it, so none
     * of them may run before onAttach.
     */
    Context mContext;

    /**
     * Matched in onRequestPermissionsResult to pick out the RECORD_AUDIO request made from the
     * audio row.
     */
    private static final int REQUEST_CODE_AUDIO_RECORD_PERMISSION = 22267;
    /**
     * Set when the audio row starts a permission request, so that a later granted broadcast opens
     * the audio chooser only for that tap; the receiver clears it after any broadcast of its
     * action.
     */
    private boolean isChooseSource = false;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so the receiver lives until onDestroy
        // and survives view rebuilds; it listens on the process-local LocalBroadcastManager, not
        // system-wide.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep delivering to
        // this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        /**
         * setting layout view
         */
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        /**
         * bind view
         */
        ButterKnife.bind(this, view);
        /**
         * setup switch tint and fonts
         */
        configLayout();
        /**
         * add event view
         */
        addEvent();

        CommonUtils.getScreenWidth(mContext);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so labels reflect choices saved while a chooser or
        // permission activity was in front.
        setupData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupData() {
        // Without RECORD_AUDIO, the stored audio source is forced to the none value before it is
        // read, so a revoked grant shows none even if the config held another source.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            SRApp.getInstance().getAppConfig().setAudioSource(AudioResource.ST_AUDIO_RESOURCE_NODE);
        }

        int defaultAudioResource = SRApp.getInstance().getAppConfig().getAudioSource();
        // Any value other than the three named ones falls through to the environment label.
        if (defaultAudioResource == AudioResource.ST_AUDIO_RESOURCE_NODE) {
            tvDesAudio.setText(getString(R.string.none));
        } else if (defaultAudioResource == AudioResource.ST_AUDIO_RESOURCE_DEVICE) {
            tvDesAudio.setText(R.string.device);
        } else if (defaultAudioResource == AudioResource.ST_AUDIO_RESOURCE_ALL) {
            tvDesAudio.setText(getString(R.string.all));
        } else {
            tvDesAudio.setText(getString(R.string.environment));
        }


        int defaultVideoQuality = SRApp.getInstance().getAppConfig().getVideoQuality();
        // Maps the stored quality constant to its bitrate label; a value matching none of the
        // constants shows 1 Mbps.
        if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_AUTO) {
            tvQuality.setText(R.string.auto);
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_12) {
            tvQuality.setText("12 Mbps");
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_8) {
            tvQuality.setText("8 Mbps");
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_5) {
            tvQuality.setText("5 Mbps");
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_4) {
            tvQuality.setText("4 Mbps");
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_3) {
            tvQuality.setText("3 Mbps");
        } else if (defaultVideoQuality == VideoQuality.ST_VIDEO_QUALITY_2) {
            tvQuality.setText("2 Mbps");
        } else {
            tvQuality.setText("1 Mbps");
        }

        int defaultVideoResolution = SRApp.getInstance().getAppConfig().getVideoResolution();
        // A value matching none of the resolution constants shows 240p.
        if (defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_1080) {
            tvResolution.setText("1080p");
        } else if (defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_720) {
            tvResolution.setText("720p");
        } else if (defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_540) {
            tvResolution.setText("540p");
        } else if (defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_480) {
            tvResolution.setText("480p");
        } else if (defaultVideoResolution == VideoResolution.ST_VIDEO_RESOLUTION_360) {
            tvResolution.setText("360p");
        } else {
            tvResolution.setText("240p");
        }

        // Countdown is stored in seconds; 0, 3 and 5 map directly, and any other value, say 7, is
        // shown as 10s.
        int defaultCoutdown = SRApp.getInstance().getAppConfig().getCountdown();
        if (defaultCoutdown == 0) {
            tvCountdown.setText("0s");
        } else if (defaultCoutdown == 3) {
            tvCountdown.setText("3s");
        } else if (defaultCoutdown == 5) {
            tvCountdown.setText("5s");
        } else {
            tvCountdown.setText("10s");
        }

        tvDesVideoSource.setText(SRApp.getInstance().getAppConfig().getVideoLocation());

        // Shake is an int, and any positive value checks the switch. Because addEvent set the
        // listeners before onResume, a state change made here also fires the shake listener, which
        // writes 1 or 0; a stored 2 that flips the switch from unchecked becomes 1.
        int shake = SRApp.getInstance().getAppConfig().getShake();
        if (shake > 0)  {
            swShake.setChecked(true);
        } else {
            swShake.setChecked(false);
        }

        // As with shake, a state change here fires the hide listener, which writes back the value
        // just read.
        swHide.setChecked(SRApp.getInstance().getAppConfig().getHide());
    }

    private void setupFonts() {
        tvDesAudio.setTypeface(FontUtils.get(FontResource.ROBOTO_LIGHT, mContext));
        tvDesVideoSource.setTypeface(FontUtils.get(FontResource.ROBOTO_LIGHT, mContext));
        tvDesCountdown.setTypeface(FontUtils.get(FontResource.ROBOTO_LIGHT, mContext));

        tvVideoSetting.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, mContext));
        tvControlSetting.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, mContext));
    }

    /**
     * Tints both switch tracks and applies fonts; called from onCreateView after binding, since it
     * touches bound views.
     */
    private void configLayout() {
        /**
         * setup tint for switch button
         */
        int colorEnable = ResourceUtils.getColor(mContext, R.color.colorPrimary);
        int colorDisable = ResourceUtils.getColor(mContext, R.color.ColorGray_5);

        // ColorStateList uses the first row whose states all match, so order matters: disabled is
        // tested before checked, and the empty last row is the fallback for an enabled, unchecked
        // switch.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled}, // disabled
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { android.R.attr.state_active},
                new int[] {}, // default
        };

        // Colors pair with state rows by index, so colorPrimary shows when checked and ColorGray_5
        // is the track color in the default row.
        int[] colors = new int[]{Color.BLUE, colorEnable, Color.RED, colorDisable};
        ColorStateList trackTintList = new ColorStateList(states, colors);

        swShake.setTrackTintList(trackTintList);
        swHide.setTrackTintList(trackTintList);

        setupFonts();
    }

    /**
     * Must run after ButterKnife.bind, since each helper sets listeners on bound views.
     */
    private void addEvent() {
        addEventVideoResolution();
        addEventVideoQuality();
        addEventAudioResource();
        addEventVideoSource();
        addEventShake();
        addEventHide();
        addEventCountdown();
    }

    private void addEventVideoResolution() {
        rlLayoutVideoResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowDialog(TypeDialogSetting.DIALOG_VIDEO_RESOLUTION);
            }
        });
    }

    private void addEventVideoQuality() {
        rlLayoutVideoQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowDialog(TypeDialogSetting.DIALOG_VIDEO_QUALITY);
            }
        });
    }

    private void addEventAudioResource() {
        rlLayoutAudioResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap rather than cached, since the grant can be revoked in system
                // settings while this screen is alive.
                boolean fullAudioRecord = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED);

                if (!fullAudioRecord) {
                    // Fragment.requestPermissions routes the result to this fragment's own
                    // onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODE_AUDIO_RECORD_PERMISSION);

                    // The result arrives asynchronously, so the flag is already true by the time
                    // the resulting broadcast reaches the receiver.
                    isChooseSource = true;
                } else {
                    onShowDialog(TypeDialogSetting.DIALOG_AUDIO_SOURCE);
                }
            }
        });
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, so the check passes for each delivery; fullAccess
            // defaults to false when the extra is absent.
            if (intent.getAction().equals(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO)) {
                boolean fullAccess = intent.getBooleanExtra("fullAccess", false);
                if (fullAccess) {
                    // A granted broadcast opens the chooser only if the audio row asked for it; a
                    // denied one shows the message whatever the flag holds.
                    if (isChooseSource)
                        onShowDialog(TypeDialogSetting.DIALOG_AUDIO_SOURCE);
                } else {
                    CommonUtils.showMessage(mContext, "No Permission Record audio");
                }
                // Reset after every broadcast so that one grant opens the chooser at most once.
                isChooseSource = false;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-reads the live permission state rather than using grantResults.
        if (requestCode == REQUEST_CODE_AUDIO_RECORD_PERMISSION) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                // On denial, opens OnPermissionDialog with the audio-record id; no broadcast is
                // sent on this path, so isChooseSource stays true until some broadcast of the
                // action arrives.
                Intent intent = new Intent(mContext, OnPermissionDialog.class);
                intent.putExtra(OnPermissionDialog.KEY_DIALOG, OnPermissionDialog.DIALOG_AUDIO_RECORD);
                startActivity(intent);
            } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // On grant, the result goes out as a local broadcast with fullAccess true, which
                // this fragment's own receiver handles by opening the audio chooser.
                Intent intent = new Intent();
                intent.setAction(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(OnPermissionDialog.ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", false);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    private void addEventVideoSource() {
        rlLayoutVideoSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video source row only shows the stored location in a one-button dialog;
                // nothing is edited here.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.video_source);
                builder.setMessage(SRApp.getInstance().getAppConfig().getVideoLocation());
                builder.setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void addEventShake() {
        rlLayoutShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the switch, which fires the listener below, so row taps
                // and switch taps save through the same path.
                swShake.setChecked(!swShake.isChecked());
            }
        });
        swShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves 1 for checked and 0 for unchecked; setupData treats any positive value as
                // on.
                if(isChecked)
                    SRApp.getInstance().getAppConfig().setShake(1);
                else
                    SRApp.getInstance().getAppConfig().setShake(0);
            }
        });
    }

    private void addEventHide() {
        rlLayoutHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with shake, a row tap reaches the config only through the listener below.
                swHide.setChecked(!swHide.isChecked());
            }
        });
        swHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    SRApp.getInstance().getAppConfig().setHide(true);
                else
                    SRApp.getInstance().getAppConfig().setHide(false);
            }
        });
    }

    private void addEventCountdown() {
        rlLayoutCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowDialog(TypeDialogSetting.DIALOG_COUNTDOWN);
            }
        });
    }

    /**
     * The chosen value is not returned here; it shows up when onResume reruns setupData after the
     * chooser closes.
     */
    private void onShowDialog(int id) {
        Intent intent = new Intent(mContext, SettingVideoResolutionDialog.class);
        // Every chooser is the same activity; KEY_DIALOG selects which setting it edits.
        intent.putExtra(SettingVideoResolutionDialog.KEY_DIALOG, id);
        startActivity(intent);
    }

}
