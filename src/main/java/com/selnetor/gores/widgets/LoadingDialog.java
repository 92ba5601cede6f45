/*
 * Modal loading dialog showing a message and three dots, one at full alpha in turn, changing every
 * half second while shown. The layout is inflated once in the constructor and reused on each
 * showing. showWithOptions sets message, cancel behaviour and dot colours before showing; show
 * restarts the shared timer. dismiss cancels the timer and resets dot colour and message to
 * resource defaults for the next use.
 */
package com.selnetor.gores.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnetor.goengine.exception.OutofSizeException;
import com.selnetor.gores.R;

/**
 * Function: 加载框
 */
public class LoadingDialog extends Dialog {

    private CountDownTimer timer;
    /**
     * Which dot the next tick highlights: 0 first, 1 second, 2 third, then back to 0.
     */
    private int phase = 0;
    private Context context;
    private View contentView;
    private TextView messageView;
    private View dotFirst;
    private View dotSecond;
    private View dotThird;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.ResLoadingDialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.res_dialog_loading, null);
        messageView = contentView.findViewById(R.id.tv_msg);
        dotFirst = contentView.findViewById(R.id.view_first);
        dotSecond = contentView.findViewById(R.id.view_second);
        dotThird = contentView.findViewById(R.id.view_third);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDotColor(@ColorInt int color) {
        // The first dot's drawable instance becomes the background of all three, so the dots share
        // that one colour.
        GradientDrawable gradientDrawable = (GradientDrawable) dotFirst.getBackground();
        gradientDrawable.setColor(color);
        dotFirst.setBackground(gradientDrawable);
        dotSecond.setBackground(gradientDrawable);
        dotThird.setBackground(gradientDrawable);
    }

    public void setDotColors(@ColorInt int[] colors) {
        // One colour paints all dots; zero or two colours throw, as does showWithOptions called
        // with no colours; three or more use the first three and ignore the rest.
        if (colors.length == 1) {
            setDotColor(colors[0]);
        } else if (colors.length < 3) {
            throw new OutofSizeException("colors length must more than circle count !!!");
        } else {
            GradientDrawable gradientDrawable = (GradientDrawable) dotFirst.getBackground();
            gradientDrawable.setColor(colors[0]);
            dotFirst.setBackground(gradientDrawable);

            gradientDrawable = (GradientDrawable) dotSecond.getBackground();
            gradientDrawable.setColor(colors[1]);
            dotSecond.setBackground(gradientDrawable);

            gradientDrawable = (GradientDrawable) dotThird.getBackground();
            gradientDrawable.setColor(colors[2]);
            dotThird.setBackground(gradientDrawable);
        }
    }

    private void startAnimation() {
        if (timer == null) {
            // 100000 ms at 500 ms intervals gives about 200 ticks, roughly 100 seconds; onFinish
            // does nothing, so the dots stop changing afterwards.
            timer = new CountDownTimer(100000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (phase == 0) {
                        dotFirst.setAlpha(1.0f);
                        dotSecond.setAlpha(0.5f);
                        dotThird.setAlpha(0.5f);
                        phase = 1;
                    } else if (phase == 1) {
                        dotFirst.setAlpha(0.5f);
                        dotSecond.setAlpha(1.0f);
                        dotThird.setAlpha(0.5f);
                        phase = 2;
                    } else {
                        dotFirst.setAlpha(0.5f);
                        dotSecond.setAlpha(0.5f);
                        dotThird.setAlpha(1.0f);
                        phase = 0;
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }
        // The single timer is created lazily and restarted from its full duration on every show.
        timer.start();
    }

    @Override
    public void dismiss() {
        // Stops ticks from changing dot alpha once the dialog is hidden.
        if (timer != null) timer.cancel();
        // Restores the default colour and message so the next showing does not inherit the last
        // options.
        setDotColor(context.getResources().getColor(R.color.res_colorPrimary));
        setMessage(context.getString(R.string.res_loading));
        super.dismiss();
    }

    public Dialog showWithOptions(CharSequence message, boolean isCancelAble, DialogInterface.OnCancelListener cancelListener, @ColorInt int... colors) {
        messageView.setText(message);
        setCancelable(isCancelAble);
        setOnCancelListener(cancelListener);
        // The inflated layout is attached here, on the showWithOptions path.
        setContentView(contentView);
        setDotColors(colors);
        show();
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The animation begins only after the dialog is on screen.
        startAnimation();
    }

    public Context getHostContext() {
        return context;
    }
}
