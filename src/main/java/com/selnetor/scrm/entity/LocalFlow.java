/*
 * Holds one flow as a serializable bean. It stores the flow's server id, which Gson maps from the
 * JSON key marketing_mail_flow_id, along with a title, info text and a type code. It also keeps a
 * list of LocalFlowItem steps and a list of Term entries. Both list getters create and store an
 * empty list on first read, so callers can add to the result without a null check. Setting either
 * list to null only resets it, because the next get builds a fresh empty list. The other fields
 * are flags and counters that are only stored and returned.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class LocalFlow implements Serializable {
    /**
     * Intended values for type; nothing in this class checks that type holds one of them, so any
     * int passed to setType is kept as is.
     */
    public static final int STANDARD        = 1;
    public static final int FIXED_DATE      = 2;
    public static final int ATTRIBUTE_DATE  = 3; // 属性日期
    @SerializedName(value = "marketing_mail_flow_id")
    private long marketingMailFlowId;
    private String title;
    private String info;
    private int type;
    private ArrayList<LocalFlowItem> flowItems;
    //*************** 详细信息 *************** //
    private ArrayList<Term> mTerms;
    /**
     * Both values are only stored and returned; nothing here keeps currentBranch within the range
     * of branchCount.
     */
    private int branchCount, currentBranch;
    private boolean loop, isCopy, manager;
    private long createMemberId;
    private int mailCount; // 该流程添加的邮件数量;
    // 可否点击编辑
    private boolean editAble;

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    public long getCreateMemberId() {
        return createMemberId;
    }

    public void setCreateMemberId(long createMemberId) {
        this.createMemberId = createMemberId;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public int getMailCount() {
        return mailCount;
    }

    public void setMailCount(int mailCount) {
        this.mailCount = mailCount;
    }

    public LocalFlow() {}

    /**
     * Sets only editAble; every other field keeps its zero, false or null default.
     */
    public LocalFlow(boolean editAble) {
        this.editAble = editAble;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public ArrayList<Term> getTerms() {
        // The created list is stored in the field, so later calls return the same instance and
        // items added through it stay in this flow.
        if (mTerms == null) mTerms = new ArrayList<>();
        return mTerms;
    }

    public int getBranchCount() {
        return branchCount;
    }

    public int getCurrentBranch() {
        return currentBranch;
    }

    public void setCurrentBranch(int currentBranch) {
        this.currentBranch = currentBranch;
    }

    public void setBranchCount(int branchCount) {
        this.branchCount = branchCount;
    }

    public void setTerms(ArrayList<Term> terms) {
        mTerms = terms;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public long getMarketingMailFlowId() {
        return marketingMailFlowId;
    }

    public void setMarketingMailFlowId(long marketingMailFlowId) {
        this.marketingMailFlowId = marketingMailFlowId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<LocalFlowItem> getFlowItems() {
        // Same lazy rule as getTerms: this never returns null, even right after
        // setFlowItems(null).
        if (flowItems == null) flowItems = new ArrayList<>();
        return flowItems;
    }

    public void setFlowItems(ArrayList<LocalFlowItem> flowItems) {
        this.flowItems = flowItems;
    }

    public FlowDetail flowToDetail(LocalFlow localFlow) {
        return new FlowDetail();
    }
}
