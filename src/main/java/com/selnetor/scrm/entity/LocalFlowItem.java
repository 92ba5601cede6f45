/*
 * Describes one node of a flow for display. A node has an int view id, next and parent ids, a type
 * code from the constants below, and title, content and expanded text. It also holds colour
 * resource ids and flags for showing delete and edit controls. A node may carry trigger terms
 * grouped into lists, a MarketingMail, and child node lists stored in a map under BRANCH_YES or
 * BRANCH_NO. The collection getters create empty containers on first use. The colour getters
 * replace an unset colour with a default resource and store it.
 */
package com.selnetor.scrm.entity;

import android.annotation.SuppressLint;
import android.support.annotation.ColorRes;

import com.selnetor.scrm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"unused"})
public class LocalFlowItem implements Serializable {

    // viewID, nextID and parentID are plain ints; nothing in this class checks that they refer to
    // existing nodes.
    private int viewID, nextID, parentID, type, width;
    private boolean showDel, showWrite;
    private String content, title, contentExpand;
    @ColorRes
    private int contentColor;
    @ColorRes
    private int expandColor;

    private boolean isChild;

    // Small type codes; together with CENTRAL_ATTRIBUTE_DATE and DATE_DELAY they stay in the range
    // 1 to 7.
    public static final int TOP             = 1;  // 顶部相关流程
    public static final int TIMER           = 2;  // 定时邮件流程
    public static final int BEFORE_BRANCH   = 3;  // 分支前的等待条件
    public static final int MAIL            = 4;  // 邮件|短信流程

    // Hex codes for the remaining kinds; none of them equals any of the small codes above, so a
    // single type field can hold a value from either set without a clash.
    public static final int ADD             = 0x304;
    public static final int CENTRAL_DATE    = 0x301;
    public static final int BODY            = 0x302;
    public static final int BRANCH          = 0x306;
    public static final int BRANCH_YES      = 0x307;
    public static final int BRANCH_NO       = 0x308;
    public static final int END             = 0x305;
    public static final int OR              = 0x891;
    public static final int AND             = 0x890;
    public static final int CENTRAL_ATTRIBUTE_DATE = 6; // 属性日期
    public static final int DATE_DELAY       = 7; // 属性日期 延期
    // Stored and returned exactly as given; this class does not check that logic holds AND or OR.
    private int logic; // 并且 或者

    public int getLogic() {
        return logic;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    // Terms are kept as a list of groups, each group being its own list of Term; getTerms creates
    // the outer list on first use.
    private ArrayList<ArrayList<Term>> mTerms;

    public ArrayList<ArrayList<Term>> getTerms() {
        if (mTerms == null) mTerms = new ArrayList<>();
        return mTerms;
    }

    // Counts every Term across all groups, not the number of groups: for groups of sizes 2, 0 and
    // 3 it returns 5. On an item with no terms, the call also creates the empty outer list through
    // getTerms and returns 0.
    public int totalTriggerSize() {
        int length = 0;
        for (ArrayList<Term> terms : getTerms()) {
            length += terms.size();
        }
        return length;
    }

    public void setTerms(ArrayList<ArrayList<Term>> terms) {
        mTerms = terms;
    }

    // Maps a branch key to the child nodes under it; setYesList and setNoList use BRANCH_YES and
    // BRANCH_NO as keys.
    private HashMap<Integer, ArrayList<LocalFlowItem>> childFlow;

    public HashMap<Integer, ArrayList<LocalFlowItem>> getChildFlow() {
        if (childFlow == null) childFlow = new HashMap<>();
        return childFlow;
    }

    public String getContentExpand() {
        return contentExpand;
    }

    public void setContentExpand(String contentExpand) {
        this.contentExpand = contentExpand;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setChildFlow(HashMap<Integer, ArrayList<LocalFlowItem>> childFlow) {
        this.childFlow = childFlow;
    }

    // Creates the map if needed and replaces any list already stored under BRANCH_YES. The lint
    // suppression keeps a HashMap with Integer keys where lint suggests SparseArray.
    @SuppressLint("UseSparseArrays")
    public void setYesList(ArrayList<LocalFlowItem> list) {
        if (childFlow == null) childFlow = new HashMap<>();
        childFlow.put(BRANCH_YES, list);
    }

    @SuppressLint("UseSparseArrays")
    public void setNoList(ArrayList<LocalFlowItem> list) {
        if (childFlow == null) childFlow = new HashMap<>();
        childFlow.put(BRANCH_NO, list);
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    private MarketingMail mailContent;

    public MarketingMail getMailContent() {
        return mailContent;
    }

    public void setMailContent(MarketingMail mailContent) {
        this.mailContent = mailContent;
    }

    public LocalFlowItem() {}

    // Sets the parent id directly; nextID, width, logic, expandColor and contentExpand stay at
    // their defaults until set.
    public LocalFlowItem(int id, int parent, int type, String title, String content, boolean showDel, boolean showWrite, int contentColor) {
        this.viewID = id;
        this.parentID = parent;
        this.type = type;
        this.content = content;
        this.showDel = showDel;
        this.showWrite = showWrite;
        this.title = title;
        this.contentColor = contentColor;
    }

    // Same as the constructor above except parentID stays 0.
    public LocalFlowItem(int id, int type, String title, String content, boolean showDel, boolean showWrite, int contentColor) {
        this.viewID = id;
        this.type = type;
        this.content = content;
        this.showDel = showDel;
        this.showWrite = showWrite;
        this.title = title;
        this.contentColor = contentColor;
    }

    // Includes the display fields, the mail and the child map. Logic and the term groups are left
    // out.
    @Override
    public String toString() {
        return "LocalFlowItem{" +
                "viewID=" + viewID +
                ", nextID=" + nextID +
                ", parentID=" + parentID +
                ", type=" + type +
                ", width=" + width +
                ", content='" + content + '\'' +
                ", contentExpand='" + contentExpand + '\'' +
                ", showDel=" + showDel +
                ", showWrite=" + showWrite +
                ", isChild=" + isChild +
                ", title='" + title + '\'' +
                ", contentColor=" + contentColor +
                ", expandColor=" + expandColor +
                ", mailContent=" + mailContent +
                ", childFlow=" + childFlow +
                '}';
    }

    public int getViewID() {
        return viewID;
    }

    public void setViewID(int viewID) {
        this.viewID = viewID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public boolean isShowWrite() {
        return showWrite;
    }

    public void setShowWrite(boolean showWrite) {
        this.showWrite = showWrite;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentColor() {
        // A value of 0 means no colour was set, since Android resource ids are never 0. The first
        // read replaces 0 with res_colorTextMain and stores it, so later reads return the stored
        // id.
        if (contentColor == 0) contentColor = R.color.res_colorTextMain;
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getExpandColor() {
        // Same default rule as getContentColor, kept separate so content and expanded text can use
        // different colours.
        if (expandColor == 0) expandColor = R.color.res_colorTextMain;
        return expandColor;
    }

    public void setExpandColor(int expandColor) {
        this.expandColor = expandColor;
    }
}
