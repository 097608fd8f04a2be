/*
 * Runs the floating controls of a screen recorder as separate overlay windows: an arc menu (the
 * bubble), a small draggable recorder handle, a trash target, a full-screen dim overlay and a
 * countdown view. The constructor only inflates and wires the views, and showBubble must then run
 * to create the shared window parameters and the trash hit rectangle that every later move reads.
 * A short tap on the handle snaps it into room for the arc and runs expand. Menu taps, back or the
 * overlay run collapse, which returns to the handle. A long drag snaps the handle to a wall on
 * release, and dropping it on the trash slides it away and reports closing to the listener, while
 * setRecording and setPausing take recording state from outside.
 */
package com.valsaro.screenrecorder.views.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.AppConfig;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.util.ResourceUtils;
import com.valsaro.screenrecorder.views.activity.MainActivity;

import io.selririx.arcbubblelayout.Arc;
import io.selririx.arcbubblelayout.ArcLayout;
import io.selririx.arcbubblelayout.HardKeyLinearLayout;

import java.util.Date;

import timber.log.Timber;

/**
 * Touch handler for the recorder handle. It owns the window parameters of all five overlay windows
 * and keeps the arc menu and the handle in step, so that the expand button and the handle appear
 * at the same screen spot.
 */
@SuppressWarnings("ConstantConditions")
public class RecordBubbleArcManager implements View.OnTouchListener {

    /**
     * Press length in milliseconds: a release sooner than this counts as a click, and a drag held
     * at least this long brings in the trash.
     */
    private static final int MAX_CLICK_DURATION = 300;

    /**
     * Length in milliseconds of the expand, collapse and trash slide animations.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 150;
    protected Context context;
    protected WindowManager windowManager;

    // View
    protected HardKeyLinearLayout bubbleView;
    /**
     * Handle shown while collapsed; it is placed through recorderParams, not by layout.
     */
    protected View recorderView;
    protected View trashView;
    protected View overlayView;
    protected View countDownView;

    // Observe Event
    protected OnBubbleEventListener listener;
    /**
     * The animators are built in init, but their listeners are made on the first expand or
     * collapse and added only once, because the null checks stop later calls from stacking
     * duplicate listeners.
     */
    private ValueAnimator expandValueAnimator;
    private ValueAnimator collapseValueAnimator;
    private Animator.AnimatorListener expandListener;
    private ValueAnimator.AnimatorUpdateListener expandUpdateListener;
    private Animator.AnimatorListener collapseListener;
    private ValueAnimator.AnimatorUpdateListener collapseUpdateListener;

    // Date Source
    protected int axisRadius;
    protected int radius;
    // WindowsParam
    WindowManager.LayoutParams bubbleParams;
    /**
     * Window position of the handle in pixels from the top-left. The touch handler, MoveAnimator
     * and stickToTheWall all write it, and showBubble creates it, so none of them may run before
     * showBubble.
     */
    WindowManager.LayoutParams recorderParams;
    private WindowManager.LayoutParams trashParams;

    @BindView(R.id.arc_layout)
    ArcLayout arcLayout;
    @BindView(R.id.btnExpand)
    ImageView btnExpand;
    @BindView(R.id.btnScreenshot)
    ImageView btnScreenshot;
    @BindView(R.id.btnStart)
    ImageView btnStart;
    @BindView(R.id.btnPauseResume)
    ImageView btnPauseResume;
    @BindView(R.id.btnListStyle)
    ImageView btnListStyle;
    @BindView(R.id.btnSetting)
    ImageView btnSetting;
    @BindView(R.id.tvTimer)
    TextView tvTimer;

    LinearLayout recorderLayout;
    ImageView ivRecorder;
    TextView recorderTimer;
    TextView tvCountDown;

    // Variable
    protected boolean isExpand = true;
    /**
     * Set only through setRecording; it chooses which buttons the menu shows and turns off the
     * trash and swallowing while true.
     */
    protected boolean isRecording;

    protected boolean isPausing;
    /**
     * Extra size added around the trash rectangle once it is placed, so the drop target is larger
     * than the trash image.
     */
    protected int paddingSwallowSize;
    private boolean isHideControl = false;

    // Trash Param
    protected int trashSize;
    /**
     * The trash is centred at this fraction of heightScreen; with heightScreen 1800 and trashSize
     * 200 its top is 1800 * 0.8 - 100 = 1340.
     */
    protected float trashPercent = 0.8f;
    /**
     * Resting top-left of the trash window, used as the end point when the trash slides in.
     */
    protected Point pTrashView = new Point();
    /**
     * Set during a drag once the finger position enters the trash rectangle, and read on release
     * to start swallowBubble.
     */
    private boolean shouldSwallowBubble;
    /**
     * True while MoveAnimator pulls the handle onto the trash; drag moves are ignored until its
     * callback clears this flag.
     */
    private boolean isSwalling;

