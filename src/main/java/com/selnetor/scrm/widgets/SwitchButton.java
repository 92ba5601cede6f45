/*
 * Draws a switch as a horizontal track with a circular thumb and animates the thumb between the
 * two ends when the view is clicked. Colours, track height, corner radius, thumb radius and the
 * initial state come from styled attributes. A click flips toggleOn and notifies the listener
 * straight away. A Timer then moves circleX one pixel per tick off the UI thread and posts a
 * message so the handler redraws. The changeCompelete flag is shared by the timer thread and the
 * UI thread. It blocks further clicks while the thumb moves and stops onLayout from snapping the
 * thumb mid-animation.
 */
package com.selnetor.scrm.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchButton extends View implements View.OnClickListener {

    //开启时滑块色
    private int thumbOnColor = Color.parseColor("#4ebb7f");

    //关闭时滑块色
    private int thumbOffColor = Color.parseColor("#dadbda");

    //开启时轨道色
    private int trackOnColor = thumbOnColor;

    //关闭时轨道色
    private int trackOffColor = thumbOffColor;

    //开关状态
    private boolean toggleOn = true;

    //开关宽度
    private int BTN_WIDTH = SizeUtils.dp2px(30);

    //开关高度
    private int BTN_HEIGHT = SizeUtils.dp2px(30);

    //圆的半径
    private int CIRCLE_RADIUS = SizeUtils.dp2px(8);

    //矩形圆角
    private float LINE_RADIUS = SizeUtils.dp2px(1);


    //轨道高度
    private float LINE_HEIGHT = SizeUtils.dp2px(2);

    //圆的x轴坐标
    private int circleX;

    //定时器开关
    private Timer timer;

    private Paint linePaint;

    private Paint circlePaint;

    private boolean changeCompelete = true;

    /**
     * Timer ticks run off the UI thread, so they send message 1111 here and invalidate() runs on
     * the thread that created this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                invalidate();
            }
        }
    };

    public int getThumbOnColor() {
        return thumbOnColor;
    }

    public void setThumbOnColor(int thumbOnColor) {
        this.thumbOnColor = thumbOnColor;
        invalidate();
    }

    public int getThumbOffColor() {
        return thumbOffColor;
    }

    public void setThumbOffColor(int thumbOffColor) {
        this.thumbOffColor = thumbOffColor;
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /**
     * Places the thumb directly at the end for the new state, with no animation and no listener
     * call. The thumb centre sits one radius in from an edge: with width 30dp and radius 8dp, on
     * is x=22dp and off is x=8dp.
     */
    public void setToggleOn(boolean toggleOn) {
        this.toggleOn = toggleOn;
        if (this.toggleOn) {
            circleX = BTN_WIDTH - CIRCLE_RADIUS;
        } else {
            circleX = CIRCLE_RADIUS;
        }
        invalidate();
    }

    public SwitchButton(Context context) {
        this(context, null, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        // Attributes are read by index within the SwitchButton styleable, and each one falls back
        // to the current field value. Width and height are not read here; they come from
        // measurement.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        thumbOnColor = ta.getColor(2, thumbOnColor);
        thumbOffColor = ta.getColor(1, thumbOffColor);
        trackOnColor = ta.getColor(7, trackOnColor);
        trackOffColor = ta.getColor(6, trackOffColor);

        LINE_HEIGHT = ta.getDimension(5, LINE_HEIGHT);
        CIRCLE_RADIUS = (int) ta.getDimension(3, CIRCLE_RADIUS);
        LINE_RADIUS = ta.getDimension(4, LINE_RADIUS);
        toggleOn = ta.getBoolean(0, toggleOn);

        ta.recycle();

        // circleX is computed here from the default BTN_WIDTH; onLayout recomputes it once the
        // real width is known.
        setOnClickListener(this);
        if (toggleOn) {
            circleX = BTN_WIDTH - CIRCLE_RADIUS;
        } else {
            circleX = CIRCLE_RADIUS;
        }

        linePaint = new Paint();
        circlePaint = new Paint();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthMode参数
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When the parent leaves the size open (UNSPECIFIED or AT_MOST), the view asks for exactly
        // the default 30dp. EXACTLY specs pass through unchanged.
        widthMeasureSpec = (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) ? MeasureSpec.makeMeasureSpec(BTN_WIDTH,
                MeasureSpec.EXACTLY) : widthMeasureSpec;

        // heightMode参数
        heightMeasureSpec = (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) ? MeasureSpec.makeMeasureSpec(BTN_HEIGHT,
                MeasureSpec.EXACTLY) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 获取View最终的宽和高
        BTN_WIDTH = getMeasuredWidth();
        BTN_HEIGHT = getMeasuredHeight();
        // The thumb snaps to its end only when no animation is running; otherwise a layout pass
        // would jump it past the timer's progress.
        if (changeCompelete) {
            circleX = toggleOn ? BTN_WIDTH - CIRCLE_RADIUS : CIRCLE_RADIUS;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a bar LINE_HEIGHT tall, centred vertically: height 30dp with a 2dp line
        // spans 14dp to 16dp. The float drawRoundRect overload needs API 21, so older devices get
        // square corners.
        if (toggleOn) {
            linePaint.setColor(trackOnColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(LINE_HEIGHT * 1f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0, (BTN_HEIGHT - LINE_HEIGHT) / 2, BTN_WIDTH, (BTN_HEIGHT + LINE_HEIGHT) / 2, LINE_RADIUS, LINE_RADIUS, linePaint);
            } else {
                canvas.drawRect(0, (BTN_HEIGHT - LINE_HEIGHT) / 2, BTN_WIDTH, (BTN_HEIGHT + LINE_HEIGHT) / 2, linePaint);
            }
            circlePaint.setColor(thumbOnColor);
            circlePaint.setAntiAlias(true);
            circlePaint.setStrokeWidth(CIRCLE_RADIUS);
            canvas.drawCircle(circleX, BTN_HEIGHT / 2, CIRCLE_RADIUS, circlePaint);
        } else {
            linePaint.setColor(trackOffColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(LINE_HEIGHT * 1f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0, (BTN_HEIGHT - LINE_HEIGHT) / 2, BTN_WIDTH, (BTN_HEIGHT + LINE_HEIGHT) / 2, LINE_RADIUS, LINE_RADIUS, linePaint);
            } else {
                canvas.drawRect(0, (BTN_HEIGHT - LINE_HEIGHT) / 2, BTN_WIDTH, (BTN_HEIGHT + LINE_HEIGHT) / 2, linePaint);
            }
            circlePaint.setColor(thumbOffColor);
            circlePaint.setAntiAlias(true);
            canvas.drawCircle(circleX, BTN_HEIGHT / 2, CIRCLE_RADIUS, circlePaint);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks during an animation are ignored. The state flips before the timer starts, so
        // every tick moves the thumb toward the new end.
        if (changeCompelete) {
            toggleOn = !toggleOn;
            changeCompelete = false;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Each tick moves one pixel, every 2 ms. A 42-pixel gap between the ends
                    // therefore needs 42 ticks, about 84 ms at the scheduled rate.
                    if (toggleOn) {
                        circleX++;
                    } else {
                        circleX--;
                    }
                    handler.sendEmptyMessage(1111);
                    // The timer stops once circleX reaches or passes the end position for the
                    // current state, and the thumb is held at that end.
                    if (toggleOn ? circleX >= BTN_WIDTH - CIRCLE_RADIUS : circleX <= CIRCLE_RADIUS) {
                        circleX = toggleOn ? BTN_WIDTH - CIRCLE_RADIUS : CIRCLE_RADIUS;
                        // Resetting the flag re-enables clicks and lets onLayout place the thumb
                        // again.
                        changeCompelete = true;
                        timer.cancel();
                    }
                }
            };
            timer = new Timer();
            timer.schedule(task, 0, 2);
            // The listener receives the new state at click time, before the thumb has finished
            // moving.
            if (listener != null) {
                listener.onToggle(toggleOn);
            }
        }
    }

    public void setOnToggleChanged(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    private OnSwitchChangeListener listener;

    public interface OnSwitchChangeListener {
        void onToggle(boolean isToggleOn);
    }

    /**
     * 设置轨道高度
     */
    public void setLineHeight(int lineHeight){
        // Only stores the value without invalidating, so the new height appears at the next
        // redraw.
        this.LINE_HEIGHT = lineHeight;
    }

}
