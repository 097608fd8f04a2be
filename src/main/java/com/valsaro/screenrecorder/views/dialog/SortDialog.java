/*
 * Shows a sort-options screen as an activity with a panel sized to fit the display. It lets the
 * user choose the field and direction for a video or picture list. onCreate inflates and binds the
 * layout, measures the screen, sizes the panel and margins, then reads the CURRENT_FRAGMENT extra
 * and checks the radio button whose code is saved in preferences. Tapping ascending or descending
 * saves the checked field code and the direction under the video or picture keys. It then sends a
 * local "SORT_LIST" broadcast carrying the fragment number and finishes. Picture lists hide the
 * duration option.
 */
package com.valsaro.screenrecorder.views.dialog;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.util.CommonUtils;

public class SortDialog extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values of the CURRENT_FRAGMENT extra, echoed back in the broadcast. Any other value leaves
     * preferences untouched, but a button tap still broadcasts and closes the screen.
     */
    private final static int VIDEO_FRAGMENT = 0;
    private final static int PICTURE_FRAGMENT = 1;
    /**
     * Field codes saved under the ORDER_SORT_* keys. Direction is stored separately under the
     * TYPE_SORT_* keys as ASC_SORT (1) or DESC_SORT (0).
     */
    public static final int NAME_SORT = 11;
    public static final int DATE_SORT = 22;
    public static final int SIZE_SORT = 33;
    public static final int DURATION_SORT = 44;
    public static final int ASC_SORT = 1;
    public static final int DESC_SORT = 0;
    public static final String TYPE_SORT_VIDEO = "TYPE_SORT_VIDEO" ;
    public static final String TYPE_SORT_PICTURE = "TYPE_SORT_PICTURE" ;
    public static final String ORDER_SORT_VIDEO = "ORDER_SORT_VIDEO" ;
    public static final String ORDER_SORT_PICTURE = "ORDER_SORT_PICTURE";

    /**
     * Set by setRadioButtonChecked during onCreate and read by onClick to choose which preference
     * keys to write.
     */
    private int current_fragment ;
    private int screen_height;
    private int screen_width;
    private int toolbar_height;
    @BindView(R.id.ll_dialog_sort)
    LinearLayout ll_dialog_sort;
    @BindView(R.id.rdo_name)
    RadioButton rdo_name;

    @BindView(R.id.rdo_date)
    RadioButton rdo_date;

    @BindView(R.id.rdo_size)
    RadioButton rdo_size;

    @BindView(R.id.rdo_duration)
    RadioButton rdo_duration;

    @BindView(R.id.rdog_sort)
    RadioGroup rdog_sort;

    @BindView(R.id.tv_sort)
    TextView tv_sort;

    @BindView(R.id.btnASCENDING_dialog_sort)
    TextView btnASCENDING_dialog_sort;

    @BindView(R.id.btnDESCENDING_dialog_sort)
    TextView btnDESCENDING_dialog_sort;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_sort);
        // Binding has to follow setContentView so the annotated views exist when ButterKnife looks
        // them up.
        ButterKnife.bind(SortDialog.this);
        initDimensions();
        // alignmentScreen needs the screen size that initDimensions sets, so this order matters.
        alignmentScreen();
        // setRadioButtonChecked also uses screen_height to size the picture panel, so it too must
        // run after initDimensions.
        setRadioButtonChecked();
        btnASCENDING_dialog_sort.setOnClickListener(this);
        btnDESCENDING_dialog_sort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnASCENDING_dialog_sort:
                // If no radio button is checked, getCheckedRadioButtonId gives -1 and no case
                // matches. The saved field then stays as it was, but the direction below is still
                // written.
                if(current_fragment == PICTURE_FRAGMENT) { //sortPicture
                    switch(rdog_sort.getCheckedRadioButtonId()) {
                        case R.id.rdo_name:
                            // The picture branch has no duration case, matching the duration
                            // button being hidden for pictures.
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, NAME_SORT);
                            break;
                        case R.id.rdo_date:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, DATE_SORT);
                            break;
                        case R.id.rdo_size:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, SIZE_SORT);
                            break;
                    }
                    SRApp.getInstance().getPrefManager().setInt(TYPE_SORT_PICTURE, ASC_SORT);
                } else if(current_fragment == VIDEO_FRAGMENT){
                    switch(rdog_sort.getCheckedRadioButtonId()) {
                        case R.id.rdo_name:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, NAME_SORT);
                            break;
                        case R.id.rdo_date:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, DATE_SORT);
                            break;
                        case R.id.rdo_size:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, SIZE_SORT);
                            break;
                        case R.id.rdo_duration:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, DURATION_SORT);
                            break;
                    }
                    SRApp.getInstance().getPrefManager().setInt(TYPE_SORT_VIDEO, ASC_SORT);
                }

                // Receivers match on the "SORT_LIST" action and use the extra to tell which list
                // to re-sort. LocalBroadcastManager delivers only within this app's process.
                Intent intent_asc = new Intent("SORT_LIST");
                intent_asc.putExtra("CURRENT_FRAGMENT", current_fragment);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_asc);
                // The broadcast goes out before finish, so the list is told to re-sort just as the
                // screen closes.
                finish();
                break;

            // Mirrors the ascending branch step for step, except that DESC_SORT is saved as the
            // direction.
            case R.id.btnDESCENDING_dialog_sort:
                if(current_fragment == PICTURE_FRAGMENT) { //sortPicture
                    switch(rdog_sort.getCheckedRadioButtonId()) {
                        case R.id.rdo_name:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, NAME_SORT);
                            break;
                        case R.id.rdo_date:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, DATE_SORT);
                            break;
                        case R.id.rdo_size:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_PICTURE, SIZE_SORT);
                            break;
                    }
                    SRApp.getInstance().getPrefManager().setInt(TYPE_SORT_PICTURE, DESC_SORT);
                } else if(current_fragment == VIDEO_FRAGMENT){
                    switch(rdog_sort.getCheckedRadioButtonId()) {
                        case R.id.rdo_name:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, NAME_SORT);
                            break;
                        case R.id.rdo_date:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, DATE_SORT);
                            break;
                        case R.id.rdo_size:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, SIZE_SORT);
                            break;
                        case R.id.rdo_duration:
                            SRApp.getInstance().getPrefManager().setInt(ORDER_SORT_VIDEO, DURATION_SORT);
                            break;
                    }
                    SRApp.getInstance().getPrefManager().setInt(TYPE_SORT_VIDEO, DESC_SORT);
                }

                Intent intent_des = new Intent("SORT_LIST");
                intent_des.putExtra("CURRENT_FRAGMENT", current_fragment);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_des);
                finish();
                break;
        }
    }


    private void initDimensions() {
        // Raw pixel sizes of the current display; they drive all the fractional sizes in
        // alignmentScreen.
        screen_height = getResources().getDisplayMetrics().heightPixels;
        screen_width = getResources().getDisplayMetrics().widthPixels;

        // Resolves the theme's actionBarSize to pixels, defaulting to 0 if the theme lacks it. The
        // TypedArray must be recycled after reading.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        toolbar_height = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
    }


    private void alignmentScreen() {
        ViewGroup.LayoutParams ll_dialog_sort_lp = ll_dialog_sort.getLayoutParams();

        // The layout params are changed in place; because this runs in onCreate before the first
        // layout pass, the new width applies on first measure. Example: a 1080 px wide screen
        // gives a panel of 864 px.
        ll_dialog_sort_lp.width = (int) (screen_width * 0.8f);

        int dialogMarginLeft, dialogMarginTop, dialogMarginBottom;
        dialogMarginLeft = (int) (ll_dialog_sort_lp.width * 0.075f);
        dialogMarginTop = (int) (screen_height * 0.02f);
        dialogMarginBottom = (int) (screen_height * 0.01f);

        int marginLeft_radio, marginTop_radio;
        // Left margin is 7.5% of the panel width and top margin 0.5% of screen height. With an 864
        // px panel and a 1920 px tall screen, that gives 64 px and 9 px after truncation.
        marginLeft_radio = (int) (ll_dialog_sort_lp.width * 0.075f);
        marginTop_radio = (int) (screen_height * 0.005f);

        // set margin for text name, date, size, duration
        CommonUtils.setMargins(rdo_name, marginLeft_radio, marginTop_radio, 0, 0);
        CommonUtils.setMargins(rdo_date, marginLeft_radio, marginTop_radio, 0, 0);
        CommonUtils.setMargins(rdo_size, marginLeft_radio, marginTop_radio, 0, 0);
        CommonUtils.setMargins(rdo_duration, marginLeft_radio, marginTop_radio, 0, 0);

        // set padding and margin for texxt ascending and descending
        int paddingLeft_btn, paddingTop_btn, paddingRight_btn, paddingBottom_btn;
        int marginRight_btn, marginBottom_btn;
        paddingLeft_btn = paddingRight_btn = 0;
        // Vertical padding is 0.75% of screen height, and margins are 5% of panel width. With a
        // 1920 px height and an 864 px panel, that gives 14 px and 43 px.
        paddingTop_btn = paddingBottom_btn = (int) (screen_height * 0.0075f);
        marginRight_btn = marginBottom_btn = (int) (ll_dialog_sort_lp.width * 0.05f);

        // Only the descending button gets right and bottom margins; both buttons share the same
        // padding.
        CommonUtils.setMargins(btnDESCENDING_dialog_sort, 0, 0, marginRight_btn, marginBottom_btn);
        btnDESCENDING_dialog_sort.setPadding(paddingLeft_btn, paddingTop_btn, paddingRight_btn, paddingBottom_btn);
        btnASCENDING_dialog_sort.setPadding(paddingLeft_btn, paddingTop_btn, paddingRight_btn, paddingBottom_btn);
    }


    private void setRadioButtonChecked() {
        // A missing extra defaults to VIDEO_FRAGMENT.
        current_fragment = getIntent().getIntExtra("CURRENT_FRAGMENT", VIDEO_FRAGMENT);

        // The picture list hides the duration option and fixes the panel at half the screen
        // height, e.g. 960 px on a 1920 px screen.
        if(current_fragment == PICTURE_FRAGMENT) {
            rdo_duration.setVisibility(View.GONE);
            ll_dialog_sort.getLayoutParams().height = (int) (screen_height * 0.5f);
        }
        if(current_fragment == VIDEO_FRAGMENT) {
            // The default of -1 matches no case, so with nothing saved no button starts checked.
            int orderType = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_VIDEO, -1);
            switch (orderType) {
                case NAME_SORT:
                    rdo_name.setChecked(true);
                    break;
                case DATE_SORT:
                    rdo_date.setChecked(true);
                    break;
                case SIZE_SORT:
                    rdo_size.setChecked(true);
                    break;
                case DURATION_SORT:
                    rdo_duration.setChecked(true);
                    break;
            }
        } else if(current_fragment == PICTURE_FRAGMENT) {
            int orderType = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_PICTURE, -1);
            switch (orderType) {
                case NAME_SORT:
                    rdo_name.setChecked(true);
                    break;
                case DATE_SORT:
                    rdo_date.setChecked(true);
                    break;
                case SIZE_SORT:
                    rdo_size.setChecked(true);
                    break;
            }
        }
    }
}
