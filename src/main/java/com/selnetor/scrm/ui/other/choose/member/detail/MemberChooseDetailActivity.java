/*
 * Shows a list of chosen members that arrives as a sticky EventBus event. The user can remove one
 * entry by tapping an item child or clear all of them. Confirming, or pressing the empty view's
 * back button, posts a ChooseContactEvent with whatever remains and leaves the screen.
 * Registration with EventBus happens in initVariables and ends in onDestroy. If the event arrives
 * before initViews creates the adapter, its entries are collected in choices, which initViews then
 * gives to the adapter.
 */
package com.selnetor.scrm.ui.other.choose.member.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.NewChooseAdapter;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberChooseDetailActivity extends CrmBaseActivity {
	@BindView(R.id.rv_topContact) RecyclerView mRvTopContact;
	/**
	 * Selected members: filled from the sticky event, then changed by item taps and by the clear
	 * action.
	 */
	private List<MultiChoices> choices;
	private BaseQuickAdapter adapter;
	private Activity hostActivity;

	public static void start(Context context) {
		Intent intent = new Intent(context, MemberChooseDetailActivity.class);
		context.startActivity(intent);
	}

	@Override protected BasePresenter createPresenter() {
		return null;
	}

	@Override public int initContentView() {
		return R.layout.activity_choose_detail;
	}

	@Override public void initVariables() {
		EventBus.getDefault().register(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override public void initViews(@Nullable Bundle savedInstanceState) {
		// The empty view has its own back button, which confirms the now empty selection in the
		// same way as the sure button.
		View inflate = LayoutInflater.from(this).inflate(R.layout.layout_choose_empty, null);
		inflate.findViewById(R.id.btn_back_choose).setOnClickListener(this::onBackClicked);

		mRvTopContact.setLayoutManager(new LinearLayoutManager(hostActivity));

		adapter = new NewChooseAdapter(choices, 0);
		adapter.onAttachedToRecyclerView(mRvTopContact);
		adapter.setEmptyView(inflate);
		mRvTopContact.setAdapter(adapter);
		adapter.setOnItemChildClickListener(this::onClick);
	}

	private void onBackClicked(View view) {
		confirmSelection();
	}

	/**
	 * send event and back to the previous activity
	 */
	private void confirmSelection() {
		// Posts the current choices, after any removals or clearing, with the fresh flag set, then
		// goes back.
		ChooseContactEvent contactEvent = new ChooseContactEvent(choices, false, false);
		contactEvent.setFresh(true);
		EventBus.getDefault().post(contactEvent);
		onBackPressed();
	}

	@Override public void loadData(@Nullable Bundle savedInstanceState) {

	}

	@OnClick({ R.id.btn_member_detail_sure, R.id.tv_member_choose_clear }) public void onViewClicked(View view) {
		switch (view.getId()) {

			case R.id.btn_member_detail_sure:
				confirmSelection();
				break;
			case R.id.tv_member_choose_clear:
				clearChoices();
				break;
		}
	}

	private void clearChoices() {
		choices.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Because the subscription is sticky, a list posted before this activity registered still
	 * arrives here. Each entry is marked as chosen. Before the adapter exists the entries are
	 * added to choices; after that the incoming list replaces both choices and the adapter data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true) public void onMessageEvent(List<MultiChoices> choiceses) {
		for (MultiChoices choicese : choiceses) {
			choicese.setChoose(true);
		}
		if (adapter != null) {
			choices = choiceses;
			adapter.setNewData(choiceses);
		} else {
			if (choices == null) {
				choices = new ArrayList<>();
			}
			choices.addAll(choiceses);
		}
		// Removing the sticky event stops the same list from being delivered again to a later
		// subscriber.
		EventBus.getDefault().removeStickyEvent(choiceses);
	}

	/**
	 * Handler for clicks on item children: removes the entry at the tapped position from choices
	 * and refreshes the list.
	 */
	public void onClick(BaseQuickAdapter adapter, View view, int position) {
		choices.remove(position);
		adapter.notifyDataSetChanged();
	}
}
