/*
 * Provides a pull-up "load more" footer for SmartRefreshLayout that holds a single BallPulseView,
 * centred, as its only child. The refresh layout drives it through the RefreshFooter callbacks:
 * onStartAnimator starts the ball animation and onFinish stops it, while the other callbacks do
 * nothing. setPrimaryColors passes theme colors to the child's normal and animating colors when
 * the matching field is null. The spinner style is fixed at Translate.
 */
package com.selnetor.gores.widgets.loadfooter;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 加载更多、FooterLayout
 */

public class GoLoadFooter extends ViewGroup implements RefreshFooter {

    /**
     * Created once in initView and used by every measure, layout and animation call, so it must
     * exist before the view is measured.
     */
    private BallPulseView ballPulseView;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * A null value here lets theme colors from setPrimaryColors set the child's normal color.
     */
    private Integer normalColor;
    /**
     * A null value here lets setPrimaryColors set the child's animating color from the first theme
     * color.
     */
    private Integer animatingColor;

    public GoLoadFooter(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GoLoadFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GoLoadFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        ballPulseView = new BallPulseView(context);
        addView(ballPulseView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60.0F));
        spinnerStyle = SpinnerStyle.values()[spinnerStyle.ordinal()];
    }

    /**
     * @param widthMeasureSpec  父控件对自己宽度的期望值
     * @param heightMeasureSpec 父控件对自己高度的期望值
     *
     *                          mode有三种类型：
     *                          UNSPECIFIED 不对View大小做限制，系统内部会使用
     *                          EXACTLY 父控件为子View指定确切的大小，子View应该使用该值
     *                          AT_MOST 父控件为子View指定一个最大的尺寸，子View不能大于该值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child may be as large as the parent allows but no larger, whatever mode the parent
        // used.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        //设置子view的宽高
        ballPulseView.measure(childWidthSpec, childHeightSpec);
        //设置自己的宽高
        setMeasuredDimension(resolveSize(ballPulseView.getMeasuredWidth(), widthMeasureSpec), resolveSize(ballPulseView.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int width = ballPulseView.getMeasuredWidth();
        int height = ballPulseView.getMeasuredHeight();
        // Centres the child with integer division. For example, parent 1080 and child 120 give x =
        // 540 - 60 = 480, so the child spans 480 to 600.
        int x = parentWidth / 2 - width / 2;
        int y = parentHeight / 2 - height / 2;
        ballPulseView.layout(x, y, x + width, y + height);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // The start comes from the refresh layout, so the balls only animate while loading is in
        // progress.
        ballPulseView.startAnim();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the animation the onStartAnimator call started. The result is 0.
        ballPulseView.stopAnim();
        return 0;
    }

    /**
     * This and the following callbacks are left empty. The footer reacts only to the start and
     * finish of loading.
     */
    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // When two or more colors are given, the first one becomes the animating color.
        if (animatingColor == null && colors.length > 1) {
            ballPulseView.setAnimatingColor(colors[0]);
        }
        if (normalColor == null) {
            // With two or more colors, the second one becomes the normal color.
            if (colors.length > 1) {
                ballPulseView.setNormalColor(colors[1]);
            } else if (colors.length > 0) {
                // With one color, the normal color is translucent white composited over that
                // color. An empty array changes nothing.
                ballPulseView.setNormalColor(ColorUtils.compositeColors(0x99ffffff, colors[0]));
            }
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @NonNull
    @Override
    public View getView() {
        // Returns the group itself, so the refresh layout places this whole view, child included.
        return this;
    }

}