    //for drawing on and off button
    protected VectorDrawable recorderDrawable;
    /**
     * Icon shown on the centre button while the menu is open; recorderDrawable keeps the button's
     * layout icon.
     */
    protected VectorDrawable closeDrawable;

    protected VectorDrawable pauseDrawable;
    protected VectorDrawable resumeDrawable;

    protected VectorDrawable startDrawable;
    protected VectorDrawable stopDrawable;

    /**
     * Guards the expand and collapse triggers, so a tap during an animation does not start a
     * second, overlapping one.
     */
    protected boolean isAnimatingCollapseExpand;
    private Vibrator vibrator;
    private boolean isTrashShowing;

    /**
     * Screen width in pixels, read once at init.
     */
    int widthScreen;

    /**
     * Screen height less the status bar, so handle positions stay below the bar.
     */
    int heightScreen;

    /**
     * Handle position saved before expand had to move it into room for the arc; -1 in either field
     * means nothing is saved, and collapse moves the handle back to this spot and then clears
     * both.
     */
    int lastPosRecorderX = -1;
    int lastPosRecorderY = -1;

    /**
     * Only inflates and wires views; no window is added until showBubble.
     */
    public RecordBubbleArcManager(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        init();
    }

    /**
     * Reads sizes and drawables and builds the animators; the order matters because ButterKnife
     * must bind the menu views before their drawables and the arc radii are read.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {

        LayoutInflater inflater = LayoutInflater.from(context);

        bubbleView = (HardKeyLinearLayout) inflater.inflate(R.layout.bubble_arc, null);

        // These four views are outside bubbleView, so ButterKnife does not bind them and they are
        // looked up by hand.
        recorderView = inflater.inflate(R.layout.recorder, null);
        trashView = inflater.inflate(R.layout.trash, null);
        overlayView = inflater.inflate(R.layout.draw_overlay, null);
        countDownView = inflater.inflate(R.layout.countdown, null);
        tvCountDown = countDownView.findViewById(R.id.tvCountDown);

        recorderLayout = recorderView.findViewById(R.id.recorderLayout);
        ivRecorder = recorderView.findViewById(R.id.recorder);
        recorderTimer = recorderView.findViewById(R.id.recorderTimer);

        ButterKnife.bind(this, bubbleView);

        // The drawables each button starts with are kept as one half of a pair and the alternates
        // are loaded from resources, so later toggles just swap between the two.
        recorderDrawable = (VectorDrawable) btnExpand.getDrawable();
        closeDrawable = (VectorDrawable) ContextCompat.getDrawable(context, R.drawable.ic_btn_close);
        pauseDrawable = (VectorDrawable) btnPauseResume.getDrawable();
        resumeDrawable = (VectorDrawable) ContextCompat.getDrawable(context, R.drawable.ic_btn_play_1);

        startDrawable = (VectorDrawable) btnStart.getDrawable();
        stopDrawable = (VectorDrawable) ContextCompat.getDrawable(context, R.drawable.ic_btn_stop);

        // Read once, before any animation changes the layout's axis radius; every animation frame
        // divides by this full value to get its scale.
        axisRadius = arcLayout.getAxisRadius();
        radius = arcLayout.getRadius();

        widthScreen = ResourceUtils.getScreenWidth();
        // The status bar height is taken off here, so all vertical limits below work in the area
        // under the bar.
        heightScreen = ResourceUtils.getScreenHeight() - ResourceUtils.getStatusBarHeight();
        trashSize = (int) ResourceUtils.getDimen(context, R.dimen.trash_size);
        paddingSwallowSize = (int) ResourceUtils.getDimen(context, R.dimen.blackhole_swallow_padding);

        // The arc animates between 60% and 100% of its radius; with axisRadius 200, expand runs
        // 120 to 200 and collapse runs 200 to 120.
        expandValueAnimator = ValueAnimator.ofInt((int) (axisRadius * 0.6f), axisRadius);
        collapseValueAnimator = ValueAnimator.ofInt(axisRadius, (int) (axisRadius * 0.6f));

        // One shared mover drives every handle move, so starting a new move replaces one still
        // running.
        moveAnimator = new MoveAnimator();

        expandValueAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        collapseValueAnimator.setDuration(DEFAULT_ANIMATION_DURATION);

        bindEvent();
    }

    /**
     * Connects every control to the menu state machine; the menu buttons only report to the
     * listener and collapse, and state changes come back through setRecording and setPausing.
     */
    protected void bindEvent() {
        // The back key collapses the menu only while it is open.
        bubbleView.setBacklistener(true, () -> {
            if (isExpand()) {
                collapse();
            }
        });
        // Both handle views send raw touches to onTouch, which consumes them and calls
        // performClick on short taps, so their click listeners below fire only through that path.
        ivRecorder.setOnTouchListener(this);
        recorderTimer.setOnTouchListener(this);
        btnSetting.setOnClickListener(v -> {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.EXTRA_TAB_SETTING);
            context.startActivity(intent);
            collapse();
        });
        // Runs after layout, so the expand button's measured offset and width are real; until then
        // all three are zero, and collapse and expand would place the windows without any offset.
        btnExpand.post(() -> {
            Timber.e("btnExpand left: %d, top: %d", btnExpand.getLeft(), btnExpand.getTop());
            centerToLeft = btnExpand.getLeft();
            centerToTop = btnExpand.getTop();
            widthBtnExpand = btnExpand.getWidth();
        });
        // The close button and the timer both close the menu, but only when no expand or collapse
        // is running.
        btnExpand.setOnClickListener((v) -> {
            if (!this.isAnimatingCollapseExpand) {
                collapse();
            }
        });
        tvTimer.setOnClickListener((v) -> {
            if (!this.isAnimatingCollapseExpand) {
                collapse();
            }
        });
        // A click on the handle (icon or timer) opens the menu, first moving the handle if the arc
        // would not fit.
        ivRecorder.setOnClickListener((v) -> {
            onRequestExpand();
        });
        recorderTimer.setOnClickListener((v) -> {
            onRequestExpand();
        });

