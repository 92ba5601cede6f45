/*
 * Lets the user pick one member, then opens PermissionActivity for that member and the target and
 * closes this screen. start passes the target id and kind as extras and posts the choose strategy
 * and the preselection as sticky EventBus events before launching. initVariables reads the extras
 * back, with -1 as the default for each.
 */
package com.selnetor.scrm.ui.other.choose.member;

import android.content.Context;
import android.content.Intent;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberStategy;
import com.selnetor.scrm.ui.sell.detail.info.share.PermissionActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks a single member and opens the permission page for the target.
 */
public class ChooseMemberToShareActivity extends MultiChooseActivity {

    private Long targetId;
    /**
     * Passed through unchanged to PermissionActivity; this class does not branch on it.
     */
    private int type;

    public static void start(Context mContext, Long id, int type, ChooseOption
            chooseOption, List<MultiChoices> seletedMember) {
        Intent intent = new Intent(mContext, ChooseMemberToShareActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("TYPE", type);
        FormChooseMemberStategy stategy = new FormChooseMemberStategy(chooseOption);
        EventBus.getDefault().postSticky(stategy);
        ChooseContactEvent event = new ChooseContactEvent(seletedMember, false,
                chooseOption.isSingle());
        EventBus.getDefault().postSticky(event);
        mContext.startActivity(intent);
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getLongExtra("ID", -1);
            type = intent.getIntExtra("TYPE", -1);
        }
    }

    @Override
    public void btnToBack() {
        // When the selection is empty or the screen is in multi-choice mode, the back action
        // neither opens the permission page nor finishes.
        if (selectedChoices != null && !selectedChoices.isEmpty() && chooseOption.isSingle()) {
            MultiChoices choices = selectedChoices.get(0);
            PermissionActivity.Companion.start(this, choices.getId(), choices.getName(), targetId,
                    type);
            // Finishing right after starting the permission page removes the chooser from the back
            // stack.
            finish();
        }
    }
}
