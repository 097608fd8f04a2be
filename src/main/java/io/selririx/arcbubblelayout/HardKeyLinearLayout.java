/*
 * A LinearLayout that catches back and home key events before normal dispatch, notifies an
 * optional listener for each, and can report the key as consumed. Each setter stores a flag and a
 * listener together, and dispatchKeyEvent reads both on every key event.
 */
package io.selririx.arcbubblelayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class HardKeyLinearLayout extends LinearLayout {

    private OnBackPressHardKeyListener backlistener;
    private OnHomePressHardKeyListener homelistener;
    private boolean shouldOverriceHomepress;
    /**
     * When true, the key is reported consumed and never passed to super.
     */
    private boolean shouldOverrideBackpress;

    public HardKeyLinearLayout(Context context) {
        super(context);
    }

    public HardKeyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HardKeyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null listener is allowed; the override flag still applies.
     */
    public void setBacklistener(boolean shouldOverrideBackpress, OnBackPressHardKeyListener backlistener) {
        this.shouldOverrideBackpress = shouldOverrideBackpress;
        this.backlistener = backlistener;
    }
    public void setHomelistener(boolean shouldOverriceHomepress, OnHomePressHardKeyListener homelistener){
        this.shouldOverriceHomepress = shouldOverriceHomepress;
        this.homelistener = homelistener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Return true if an event are consumed.
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The listener runs once per press, on the up event.
            if (backlistener != null && event.getAction() == KeyEvent.ACTION_UP) {
                backlistener.onBackPressed();
            }
            // When the flag is set, short-circuiting skips super.dispatchKeyEvent, so children
            // never see the back key.
            result = shouldOverrideBackpress || super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            // Unlike back, this fires on every action, so a press with down and up calls the
            // listener twice.
            if (homelistener != null) {
                homelistener.onHomePressed();
            }
            result = shouldOverriceHomepress || super.dispatchKeyEvent(event);
        } else {
            // Other keys go through the normal dispatch.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public static interface OnBackPressHardKeyListener {
        public void onBackPressed();
    }

    public static interface OnHomePressHardKeyListener {
        public void onHomePressed();
    }
}
