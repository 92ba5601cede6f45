/*
 * Shows a fixed list of time-range filters and tracks which one the user picked. The constructor
 * builds five TimeCondition rows whose cutoffs are epoch seconds, computed once at construction,
 * with 0 standing for no limit. A click always calls onItemClicked first. It then replaces
 * selectedCondition and calls onTimeConditionChanged only when the tapped row is not equal to the
 * current selection, so getSelectedCondition already returns the new value inside that callback.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.TimeCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeConditionAdapter extends BaseQuickAdapter<TimeCondition, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts as its own "all" instance with cutoff 0, not the list's last element; whether a first
     * tap on "all" counts as a change depends on TimeCondition.equals.
     */
    private TimeCondition selectedCondition;
    /**
     * Called without a null check on every click, so the constructor must receive a non-null
     * listener.
     */
    private OnTimeConditionChangedListener listener;

    public TimeConditionAdapter(OnTimeConditionChangedListener listener) {
        super(R.layout.item_rv_time_condition);
        setOnItemClickListener(this);
        this.listener = listener;
        selectedCondition=new TimeCondition(R.string.time_condition_all, 0L);
        List<TimeCondition> list = new ArrayList<>();
        list.add(new TimeCondition(R.string.time_condition_7_day, getTimestampDaysAgo(7)));
        list.add(new TimeCondition(R.string.time_condition_3_month, getTimestampMonthsAgo(3)));
        list.add(new TimeCondition(R.string.time_condition_6_month, getTimestampMonthsAgo(6)));
        list.add(new TimeCondition(R.string.time_condition_1_year, getTimestampYearsAgo(1)));
        list.add(new TimeCondition(R.string.time_condition_all, 0L));
        setNewData(list);
    }

    /**
     * Subtracts i whole days in milliseconds, then divides by 1000 to give seconds; for 7 that is
     * 604,800,000 ms.
     */
    private long getTimestampDaysAgo(int i) {
        return (System.currentTimeMillis() - i * 24 * 60 * 60 * 1000) / 1000;
    }

    private long getTimestampMonthsAgo(int i) {
        Calendar calendar = Calendar.getInstance();
        // Adding -i months clamps the day to the target month's length, and going back 3 from
        // February wraps to November of the previous year.
        calendar.add(Calendar.MONTH, -i);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Setting YEAR keeps month, day and time of day; because Calendar is lenient by default, 29
     * February moved to a non-leap year becomes 1 March.
     */
    private long getTimestampYearsAgo(int i) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - i;
        calendar.set(Calendar.YEAR, year);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeCondition item) {
        bindCondition(helper, item);
    }

    public TimeCondition getSelectedCondition() {
        return selectedCondition;
    }


    protected void bindCondition(BaseViewHolder helper, TimeCondition condition) {
        helper.setText(R.id.tv_item_time_condition, condition.getName());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        listener.onItemClicked();
        TimeCondition timeCondition = getItem(position);
        if (timeCondition != null && !selectedCondition.equals(timeCondition)) {
            selectedCondition = timeCondition;
            listener.onTimeConditionChanged();
        }
    }


    public interface OnTimeConditionChangedListener {

        void onItemClicked();

        void onTimeConditionChanged();
    }
}