        // button start, button pause, resume
        btnStart.setOnClickListener((v) -> {
            // Start and stop only notify the listener; isRecording itself changes only when
            // setRecording is called.
            if (listener != null) {
                if (isRecording) {
                    listener.onStopRecordingClick();
                } else {
                    listener.onStartRecordingClick();
                }

                collapse();
            }
        });

        // The icon is swapped at once for quick feedback, but isPausing keeps its old value until
        // setPausing is called.
        btnPauseResume.setOnClickListener((v) -> {
            if (listener != null) {
                if (isPausing) {
                    listener.onResumeRecordingClick();
                    btnPauseResume.setImageDrawable(pauseDrawable);
                    collapse();
                } else {
                    listener.onPauseRecordingClick();
                    btnPauseResume.setImageDrawable(resumeDrawable);
                    collapse();
                }
            }

        });

        btnListStyle.setOnClickListener((v) -> {
            if (listener != null) {
                collapse();
                listener.onListStyleIconClick();

            }
        });

        // Unlike the other buttons, a screenshot tap leaves the menu open.
        btnScreenshot.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onScreenshotClick();
            }
        });

        // Taps on the dim overlay and on empty arc space close the open menu.
        overlayView.setOnClickListener(v -> {
            if (isExpand) {
                collapse();
            }
        });

        arcLayout.setOnClickListener(v -> {
            if (isExpand) {
                collapse();
            }
        });
    }

    protected int widthBtnExpand;
    MoveAnimator moveAnimator;

    /**
     * Shrinks the arc and fades the overlay and side buttons, then at the end swaps the bubble
     * window for the handle placed over the expand button.
     */
    public void collapse() {
        if (this.collapseListener == null) {
            this.collapseListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimatingCollapseExpand = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimatingCollapseExpand = false;
                    isExpand = false;

                    overlayView.setVisibility(View.GONE);

                    // A bubble at x 0 sits on the left wall, so the handle stays flush left;
                    // otherwise the expand button offset is added, with the two offsets swapped
                    // for a bottom arc. Example: bubble x 880 and centerToLeft 120 put the handle
                    // at 1000.
                    if (bubbleParams.x == 0) {
                        recorderParams.x = 0;
                    } else {
                        recorderParams.x = bubbleParams.x + (arcLayout.getArc() == Arc.BOTTOM ? centerToTop : centerToLeft);
                    }

                    // cập nhật vị trí cho recorder
                    recorderParams.y = bubbleParams.y + (arcLayout.getArc() == Arc.BOTTOM ? centerToLeft : centerToTop);

                    // If expand had moved the handle, it is animated back to the saved spot and
                    // the saved values are reset when it arrives.
                    if (lastPosRecorderX != -1 && lastPosRecorderY != -1) {
                        moveAnimator.start(lastPosRecorderX, lastPosRecorderY, () -> {
                            lastPosRecorderX = -1;
                            lastPosRecorderY = -1;
                        });
                    } else if (recorderView.getWindowToken() != null) {
                        windowManager.updateViewLayout(recorderView, recorderParams);
                    }

                    // hide bubble
                    recorderView.setVisibility(View.VISIBLE);
                    // The handle is made visible before the bubble is hidden, so one of them is
                    // always on screen.
                    bubbleView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            this.collapseValueAnimator.addListener(this.collapseListener);
        }

        // Each frame sets the arc radius and scales every non-centre child and the overlay by
        // value / axisRadius; with axisRadius 200 a value of 160 gives 0.8 scale and alpha.
        if (this.collapseUpdateListener == null) {
            this.collapseUpdateListener = animationValue -> {
                int value = (Integer) animationValue.getAnimatedValue();

                arcLayout.setAxisRadius(value);

                Timber.d("Collapse animating: %d", value);
                float factor = 1.0f * value / axisRadius;
                overlayView.setAlpha(factor);

                for (int i = 0; i < arcLayout.getChildCount(); i++) {
                    View v = arcLayout.getChildAt(i);
                    ArcLayout.LayoutParams lp = (ArcLayout.LayoutParams) v.getLayoutParams();
                    // The centre button is never scaled, so it stays fixed under the finger while
                    // the arc moves around it.
                    if (lp.isCenterButton()) continue;
                    v.setScaleX(factor);
                    v.setScaleY(factor);
                    v.setAlpha(factor);
                }
            };
            this.collapseValueAnimator.addUpdateListener(this.collapseUpdateListener);
        }
        this.collapseValueAnimator.start();
    }

    protected int centerToLeft;
    protected int centerToTop;

    /**
     * The reverse of collapse: when the animation starts it picks the buttons, moves the bubble
     * window so its expand button covers the handle and swaps their visibility, then grows the
     * arc.
     */
    public void expand() {
        if (expandListener == null) {
            expandListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimatingCollapseExpand = true;
                    // show args
                    overlayView.setVisibility(View.VISIBLE);
                    // The overlay starts transparent and the update listener brings it to full
                    // alpha with the arc.
                    overlayView.setAlpha(0);

                    // When idle the menu shows start, list style, settings and a close icon in the
                    // centre; while recording it shows stop and pause/resume, and the timer takes
                    // the centre button's place.
                    if (!isRecording) {
                        btnStart.setImageDrawable(startDrawable);
                        btnListStyle.setVisibility(View.VISIBLE);
                        btnSetting.setVisibility(View.VISIBLE);
                        btnPauseResume.setVisibility(View.GONE);
                        btnExpand.setVisibility(View.VISIBLE);
                        tvTimer.setVisibility(View.GONE);

                        btnExpand.setImageDrawable(closeDrawable);
                    } else {

                        btnStart.setImageDrawable(stopDrawable);

                        btnListStyle.setVisibility(View.GONE);
                        btnPauseResume.setVisibility(View.VISIBLE);
                        btnSetting.setVisibility(View.GONE);

                        btnExpand.setVisibility(View.GONE);
                        tvTimer.setVisibility(View.VISIBLE);

                        if (isPausing) {
                            btnPauseResume.setImageDrawable(resumeDrawable);
                        } else {
                            btnPauseResume.setImageDrawable(pauseDrawable);
                        }

                    }

                    // update vi tri bubble
                    if (recorderParams.x == 0) {
                        // The inverse of collapse's offset, so that expanding after collapsing
                        // restores the same bubble position; a handle on the left wall keeps the
                        // bubble at x 0.
                        bubbleParams.x = 0;
                    } else {
                        bubbleParams.x = recorderParams.x - (arcLayout.getArc() == Arc.BOTTOM ? centerToTop : centerToLeft);
                    }
                    bubbleParams.y = recorderParams.y - (arcLayout.getArc() == Arc.BOTTOM ? centerToLeft : centerToTop);

                    // The bubble window must already be attached, which only showBubble does.
                    windowManager.updateViewLayout(bubbleView, bubbleParams);

                    // show bubble
                    recorderView.setVisibility(View.GONE);
                    bubbleView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimatingCollapseExpand = false;
                    // isExpand turns true only when the animation ends, so back and overlay taps
                    // are ignored until the arc is fully open.
                    isExpand = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            expandValueAnimator.addListener(expandListener);
        }
        if (expandUpdateListener == null) {
            expandUpdateListener = animationValue -> {
                int value = (Integer) animationValue.getAnimatedValue();
                float factor = 1.0f * value / axisRadius;

                arcLayout.setAxisRadius(value);

                overlayView.setAlpha(factor);
                Timber.d("Expand animating: %d", value);
                for (int i = 0; i < arcLayout.getChildCount(); i++) {
                    View v = arcLayout.getChildAt(i);
                    ArcLayout.LayoutParams lp = (ArcLayout.LayoutParams) v.getLayoutParams();
                    if (lp.isCenterButton()) continue;
                    v.setScaleX(factor);
                    v.setScaleY(factor);
                    v.setAlpha(factor);
                }
            };
            expandValueAnimator.addUpdateListener(expandUpdateListener);
        }
        expandValueAnimator.start();
    }

    /**
     * Without overlay permission on API 23 and later nothing is added and the method returns
     * quietly.
     */
    public void showBubble() {

        // draw over other app or okay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))
            return;

        blackHoleRect = new Rect();
        // Trash rectangle centred across the screen; with widthScreen 1080 and trashSize 200 it
        // runs from 440 to 640.
        blackHoleRect.left = widthScreen / 2 - trashSize / 2;
        blackHoleRect.right = blackHoleRect.left + trashSize;
        blackHoleRect.top = (int) (heightScreen * trashPercent - trashSize / 2);
        blackHoleRect.bottom = blackHoleRect.top + trashSize;

        pTrashView.x = blackHoleRect.left;
        pTrashView.y = blackHoleRect.top;

        windowManager.addView(overlayView, getOverlayParams());
        // The bubble starts at the right edge and about mid-height, offset by the arc radius, and
        // the handle starts at the top-left corner.
        windowManager.addView(bubbleView, getBubbleParams(widthScreen - arcLayout.getRadius(), heightScreen / 2 - arcLayout.getRadius()));
        windowManager.addView(recorderView, getRecorderParams(0, 0));
        windowManager.addView(trashView, getTrashParams(blackHoleRect.left, blackHoleRect.top));
        windowManager.addView(countDownView, getCountDownParams());

        // The rectangle is padded only after the trash window is placed at its unpadded corner, so
        // from here it is just the drop hit area; with a padding of 40, each side grows by 20.
        blackHoleRect.left -= paddingSwallowSize / 2;
        blackHoleRect.right += paddingSwallowSize / 2;
        blackHoleRect.top -= paddingSwallowSize / 2;
        blackHoleRect.bottom += paddingSwallowSize / 2;
    }

    protected Rect blackHoleRect;

    /**
     * Keeps the handle's position before stickToTheWall moves it; if a move was animated, collapse
     * later returns the handle there. expand runs as the callback, either at once or after the
     * move.
     */
    protected void onRequestExpand() {
        if (!this.isAnimatingCollapseExpand) {
            int recorderX = recorderParams.x;
            int recorderY = recorderParams.y;
            boolean outsideExpandZone = stickToTheWall(true, () -> expand());

            if (outsideExpandZone) {
                lastPosRecorderX = recorderX;
                lastPosRecorderY = recorderY;
            }
        }
    }

    private long startClickTime;

    private float initialTouchX;
    private float initialTouchY;

    private int initialX;
    private int initialY;

    /**
     * Always returns true to consume the gesture, which is why clicks must be raised by hand with
     * performClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Records the start time, the window origin and the raw finger point that every
                // later move is measured from.
                startClickTime = new Date().getTime();
                Log.e("bubblelog", "DOWN:  " + startClickTime);

                initialX = recorderParams.x;
                initialY = recorderParams.y;

                //get the touch location
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                // On release: a flagged drop goes to the trash; otherwise a short press is a click
                // and a long one snaps the handle to a wall, and in both cases a showing trash
                // slides away.
                long clickDuration = new Date().getTime() - startClickTime;
                Log.e("bubblelog", "UP: " + clickDuration);

                if (shouldSwallowBubble) {
                    swallowBubble();

                } else {

                    if (clickDuration < MAX_CLICK_DURATION) {
                        //click event has occurred
                        v.performClick();

                        if (isTrashShowing) {
                            showTrash(false);
                        }

                    } else {

                        stickToTheWall();

                        if (isTrashShowing) {
                            showTrash(false);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Measured from the press, so holding past the click limit brings in the trash
                // even with little movement; while recording the trash never appears.
                long moveClickDuration = new Date().getTime() - startClickTime;
                Log.e("bubblelog", "MOVE: " + moveClickDuration);

                if (moveClickDuration >= MAX_CLICK_DURATION && !isRecording) {
                    if (!isTrashShowing) {
                        showTrash(true);
                    }
                }

                //Calculate the X and Y coordinates of the view.
                final int x = initialX + (int) (event.getRawX() - initialTouchX);
                // Each coordinate is the window origin plus the finger's raw travel; starting at x
                // 0 with the finger moving from 50 to 170 gives x 120.
                final int y = initialY + (int) (event.getRawY() - initialTouchY);

                boolean recorderInsideBlackhole = false;
                // Checks the handle's current position, while the next test checks the proposed
                // one; when both fall inside, later moves are dropped and the handle stays
                // captured in the trash.
                if (recorderParams.x > blackHoleRect.left && recorderParams.x < blackHoleRect.right && recorderParams.y > blackHoleRect.top && recorderParams.y < blackHoleRect.bottom) {
                    recorderInsideBlackhole = true;
                }

                boolean touchInsideBlackhole = false;
                if (x > blackHoleRect.left && x < blackHoleRect.right && y > blackHoleRect.top && y < blackHoleRect.bottom) {
                    touchInsideBlackhole = true;
                }

                // While recording the drag always applies; otherwise it pauses during the swallow
                // pull and while the handle is held in the trash.
                if (isRecording || (!isSwalling && !(recorderInsideBlackhole && touchInsideBlackhole))) {

                    // Each axis is checked on its own, so pushing past one screen edge stops only
                    // that axis and the handle still slides along the edge.
                    if (x >= 0 && (x + recorderLayout.getWidth()) <= widthScreen) {
                        recorderParams.x = x;
                    }

                    if (y >= 0 && (y + recorderLayout.getHeight()) <= heightScreen) {
                        recorderParams.y = y;
                    }

                    // Entering the trash while idle flags the drop, vibrates for 125 ms and pulls
                    // the handle's top-left to the trash centre less half the handle's size;
                    // isSwalling clears when it arrives.
                    if (!isRecording && x > blackHoleRect.left && x < blackHoleRect.right && y > blackHoleRect.top && y < blackHoleRect.bottom) {
                        shouldSwallowBubble = true;
                        isSwalling = true;

                        vibrator.vibrate(125);

                        moveAnimator.start(
                                widthScreen / 2 - recorderView.getWidth() / 2,
                                heightScreen * trashPercent - recorderView.getHeight() / 2,
                                () -> isSwalling = false);

                    } else {
                        // Leaving the trash clears the flag, so a drop happens only if the finger
                        // lifts while inside.
                        shouldSwallowBubble = false;
                    }

                    // While a drop is flagged, MoveAnimator alone positions the handle and direct
                    // updates would fight it.
                    if (!shouldSwallowBubble)
                        //Update the layout with new X & Y coordinate
                        windowManager.updateViewLayout(recorderView, recorderParams);
                }

                break;
        }

        return true;
    }

    /**
     * Snap without expanding: used on a long press release, with no callback.
     */
    protected void stickToTheWall() {
        stickToTheWall(false, null);
    }

    /**
     * Chooses the arc side and target spot, and returns true when it animates the handle. The
     * callback then runs after the move; otherwise it runs right away. Left of the middle the
     * handle goes to x 0 with a left arc, right of it to the right edge with a right arc, and near
     * the bottom away from both walls it keeps its place with a bottom arc.
     */
    private boolean stickToTheWall(boolean isRequestExpand, Runnable callback) {

        boolean outsideExpandZone = false;

        float x = recorderParams.x;
        float y = recorderParams.y;

        if (isRequestExpand) {
            // Only for expand: y is set to heightScreen - radius - ten_dp, since the status bar
            // terms cancel; with 1800, 300 and 30 that is 1470. Near the top, y becomes the radius
            // so the arc fits.
            if (y > heightScreen - ResourceUtils.getStatusBarHeight() - arcLayout.getRadius()) {
                y = heightScreen - ResourceUtils.getStatusBarHeight() - arcLayout.getRadius() + ResourceUtils.getStatusBarHeight() - ResourceUtils.getDimen(context, R.dimen.ten_dp);
                outsideExpandZone = true;
            } else if (recorderParams.y <= arcLayout.getRadius()) {
                y = arcLayout.getRadius();
                outsideExpandZone = true;
            }
        }

        boolean shouldStickTheWall = false;
        // A wall snap is needed unless the handle is already at x 0 or within five_dp of the right
        // rest spot; with widthScreen 1080 and widthBtnExpand 120 the rest spot is 960, so x 958
        // needs none.
        if (recorderParams.x != 0 && (Math.abs((widthScreen - widthBtnExpand - recorderParams.x)) > ResourceUtils.getDimen(context, R.dimen.five_dp))) {
            shouldStickTheWall = true;
        }

        final int middle = widthScreen / 2;
        // The screen middle decides the side; with width 1080, x 540 still goes left.
        if (recorderParams.x <= middle) {
            x = 0;
            arcLayout.setReverseAngle(true);
            arcLayout.setArc(Arc.LEFT);
        } else {
            arcLayout.setReverseAngle(false);
            arcLayout.setArc(Arc.RIGHT);
            x = widthScreen - btnExpand.getWidth();
        }

        boolean shouldBeBottom = false;
        // Bottom band: the handle's bottom reaches the status bar height from the screen bottom;
        // handles exactly on a wall still use a side arc.
        if (recorderParams.y >= (heightScreen - ResourceUtils.getStatusBarHeight() - recorderLayout.getHeight())) {
            if (recorderParams.x != 0 && recorderParams.x != (widthScreen - btnExpand.getWidth())) {
                shouldBeBottom = true;
                Log.e("bubblelog", "should be bottom");
            }
        }

        // A bottom arc never snaps to a wall; x is pulled in from either end only when expanding,
        // so the arc has room.
        if (shouldBeBottom) {

            shouldStickTheWall = false;

            arcLayout.setArc(Arc.BOTTOM);
            if (isRequestExpand && recorderParams.x < arcLayout.getRadius()) {
                x = arcLayout.getRadius() - ResourceUtils.getDimen(context, R.dimen.ten_dp);
                outsideExpandZone = true;
            } else if (isRequestExpand && recorderParams.x > widthScreen - arcLayout.getRadius()) {
                x = widthScreen - arcLayout.getRadius() - 2f * ResourceUtils.getDimen(context, R.dimen.ten_dp);
                outsideExpandZone = true;
            } else {
                x = recorderParams.x;

                outsideExpandZone = false;
            }

            y = recorderParams.y;
        }

        // The handle moves only when exactly one of the two flags is set; with both false, or both
        // true, the callback runs at once and nothing moves.
        if (!(outsideExpandZone ^ shouldStickTheWall)) {
            // nothing
            if (callback != null) {
                callback.run();
            }
        } else {
            Log.e("bubblelog", "moveAnimator: " + x + ", " + y);
            moveAnimator.start(x, y, callback);
            return true;
        }
        return false;
    }

    /**
     * Slides the trash and the handle down to heightScreen together; neither animator sets a
     * duration, so both use ValueAnimator's default, and the handle's end listener does the
     * teardown.
     */
    private void swallowBubble() {

        ValueAnimator trashVa = ValueAnimator.ofInt(trashParams.y, heightScreen);
        ValueAnimator recorderVa = ValueAnimator.ofInt(recorderParams.y, heightScreen);

        trashVa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        trashVa.addUpdateListener(animation -> {
            trashParams.y = (Integer) animation.getAnimatedValue();
            windowManager.updateViewLayout(trashView, trashParams);
        });
        trashVa.start();

        recorderVa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onClosed runs and the five windows are removed only if a listener is set;
                // otherwise the views stay attached at the bottom.
                if (listener != null) {

                    listener.onClosed();

                    windowManager.removeView(bubbleView);
                    windowManager.removeView(trashView);
                    windowManager.removeView(recorderView);
                    windowManager.removeView(overlayView);
                    windowManager.removeView(countDownView);
                    moveAnimator.stop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        recorderVa.addUpdateListener(animation -> {
            recorderParams.y = (Integer) animation.getAnimatedValue();
            windowManager.updateViewLayout(recorderView, recorderParams);
        });
        recorderVa.start();
    }

    /**
     * Must be set before a drop, because swallowBubble removes the windows only when a listener is
     * present.
     */
    public void setBubbleEventListener(OnBubbleEventListener listener) {
        this.listener = listener;
    }

    /**
     * The menu timer and the handle timer always show the same text.
     */
    public void updateTimer(String time) {
        tvTimer.setText(time);
        recorderTimer.setText(time);
    }

    /**
     * The flag is kept so that the countdown's end does not bring the handle back while the
     * controls are hidden.
     */
    public void hideControl(boolean isHideControl) {
        this.isHideControl = isHideControl;

        if (isHideControl) {
            bubbleView.setVisibility(View.GONE);
            recorderView.setVisibility(View.GONE);
        } else {
            // Shows whichever of the two the current expand state uses.
            bubbleView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            recorderView.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        }
    }

    private ScaleAnimation countDownScale;

    /**
     * Hides both controls, then shows each count for one second with a zoom; on the run after the
     * count reaches zero it fires onStartPernament, resets the text and hides the countdown. With
     * a countdown of 3 it shows 3, 2, 1 and starts on the fourth run; with 0 it starts at once.
     */
    private void countDownToStartRecording() {

        bubbleView.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);

        if (countDownScale == null) {
            // Created once and reused: it scales the number from 0 to full size about its centre
            // over one second.
            countDownScale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            countDownScale.setDuration(1000);
        }

        // Handler() binds to the looper of the calling thread, so the countdown ticks run on the
        // thread that called setRecording.
        final Handler handlerCountDown = new Handler();
        Runnable runnableCountDown = new Runnable() {
            int count = AppConfig.getInstance(context).getCountdown();

            public void run() {
                if (count == 0) {

                    if (listener != null) {
                        listener.onStartPernament();
                    }
                    // The count is reset on the runnable itself, but each call makes a new
                    // runnable, so this only matters if the same one runs again.
                    count = AppConfig.getInstance(context).getCountdown();

                    if (!isHideControl) {
                        recorderView.setVisibility(View.VISIBLE);
                    }

                    countDownView.setVisibility(View.GONE);
                    tvCountDown.setText(AppConfig.getInstance(context).getCountdown() + "");
                    handlerCountDown.removeCallbacks(this);
                } else {
                    tvCountDown.setText(count + "");
                    AnimationSet centerZoom = new AnimationSet(false);
                    centerZoom.addAnimation(countDownScale);
                    tvCountDown.startAnimation(centerZoom);
                    count--;
                    handlerCountDown.postDelayed(this, 1000);
                }
            }
        };
        handlerCountDown.post(runnableCountDown);

    }

    /**
     * Slides the trash between heightScreen, just off the bottom, and its resting top. Visibility
     * turns on when a show starts and off when a hide ends, so the trash stays on screen for the
     * whole slide.
     */
    private void showTrash(final boolean isShow) {

        ValueAnimator trashVa = ValueAnimator.ofInt(isShow ? (heightScreen) : pTrashView.y, isShow ? pTrashView.y : (heightScreen));
        trashVa.setDuration(DEFAULT_ANIMATION_DURATION);
        trashVa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    trashView.setVisibility(View.VISIBLE);
                    isTrashShowing = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    trashView.setVisibility(View.GONE);
                    isTrashShowing = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        trashVa.addUpdateListener(animation -> {
            trashParams.y = (Integer) animation.getAnimatedValue();
            windowManager.updateViewLayout(trashView, trashParams);
        });
        trashVa.start();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Moves the handle by a delta, truncated to whole pixels; MoveAnimator is its only caller.
     */
    private void recorderMove(float dx, float dy) {
        recorderParams.x = (int) (recorderParams.x + dx);
        recorderParams.y = (int) (recorderParams.y + dy);
        try {
            windowManager.updateViewLayout(recorderView, recorderParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the params in bubbleParams as a side effect. With TOP|LEFT gravity, x and y are pixel
     * offsets from the top-left. Leaving out FLAG_NOT_FOCUSABLE lets this window take key events
     * such as back, and FLAG_NOT_TOUCH_MODAL passes outside touches to the windows below.
     */
    protected LayoutParams getBubbleParams(int x, int y) {
        bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                0, 0,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        bubbleParams.gravity = Gravity.TOP | Gravity.LEFT;
        bubbleParams.x = x;
        bubbleParams.y = y;
        return bubbleParams;
    }

    /**
     * Not focusable, so the handle never takes key focus from the app underneath; the params are
     * kept in recorderParams for all later moves.
     */
    protected LayoutParams getRecorderParams(int x, int y) {
        recorderParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                0, 0,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        recorderParams.gravity = Gravity.TOP | Gravity.LEFT;
        recorderParams.x = x;
        recorderParams.y = y;
        return recorderParams;
    }

    /**
     * Stored in trashParams, whose y the slide animations change.
     */
    protected LayoutParams getTrashParams(int x, int y) {
        trashParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                0, 0,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        trashParams.gravity = Gravity.TOP | Gravity.LEFT;
        trashParams.x = x;
        trashParams.y = y;
        return trashParams;
    }

    /**
     * Full screen and touchable, so taps anywhere off the menu reach the overlay's click listener
     * and collapse it.
     */
    protected LayoutParams getOverlayParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                0, 0,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        return lp;
    }

    /**
     * FLAG_NOT_TOUCHABLE lets all touches pass through the countdown to the windows below.
     */
    protected LayoutParams getCountDownParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                0, 0,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        return lp;
    }

    /**
     * Starting shows the timer in place of the icon, hides the trash, runs the countdown and keeps
     * the screen on through the timer view; stopping hides the menu and resets the timer to 00:00.
     */
    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
        if (isRecording) {
            ivRecorder.setVisibility(View.GONE);
            recorderTimer.setVisibility(View.VISIBLE);
            trashView.setVisibility(View.GONE);
            countDownToStartRecording();
            recorderTimer.setKeepScreenOn(true);
        } else {
            ivRecorder.setVisibility(View.VISIBLE);
            recorderTimer.setVisibility(View.GONE);
            bubbleView.setVisibility(View.GONE);
            updateTimer("00:00");
            recorderTimer.setKeepScreenOn(false);
        }
    }

    /**
     * Keeps the pause/resume icon matched to the state the caller reports.
     */
    public void setPausing(boolean isPausing) {
        this.isPausing = isPausing;
        if (isPausing) {
            btnPauseResume.setImageDrawable(resumeDrawable);
        } else {
            btnPauseResume.setImageDrawable(pauseDrawable);
        }
    }

    /**
     * Moves the handle toward a target for 400 ms, one frame per main-loop post. Each frame covers
     * a share of the remaining distance equal to the elapsed fraction, so the last frame lands
     * exactly and then the callback runs once. From x 500 to 0 at progress 0.25, the frame moves
     * -125.
     */
    class MoveAnimator implements Runnable {

        /**
         * Bound to the main looper, so frames run on the UI thread whatever thread calls start.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;
        private Runnable callback;

        private MoveAnimator() {
        }

        final void start(float x, float y, Runnable callback) {
            this.destinationX = x;
            this.destinationY = y;
            this.callback = callback;
            this.startingTime = System.currentTimeMillis();
            // A move still running is dropped, so only one chain of frames runs.
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {
            // Elapsed time over 400 ms, capped at 1; at 1 the delta equals the full remaining
            // distance.
            final float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            final float deltaX = (destinationX - recorderParams.x) * progress;
            final float deltaY = (destinationY - recorderParams.y) * progress;
            recorderMove(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            } else if (callback != null) {
                callback.run();
            }
        }

        /**
         * Cancels the pending frame; the callback of the stopped move never runs.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Events reported to the owner: the button taps, onStartPernament when the countdown ends, and
     * onClosed after the handle is dropped in the trash.
     */
    public interface OnBubbleEventListener {
        void onClosed();

        void onScreenshotClick();

        void onListStyleIconClick();

        void onResumeRecordingClick();

        void onPauseRecordingClick();

        void onStartRecordingClick();

        void onStopRecordingClick();

        void onStartPernament();
    }
}
