/*
 * Shows a permission explanation screen in one of four modes, chosen by the KEY_DIALOG intent
 * extra. It sends the user to the matching system settings page and reports the outcome over
 * LocalBroadcastManager. onCreate binds the views, reads the mode, and then setupDialog fills in
 * the text, image and button visibility for that mode. The Ok button either broadcasts success at
 * once when the permission is already held, or opens settings with startActivityForResult.
 * onActivityResult then checks the permission again and broadcasts. Each broadcast carries a
 * boolean "fullAccess" extra, and cancel sends false in the three permission modes.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.core.typecheck.FontResource;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.util.FontUtils;

public class OnPermissionDialog extends AppCompatActivity {
    /**
     * Actions that listeners register for. Each is sent with a "fullAccess" boolean that is true
     * only when the permission was found to be held.
     */
    public static final String ACTION_PERMISSION_OVERLAY_PERMISSION = "ACTION_PERMISSION_OVERLAY_PERMISSION";
    public static final String ACTION_PERMISSION_RECORD_AUDIO = "ACTION_PERMISSION_RECORD_AUDIO";
    public static final String ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION = "ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION";

    /**
     * These codes let onActivityResult tell which settings screen the user is coming back from.
     * They only need to differ from each other.
     */
    private static final int REQUEST_CODE_PERMISSION_OVERLAY_PERMISSION = 1111;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_PERMISSION = 2222;
    private static final int REQUEST_CODE_RECORD_AUDIO = 3333;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 4444;


    /**
     * Current mode, one of the DIALOG_* values. The default is replaced in onGetIntent before
     * setupDialog or either button reads it.
     */
    private int MODE_DIALOG = DIALOG_CAN_WRITE;
    public static final String KEY_DIALOG = "dialog_key";
    /**
     * Mode values that callers put under KEY_DIALOG. They are compared with == against MODE_DIALOG
     * throughout.
     */
    public static int DIALOG_DRAW_OVERLAYS = 11;
    public static int DIALOG_CAN_WRITE = 22;
    public static int DIALOG_AUDIO_RECORD = 33;
    public static int DIALOG_WRITE_STORAGE = 44;

    /**
     * Fields are filled by OnPermissionDialog_ViewBinding when ButterKnife.bind runs. They stay
     * package-visible so the generated binder can assign them.
     */
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvDesDialog)
    AppCompatTextView tvDesDialog;
    @BindView(R.id.tvDesDialog_more)
    AppCompatTextView tvDesDialogMore;
    @BindView(R.id.btnCancle)
    AppCompatButton btnCancle;
    @BindView(R.id.btnOk)
    AppCompatButton btnOk;
    @BindView(R.id.imvUse)
    AppCompatImageView imvUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_on_permission);
        // Binding must happen before setupDialog, which writes to these views. onGetIntent must
        // also run first, because setupDialog branches on MODE_DIALOG.
        ButterKnife.bind(this);
        onGetIntent();
        setupDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupDialog() {
        setFont();
        addEventCancle();
        addEventOk();
        // Write-settings mode only swaps the description and the image. It leaves the cancel
        // button and the secondary line as the layout defines them.
        if (MODE_DIALOG == DIALOG_CAN_WRITE) {
            tvDesDialog.setText(getString(R.string.label_dialog_onpermission));
            // The image variant depends on whether CommonUtils.getLang() returns exactly "vi". Any
            // other value gets the default image.
            if (CommonUtils.getLang().equals("vi")) {
                imvUse.setImageResource(R.mipmap.ic_permission_tv);
            } else {
                imvUse.setImageResource(R.mipmap.ic_permission_ta);
            }
        } else if (MODE_DIALOG == DIALOG_DRAW_OVERLAYS) {
            // Overlay mode hides cancel, so Ok is the only button on the dialog.
            btnCancle.setVisibility(View.GONE);
            String stringFirst = getString(R.string.please_turn_on) + " ";
            String stringSecond = getString(R.string.label_dialog_per_overlay) + " ";
            String stringThird = getString(R.string.use_this_feature);
            Typeface typefaceBold = FontUtils.get(FontResource.ROBOTO_BOLD, this);
            Typeface typefaceNormal = FontUtils.get(FontResource.ROBOTO_REGULAR, this);
            // The three pieces are passed with the typefaces normal, bold, normal in matching
            // order, which puts the bold face on the permission name. The trailing spaces added
            // above keep the joined words apart.
            tvDesDialog.setText(FontUtils.getMuti(stringFirst,
                    stringSecond,
                    stringThird, typefaceNormal, typefaceBold, typefaceNormal));

            // Overlay mode hides the secondary "go to" line that the audio and storage modes show.
            tvDesDialogMore.setVisibility(View.GONE);
            if (CommonUtils.getLang().equals("vi")) {
                imvUse.setImageResource(R.mipmap.ic_permission_draw_vn);
            } else {
                imvUse.setImageResource(R.mipmap.ic_permission_draw);
            }
        } else if (MODE_DIALOG == DIALOG_AUDIO_RECORD) {
            // Audio mode sets cancel visible explicitly, while the overlay and storage modes hide
            // it.
            btnCancle.setVisibility(View.VISIBLE);
            String stringFirst = getString(R.string.please_turn_on) + " ";
            String stringSecond = getString(R.string.label_dialog_per_audio_record) + " ";
            String stringThird = getString(R.string.use_this_feature);
            Typeface typefaceBold = FontUtils.get(FontResource.ROBOTO_BOLD, this);
            Typeface typefaceNormal = FontUtils.get(FontResource.ROBOTO_REGULAR, this);
            tvDesDialog.setText(FontUtils.getMuti(stringFirst,
                    stringSecond,
                    stringThird, typefaceNormal, typefaceBold, typefaceNormal));

            // The secondary line uses the two-string form of getMuti. It pairs the "go to" text
            // with the normal face and the permission label with bold.
            tvDesDialogMore.setText(FontUtils.getMuti(getString(R.string.go_to) + " "
                    , getString(R.string.lb_permission) + ".", typefaceNormal, typefaceBold));
            tvDesDialogMore.setVisibility(View.VISIBLE);
            if (CommonUtils.getLang().equals("vi")) {
                imvUse.setImageResource(R.mipmap.ic_permission_microphone_vn);
            } else {
                imvUse.setImageResource(R.mipmap.ic_permission_microphone);
            }
        } else if (MODE_DIALOG == DIALOG_WRITE_STORAGE) {
            btnCancle.setVisibility(View.GONE);
            String stringFirst = getString(R.string.please_turn_on) + " ";
            String stringSecond = getString(R.string.label_dialog_per_write_storage) + " ";
            String stringThird = getString(R.string.use_this_feature);
            Typeface typefaceBold = FontUtils.get(FontResource.ROBOTO_BOLD, this);
            Typeface typefaceNormal = FontUtils.get(FontResource.ROBOTO_REGULAR, this);
            tvDesDialog.setText(FontUtils.getMuti(stringFirst,
                    stringSecond,
                    stringThird, typefaceNormal, typefaceBold, typefaceNormal));


            tvDesDialogMore.setText(FontUtils.getMuti(getString(R.string.go_to) + " "
                    , getString(R.string.lb_permission) + ".", typefaceNormal, typefaceBold));
            tvDesDialogMore.setVisibility(View.VISIBLE);
            if (CommonUtils.getLang().equals("vi")) {
                imvUse.setImageResource(R.mipmap.ic_permission_storage_vn);
            } else {
                imvUse.setImageResource(R.mipmap.ic_permission_storage);
            }
        }


    }

    /**
     * Runs before setupDialog fills in the text. tvDesDialogMore gets no typeface here; its look
     * comes only from the spans set in setupDialog.
     */
    private void setFont() {
        tvTitle.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
        tvDesDialog.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
        btnCancle.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
        btnOk.setTypeface(FontUtils.get(FontResource.ROBOTO_BOLD, this));
    }

    private void onGetIntent() {
        Intent intent = getIntent();
        // Expects the intent to carry extras. If KEY_DIALOG is absent, getInt returns 0, which
        // matches no mode, so no branch in setupDialog or in either button runs.
        MODE_DIALOG = intent.getExtras().getInt(KEY_DIALOG);
    }

    private void addEventCancle() {
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Write-settings mode sends no broadcast on cancel; the screen just finishes
                // below.
                if (MODE_DIALOG == DIALOG_CAN_WRITE) {

                } else if (MODE_DIALOG == DIALOG_DRAW_OVERLAYS) {

                    Intent intent = new Intent();
                    intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(OnPermissionDialog.this).sendBroadcast(intent);

                } else if (MODE_DIALOG == DIALOG_AUDIO_RECORD) {

                    Intent intent = new Intent();
                    intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(OnPermissionDialog.this).sendBroadcast(intent);

                } else if (MODE_DIALOG == DIALOG_WRITE_STORAGE) {

                    Intent intent = new Intent();
                    intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(OnPermissionDialog.this).sendBroadcast(intent);

                }
                // The dialog finishes after cancel in every mode, including an unknown one, once
                // any broadcast has been sent.
                finish();
            }
        });
    }

    private void addEventOk() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok does not finish by itself. Each handler either finishes at once after
                // broadcasting, or waits for onActivityResult after launching settings.
                if (MODE_DIALOG == DIALOG_CAN_WRITE) {
                    onPermissionCanWrite();
                } else if (MODE_DIALOG == DIALOG_DRAW_OVERLAYS) {
                    onPermissionOverlay();
                } else if (MODE_DIALOG == DIALOG_AUDIO_RECORD) {
                    onPermissionRecordAudio();
                } else if (MODE_DIALOG == DIALOG_WRITE_STORAGE) {
                    onPermissionWriteStore();
                }
            }
        });
    }

    void onPermissionCanWrite() {
        // Below API 23, or when writing system settings is already allowed, nothing is launched
        // and the dialog stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The return from this screen only closes the dialog; this mode sends no broadcast.
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    void onPermissionOverlay() {
        // Before API 23 drawing overlays needs no runtime grant, so success is broadcast and the
        // dialog closes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The outcome is judged in onActivityResult by calling canDrawOverlays again, not
                // from the result code.
                startActivityForResult(intent, REQUEST_CODE_PERMISSION_OVERLAY_PERMISSION);
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
            intent.putExtra("fullAccess", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    void onPermissionWriteStore() {
        // Storage and audio open the app details page instead of calling requestPermissions. The
        // user switches the permission on there, and it is checked on return.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_WRITE_EXTERNAL_PERMISSION);
        } else
            // Permission has already been granted
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
            intent.putExtra("fullAccess", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    void onPermissionRecordAudio() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_RECORD_AUDIO);
        } else
            // Permission has already been granted
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
            intent.putExtra("fullAccess", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch ignores resultCode and data. It reads the permission state again, broadcasts
        // true or false for the matching action, and then finishes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION_OVERLAY_PERMISSION) {
            // Below API 23 the overlay is treated as granted, matching the pre-23 path in
            // onPermissionOverlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
                    intent.putExtra("fullAccess", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
                }else {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
                    intent.putExtra("fullAccess", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_OVERLAY_PERMISSION);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            }
            finish();
        } else if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                intent.putExtra("fullAccess", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            }
            finish();
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            }
            finish();
        } else if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            finish();
        }
    }

    /**
     * Reads the permission with checkSelfPermission instead of grantResults. It broadcasts only
     * for the storage and audio codes and, unlike onActivityResult, finishes for any request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_WRITE_EXTERNAL_PERMISSION);
                intent.putExtra("fullAccess", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            }
        } else if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_PERMISSION_RECORD_AUDIO);
                intent.putExtra("fullAccess", false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent); // broadcast for Dialog
            }
        }
        finish();
    }
}
