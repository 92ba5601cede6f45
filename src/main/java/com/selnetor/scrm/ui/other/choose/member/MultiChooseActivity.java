package com.selnetor.scrm.ui.other.choose.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.MultiChoosePagerAdapter;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.engine.event.CloseWithDataEvent;
import com.selnetor.scrm.engine.event.FreshEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmContactStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberStategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用的多选/单选界面: hosts the pages of a {@link ChooseStrategy} and keeps the selection they
 * share. The strategy and the members chosen beforehand arrive as sticky events (start() posts
 * them); a caller that routes here with only "id" (the net disk's share, "from" = "netdisk") gets
 * the colleague picker. The choice goes back, like the other pickers' results, as a
 * {@link FlowItemMessage} whose {@link ItemInfo} carries the caller's id.
 */
@Route(path = "/app/MultiChooseActivity")
public class MultiChooseActivity extends CrmBaseActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_FROM = "from";

    protected ChooseStrategy strategy;
    protected ChooseOption chooseOption;
    protected List<MultiChoices> selectedChoices = new ArrayList<>();
    protected String id;

    private TextView mTvSelected;
    private Button mBtnSure;

    /**
     * @param id       returned in the result's ItemInfo, so the caller knows the answer is its own
     * @param strategy what is picked and how
     * @param selected members chosen beforehand (may be null)
     */
    public static void start(Context context, String id, ChooseStrategy strategy, List<MultiChoices> selected) {
        Intent intent = new Intent(context, MultiChooseActivity.class);
        intent.putExtra(EXTRA_ID, id);
        EventBus.getDefault().postSticky(strategy);
        List<MultiChoices> choices = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        EventBus.getDefault().postSticky(new ChooseContactEvent(choices, false, strategy.getOption().isSingle()));
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.activity_multi_choose;
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra(EXTRA_ID);
        }
        // Sticky delivery on register hands over the strategy first, then the preselection.
        EventBus.getDefault().register(this);
        if (strategy == null) {
            strategy = new FormChooseMemberStategy(new ChooseOption(false));
        }
        chooseOption = strategy.getOption();
    }

    @Subscribe(sticky = true)
    public void onStrategy(ChooseStrategy chooseStrategy) {
        EventBus.getDefault().removeStickyEvent(chooseStrategy);
        if (strategy == null) {
            strategy = chooseStrategy;
        }
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        String title = chooseOption.getTitle();
        setTitleStr(TextUtils.isEmpty(title) ? strategy.getTitle() : title);
        mTvSelected = findViewById(R.id.tv_choose_selected);
        mBtnSure = findViewById(R.id.btn_choose_sure);
        mBtnSure.setOnClickListener(v -> btnToBack());

        final List<ChooseFragment> fragments = strategy.getFragments();
        final String[] titles = strategy.getSortKeys();
        ViewPager viewPager = findViewById(R.id.vp_choose);
        TabLayout tabLayout = findViewById(R.id.tab_choose);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MultiChoosePagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.length && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        showSelectedCount();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * A pick or an unpick from a page, the in-page search or the preselection. In single mode the
     * pick replaces the selection; a "fresh" event carries the whole selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChooseEvent(ChooseContactEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        List<MultiChoices> list = event.getSelectList();
        if (event.isSingle() || event.isFresh()) {
            selectedChoices.clear();
        }
        if (list != null) {
            for (MultiChoices choices : list) {
                if (choices == null) {
                    continue;
                }
                if (event.isRemove()) {
                    selectedChoices.remove(choices);
                } else if (!selectedChoices.contains(choices)) {
                    selectedChoices.add(choices);
                }
            }
        }
        showSelectedCount();
        if (event.isFresh()) {
            EventBus.getDefault().post(new FreshEvent());
        }
        if (event.isNeedBack()) {
            btnToBack();
        }
    }

    /**
     * The record made by a quick-create screen that the in-page search opened is picked, as
     * SearchMultiChoiceActivity takes it (in single mode it replaces the selection).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreated(CloseWithDataEvent event) {
        if (strategy instanceof ChooseCrmContactStrategy) {
            ContactQuickEntity data = (ContactQuickEntity) event.getData();
            onChooseEvent(new ChooseContactEvent(new MultiChoicesCrmContact(Long.parseLong(data.getContactId()),
                    Long.parseLong(((ChooseCrmContactStrategy) strategy).getCustomerId())), false, chooseOption.isSingle()));
        } else if (strategy instanceof ChooseCrmCustomerStrategy) {
            CustomerEntity data = (CustomerEntity) event.getData();
            onChooseEvent(new ChooseContactEvent(new MultiChoicesCrmCustomer(data.getId(), data.getName()), false, chooseOption.isSingle()));
        }
    }

    private void showSelectedCount() {
        if (mTvSelected != null) {
            mTvSelected.setText(getString(R.string.choose_selected_count, selectedChoices.size()));
        }
    }

    /**
     * Confirms the choice: sends it to the caller and closes. Subclasses act on it instead.
     */
    public void btnToBack() {
        FlowItemMessage<MultiChoices> message = new FlowItemMessage<>(new ItemInfo(id), 0, "");
        message.setDatas(new ArrayList<>(selectedChoices));
        EventBus.getDefault().post(message);
        finish();
    }

    public List<MultiChoices> getSelectData() {
        return selectedChoices;
    }

    public ChooseOption getChooseOption() {
        return chooseOption;
    }

    public ChooseStrategy getChooseStrategy() {
        return strategy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
