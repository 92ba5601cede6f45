/*
 * A star-rating form field. The four-argument constructor inflates flow_star_item, shows or hides
 * the auto-filled icon and enables the rating bar only when editable. setWidgetsData parses the
 * stored value as a whole star count, adds " *" to required titles, keeps the raw value and
 * reports each rating change to the FormItemListener. getData and dataIsChanged both turn the
 * current rating into an integer string and write it into the shared WidgetsData. getData then
 * returns that object as JSON after an optional required check.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goengine.widget.RatingBar;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

public class StarFlowItem extends FlowItem implements WorkFlowItem {
    private Context      mContext;
    private TextView     mTvTitle;
    private RatingBar mRbStar;
    private boolean      isEdit;
    private boolean      isAutoWired;
    private WidgetsData  mWidgetsData;
    private WorkFlowItemFactory.FormItemListener itemListener;
    /**
     * The raw value as loaded, which may be null or not a number; dataIsChanged compares against
     * it as text, not as a number.
     */
    private String mPreValue;

    public StarFlowItem(Context context) {
        this(context, null);
    }

    public StarFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fields are set before initView because it reads mContext, isAutoWired and isEdit. The
     * shorter constructors never inflate the layout.
     */
    public StarFlowItem(final Context context, final boolean isEdit, final boolean isAutoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null);
        this.isEdit = isEdit;
        this.mContext = context;
        this.isAutoWired = isAutoWired;
        this.itemListener = listener;
        initView();
    }

    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.flow_star_item, this, true);
        mTvTitle = view.findViewById(R.id.tv_title);
        mRbStar = view.findViewById(R.id.rb_star);
        ImageView iv_autoWired = view.findViewById(R.id.iv_autoWired);

        // The icon stays as set here; rating changes do not hide it.
        if (isAutoWired) {
            iv_autoWired.setVisibility(View.VISIBLE);
            iv_autoWired.setOnClickListener(v ->
                    ToastUtils.show(getContext(), R.string.form_attention_autoWired)
            );
        } else {
            iv_autoWired.setVisibility(View.GONE);
        }

        mRbStar.setEnabled(isEdit);
    }

    @Override
    public void setWidgetsData(final WidgetsData widgetsData) {
        try {
            mWidgetsData = widgetsData;
            int star = 0;

            String value = mWidgetsData.getValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Example: "4" shows four stars, while "abc" throws, the exception is caught
                    // and logged, and the bar starts at 0.
                    star = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            WidgetsData.CheckRuleBean checkRule = mWidgetsData.getCheckRule();
            boolean require = false;
            if (checkRule != null) {
                require = checkRule.isIsRequired();
            }

            if (require) {
                // The required marker is the plain text " *" after the title; this SpannableString
                // carries no colour span.
                SpannableString spannableString = new SpannableString(mWidgetsData.getTitle() + " *");
                mTvTitle.setText(spannableString);
            } else {
                mTvTitle.setText(mWidgetsData.getTitle());
            }

            mPreValue = value;
            mRbStar.setStar(star);
            // Every rating change reports whether the field differs from the loaded value, and
            // through dataIsChanged it also writes the new rating into WidgetsData.
            mRbStar.setOnRatingChangeListener(rating -> itemListener.isInputChange(mWidgetsData.getField(), dataIsChanged()));
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    @Override
    public String getData(boolean needCheck) throws WorkFlowException {
        // With needCheck a required rating left at no stars throws before the value is stored. The
        // cast truncates, so 3.5 stars is stored as "3".
        String value = String.valueOf((int) mRbStar.getValue());
        WidgetsData.CheckRuleBean checkRule = mWidgetsData.getCheckRule();
        // Only "0" counts as missing, so a rating below one star, such as 0.5 truncated to "0",
        // also fails the required check.
        if (needCheck && checkRule != null && checkRule.isIsRequired() && "0".equals(value)) {
            throw new WorkFlowException(0L, mContext.getString(R.string.form_please_choose) + mWidgetsData.getTitle());
        }
        mWidgetsData.setValue(value);
        return new Gson().toJson(mWidgetsData);
    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }


    @Override
    public void setError(WorkFlowException e) {
        // Only logs; the rating bar is not marked.
        GoLog.error(e.getMessage());
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {
    }

    @Override
    public boolean dataIsChanged() {
        // This has a side effect: the current rating is stored in mWidgetsData before the
        // comparison. Example: loaded "3" with the bar at 4 gives "4" and true.
        String value = String.valueOf((int) mRbStar.getValue());
        mWidgetsData.setValue(value);
        return !TextUtils.equals(mPreValue, mWidgetsData.getValue());
    }

    @Nullable
    @Override
    public String getInputError() {
        // Required failures come from getData throwing, not from this method.
        return null;
    }
}
