/*
 * Activity shown as a dialog that renames one video file. onCreate reads the current name from the
 * "old_name" extra, puts it in the edit field, opens the keyboard and sizes the dialog. On save,
 * onClick reads the full path from the "path" extra, builds the new file in the same folder and
 * renames the old one to it. A successful rename sends a local "ACTION_RENAME_VIDEO" broadcast
 * with no extras, so each receiver has to reload what it shows by itself.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;

import java.io.File;

public class RenameDialog extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tv_title_rename)
    TextView tvTitle;
    @BindView(R.id.edt_rename_dialog)
    EditText edtRename;
    @BindView(R.id.tv_save_rename_dialog)
    TextView tvSave;
    @BindView(R.id.tv_cancel_rename_dialog)
    TextView tvCancel;
    @BindView(R.id.ll_btn_rename_dialog)
    LinearLayout ll_btn;
    @BindView(R.id.rename_dialog)
    LinearLayout rename_dialog;
    /**
     * Holds the launching intent; onCreate and the save branch both read their extras from it.
     */
    private Intent intent_rename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rename_dialog);
        ButterKnife.bind(this);
        intent_rename = getIntent();
        String old_name = intent_rename.getStringExtra("old_name");
        edtRename.setText(old_name);
        // Splitting on a literal dot puts the cursor after the text before the first dot. For
        // example, "clip.mp4" gives parts[0] "clip" and cursor 4, just before ".mp4", while
        // "a.b.mp4" puts it at 1.
        String parts[] = old_name.split("\\.");
        edtRename.setSelection(parts[0].length());
        edtRename.requestFocus();
        // Opens the soft keyboard with the window, since the edit field already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        AlignScreen();
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Sets the root layout to 80% of the screen width, so 1080 px gives 864 px. It runs from
     * onCreate before the first layout pass, so the view is measured with the new width.
     */
    private void AlignScreen() {
        int width_screen = getResources().getDisplayMetrics().widthPixels;
        rename_dialog.getLayoutParams().width = (int) (width_screen * 0.8);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_rename_dialog:
                finish();
                break;
            case R.id.tv_save_rename_dialog:
                intent_rename = getIntent();
                String path = intent_rename.getStringExtra("path");
                File oldFile = new File(path);
                String parentPath = oldFile.getParent();
                // The typed name is joined to the old file's folder, so a plain name keeps the
                // file where it was.
                File file = new File(parentPath + File.separator + edtRename.getText());
                // Accepts any name containing ".mp4" anywhere, not only at the end.
                // An invalid or taken name keeps the dialog open, so the name can be corrected.
                if (!edtRename.getText().toString().contains(".mp4")) {
                    Toast.makeText(this, R.string.announce_invalid_name, Toast.LENGTH_LONG).show();
                    return;
                } else if (file.exists()) {
                    Toast.makeText(this, getString(R.string.the) + " " + edtRename.getText() + " " + getString(R.string.file_hasalready_existed), Toast.LENGTH_LONG).show();
                    return;
                } else if (oldFile.getParentFile().exists() && oldFile.exists()) {
                    if (oldFile.renameTo(file)) {
                        Toast.makeText(this, R.string.rename_success, Toast.LENGTH_SHORT).show();
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app's process get it.
                        Intent intent_broadcast = new Intent("ACTION_RENAME_VIDEO");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent_broadcast);
                    } else {
                        Toast.makeText(this, R.string.rename_unsuccess, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.rename_unsuccess, Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after a rename, whether it worked or not.
                finish();
                break;
        }
    }
}
