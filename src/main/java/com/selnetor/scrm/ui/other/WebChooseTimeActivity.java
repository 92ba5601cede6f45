/*
 * Lets the user choose a time range from preset options or from a custom pair of dates, then posts
 * the chosen option over EventBus and closes. start passes a serializable ChooseTimeEntity in the
 * Intent. initVariables reads it, initViews inflates a footer holding start and end date fields,
 * and loadData builds the list adapter, preselects the entity's current choice and attaches the
 * footer. The footer is shown when the option with value USER_DEFINED_VALUE is chosen and hidden
 * when another one is tapped. The complete menu item runs confirmSelection, which checks the
 * custom dates before posting.
 */
package com.selnetor.scrm.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ChooseTimeAdapter;
import com.selnetor.scrm.entity.ChooseTimeEntity;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.utils.TimePickUtil;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class WebChooseTimeActivity extends CrmBaseActivity {

    @BindView(R.id.rv_time)
    RecyclerView  mRvTime;
    /**
     * Inflated in initViews rather than bound, and added as the adapter's footer in loadData.
     */
    LinearLayout  footerView;
    TextView      startTimeTv;
    TextView      endTimeTv;
    /**
     * Option value marking the custom range, whose dates come from the footer fields.
     */
    public static final int USER_DEFINED_VALUE = -1;

    private ChooseTimeAdapter timeAdapter;
    private ChooseTimeEntity  timeEntity;
    /**
     * Backing values for the footer fields; both the date pickers and a preselected custom range
     * set them, and confirmSelection reads them.
     */
    private DateTime          startTime;
    private DateTime          endTime;

    public static void start(Context context, ChooseTimeEntity timeEntity) {
        Intent intent = new Intent(context, WebChooseTimeActivity.class);
        intent.putExtra("TIME", timeEntity);
        // NEW_TASK lets start be called with a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            timeEntity = (ChooseTimeEntity) intent.getSerializableExtra("TIME");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.res_menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_complete) {
            confirmSelection();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mRvTime.setHasFixedSize(true);
        mRvTime.setLayoutManager(new LinearLayoutManager(this));
        // Inflated before loadData runs, so the footer fields exist when a preselected custom
        // range is written into them.
        footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.footer_web_choose_time, null);
        startTimeTv = footerView.findViewById(R.id.tv_start);
        endTimeTv = footerView.findViewById(R.id.tv_end);
        this.startTimeTv.setOnClickListener((view) -> onStartTimeClick(view));
        this.endTimeTv.setOnClickListener((view) -> onEndTimeClick(view));
    }

    private void onEndTimeClick(View view) {
        pickEndTime();
    }

    private void onStartTimeClick(View view) {
        pickStartTime();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_web_choose_time;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Without an entity or an option list, no adapter is set and the list stays empty.
        if (this.timeEntity == null || this.timeEntity.getDatas() == null) return;
        ChooseTimeEntity.DatasBean selectedData = this.timeEntity.getSelect();
        // Stays 0 when nothing is preselected; the adapter receives this value as its initial
        // selection.
        int selectedValue = 0;
        if (selectedData != null) {
            selectedValue = selectedData.getValue();
            if (selectedData.getValue() == USER_DEFINED_VALUE) {
                this.startTimeTv.setText(selectedData.getStartTime());
                this.endTimeTv.setText(selectedData.getEndTime());
                // Parsed with TimeUtils.dateFormat so a preselected custom range can be checked
                // again without picking new dates.
                this.startTime = new DateTime(TimeUtils.parseDate(selectedData.getStartTime(), TimeUtils.dateFormat));
                this.endTime = new DateTime(TimeUtils.parseDate(selectedData.getEndTime(), TimeUtils.dateFormat));
                setFooterVisible(true);
            }
        }
        this.timeAdapter = new ChooseTimeAdapter(this.timeEntity.getDatas(), selectedValue);
        this.mRvTime.setAdapter(timeAdapter);
        timeAdapter.bindToRecyclerView(mRvTime);
        this.timeAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        this.timeAdapter.addFooterView(footerView);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is recorded first, because confirmSelection reads the selection back from
        // the adapter.
        this.timeAdapter.setSelectedPosition(position);
        ChooseTimeEntity.DatasBean timeBean = (ChooseTimeEntity.DatasBean) adapter.getItem(position);
        if (timeBean != null) {
            setFooterVisible(timeBean.getValue() == USER_DEFINED_VALUE);
        }
    }

    private void setFooterVisible(boolean visible) {
        this.footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Only the last option is treated as the custom range: both dates must be set, the end must
     * not come before the start, the span is limited to 365 days, and the end is checked against
     * now according to the item's today flag. The item's times and title are then rewritten before
     * it is posted.
     */
    private void confirmSelection() {
        ChooseTimeEntity.DatasBean selectItem = this.timeAdapter.getSelectedItem();
        if (this.timeAdapter.getSelectedPosition() == this.timeAdapter.getData().size() - 1) {
            String startStr = this.startTimeTv.getText().toString();
            String endStr = this.endTimeTv.getText().toString();
            if (TextUtils.isEmpty(startStr)) {
                ToastUtils.show(this, R.string.choose_start_time);
                return;
            } else if (TextUtils.isEmpty(endStr)) {
                ToastUtils.show(this, R.string.choose_end_time);
                return;
            } else {
                // truncate both times to whole days
                long startMills = this.startTime.withTimeAtStartOfDay().getMillis();
                long endMills = this.endTime.withTimeAtStartOfDay().getMillis();
                // Both values are midnights, so diff is a whole number of days times 86400000;
                // equal days give 0, which passes.
                long diff = endMills - startMills;
                if (diff < 0) {
                    ToastUtils.show(this, R.string.timespan_lesszero);
                    return;
                } else if (TimeUtils.diffInUnits(startMills, endMills, 86400000) > 365) {
                    ToastUtils.show(this, R.string.timespan_overyear);
                    return;
                } else {
                    long currentDayMills = System.currentTimeMillis();
                    // With today equal to 1, the end day's midnight must not be later than the
                    // current instant, so the current day is allowed.
                    if (selectItem.getToday() == 1) {
                        if (endMills > currentDayMills) {
                            ToastUtils.show(this, R.string.end_must_over_today);
                            return;
                        }
                    } else {
                        // Otherwise the range is refused when the day difference between the end
                        // midnight and now is 0, or when the end lies after now.
                        long now = TimeUtils.diffInUnits(endMills, currentDayMills, 86400000);
                        if (now == 0 || endMills > currentDayMills) {
                            ToastUtils.show(this, R.string.end_must_over_yesterday);
                            return;
                        }
                    }
                    // The stored bounds are the text of the footer fields, not the DateTime
                    // values.
                    selectItem.setStartTime(startStr);
                    selectItem.setEndTime(endStr);
                    selectItem.setTitle(startStr + " ~ " + endStr);
                }

            }
        }
        // Preset options reach this post without any date checks.
        EventBus.getDefault().post(selectItem);
        this.onBackPressed();
    }

    private void pickEndTime() {
        // A picker opened without a prior value starts at the current time, and that value stays
        // set even if the picker is dismissed; the field text stays empty until a date is picked.
        if (this.endTime == null) {
            this.endTime = DateTime.now();
        }
        TimePickUtil.createDatePicker(this, this.endTime.toCalendar(Locale.getDefault()),
                (date, v) -> onEndDatePicked(date, v)).show(true);
    }

    private void onEndDatePicked(Date date, View v) {
        this.endTime = new DateTime(date);
        showEndTime();
    }

    private void showEndTime() {
        if (this.endTime == null) return;
        // Formats as yyyy-MM-dd; confirmSelection stores this text as the range bound.
        this.endTimeTv.setText(this.endTime.toString("yyyy-MM-dd"));
    }

    private void showStartTime() {
        if (this.startTime == null) return;
        this.startTimeTv.setText(this.startTime.toString("yyyy-MM-dd"));
    }

    private void pickStartTime() {
        if (this.startTime == null) {
            this.startTime = DateTime.now();
        }
        TimePickUtil.createDatePicker(this, this.startTime.toCalendar(Locale.getDefault()),
                (date, v) -> onStartDatePicked(date, v)).show(true);
    }

    private void onStartDatePicked(Date date, View v) {
        this.startTime = new DateTime(date);
        showStartTime();
    }

    @Optional
    @OnClick({R.id.tv_start, R.id.tv_end})
    public void onClick(View view) {
    }
}
