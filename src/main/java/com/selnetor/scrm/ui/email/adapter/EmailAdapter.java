/*
 * Binds Email rows for a mail list: state icons, fonts, time, subject, summary, avatar and a swipe
 * menu whose buttons depend on the folder type set with setFolderType. Each bind rebuilds the
 * swipe menu first and then registers child clicks for the menu ids, so only buttons created for
 * that row get listeners. A long press, wired only when a BatchEditListener is given, switches to
 * batch mode. In batch mode swiping is off and rows are selected by list position. Every mode or
 * selection change redraws rows and reports to the listener, and mode changes are also posted as
 * an EditMailEvent.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.EditMailEvent;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity;
import com.selnetor.scrm.widgets.UserHead;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 邮件列表 Adapter
 *
 */
public class EmailAdapter extends BaseQuickAdapter<Email, EmailAdapter.ViewHolder> implements
        BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * The initial value matches no case in bindMenu, so until setFolderType is called rows fall
     * into the default, inbox-style branch.
     */
    @NonNull
    private String folderType = "empty";
    /**
     * One shared instance, 64dp wide and full height, used by every swipe menu button this adapter
     * creates.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    //------------ FOR BATCH OPERATION ------------------------------

    private boolean batchMode;
    /**
     * Indexes into mData, not mail ids, so a selection only stays meaningful while the list order
     * is unchanged.
     */
    private Set<Integer> selectedPositions;
    /**
     * setBatchMode, setItemSelected and toggleSelectAll call this without a null check, so they
     * need a non-null listener.
     */
    private BatchEditListener batchListener;


    //------------ CONSTRUCTOR ------------------------------

    public EmailAdapter(BatchEditListener listener) {
        super(R.layout.item_rv_email);
        this.batchListener = listener;
        itemLayoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(64), ViewGroup.LayoutParams.MATCH_PARENT);
        selectedPositions = new HashSet<>();

        // Without a listener, long presses are not handled and batch mode can only be entered by
        // calling setBatchMode directly.
        if (batchListener != null) {
            setOnItemChildLongClickListener(this);
        }
    }


    //------------ ACTION ------------------------------

    public void setFolderType(@NonNull String folderType) {
        this.folderType = folderType;
    }

    @Override
    protected void convert(ViewHolder helper, Email item) {
        bindEmail(helper, item);
    }

    /**
     * 关闭滑动菜单
     */
    public void closeSwipeMenu(RecyclerView recyclerView, int position) {
        // getViewByPosition yields null for a row that is not currently laid out, in which case
        // there is no open menu to close.
        EasySwipeMenuLayout swipeLayout = (EasySwipeMenuLayout) getViewByPosition(recyclerView, position, R.id
                .sl_swipe_menu);
        if (swipeLayout != null) {
            swipeLayout.resetStatus();
        }
    }

    /**
     * 绑定邮件
     */
    protected void bindEmail(ViewHolder helper, @NonNull Email item) {
        // 转发/回复
        helper.setGone(R.id.view_email_reply, item.isReply());
        // setGone shows the view when the flag is true and hides it as GONE otherwise. Unseen mail
        // gets the blue variants of the reply and forward icons, and the unread dot only appears
        // when the mail is unseen and neither replied nor forwarded.
        helper.setImageResource(R.id.view_email_reply, item.isSeen() ? R.drawable.icon_all_contacts_reply : R.drawable
                .icon_all_contacts_reply_blue);
        helper.setGone(R.id.view_email_forward, item.isForward());
        helper.setImageResource(R.id.view_email_forward, item.isSeen() ? R.drawable.icon_all_contacts_forward : R
                .drawable.icon_all_contacts_forward_blue);
        // 星标
        helper.setGone(R.id.view_email_star, item.isStar());
        // 附件
        helper.setGone(R.id.view_email_file, item.getHasAttach() == 1);
        // 未读红点
        helper.setGone(R.id.view_email_unread, !item.isForward() && !item.isReply() && !item.isSeen());
        // 标题加粗
        helper.setTypeface(R.id.tv_email_name, item.isSeen() ? Typeface.create("PingFangSC-Regular", Typeface.NORMAL) :
                Typeface.create("Arial-BoldMT", Typeface.BOLD));
        // Unseen mail gets bold name and subject fonts, seen mail regular ones, so both states
        // must be set on every bind of a recycled row.
        helper.setTypeface(R.id.tv_email_subject, item.isSeen() ? Typeface.create("PingFangSC-Regular", Typeface
                .NORMAL) : Typeface
                .create("PingFangSC-Medium", Typeface.BOLD));
        // 时间,主题,内容
        helper.setText(R.id.tv_email_time, formatTime(item.getDate() * 1000L));
        // TextUtils.isEmpty covers both null and "", and either one falls back to the localized
        // placeholder; the summary below works the same way.
        helper.setText(R.id.tv_email_subject, !TextUtils.isEmpty(item.getSubject()) ? item.getSubject() : mContext
                .getResources()
                .getString(R.string.no_subject));
        helper.setText(R.id.tv_email_content, !TextUtils.isEmpty(item.getSummary()) ? item.getSummary() : mContext
                .getResources()
                .getString(R.string.no_content));

        // 滑动菜单
        EasySwipeMenuLayout view = helper.getView(R.id.sl_swipe_menu);
        // Swiping is disabled in both directions during batch mode so a drag cannot open a menu
        // while rows are being selected.
        view.setCanRightSwipe(!batchMode);
        view.setCanLeftSwipe(!batchMode);
        ViewGroup menu = helper.getView(R.id.menu);
        // Rows are recycled, so without clearing, the previous email's menu buttons would stay and
        // new ones would be appended after them.
        menu.removeAllViews();
        // This runs after the icon setup above, so the folder-specific menu builders can hide
        // reply, forward or star icons and override those earlier choices.
        bindMenu(helper, menu, item);

        // 添加点击事件
        addClickListeners(helper);
        // Batch selection is redrawn on every bind, so rows recycled after notifyItemChanged or
        // notifyDataSetChanged show the current selection.
        updateItemBackground(helper, helper.getAdapterPosition());
    }

    /**
     * 添加 item 的事件监听
     */
    private void addClickListeners(ViewHolder helper) {
        // 菜单事件
        helper.addOnClickListener(R.id.email_menu_unread);
        // Only the ids of buttons bindMenu just created exist in this row.
        // ViewHolder.addOnClickListener skips ids that findViewById cannot find, so the ids for
        // absent buttons are ignored; this must run after bindMenu.
        helper.addOnClickListener(R.id.email_menu_read);
        helper.addOnClickListener(R.id.email_menu_unstar);
        helper.addOnClickListener(R.id.email_menu_star);
        helper.addOnClickListener(R.id.email_menu_delete);
        helper.addOnClickListener(R.id.email_menu_delete_forever);

        // 点击和长按 item
        helper.addOnClickListener(2131296468);
        // The long click feeds onItemChildLongClick when a listener was given. The same view id
        // receives the background in updateItemBackground.
        helper.addOnLongClickListener(2131296468);
    }

    /**
     * 更新 item 背景
     */
    private void updateItemBackground(ViewHolder helper, int position) {
        // Both conditions are needed: positions stay in the set only while batch mode is on, but
        // the check still guards against a stale selection outside it.
        if (batchMode && isSelected(position)) {
            // 如果在批次编辑模式下, 且 pos 为选中, 则设置背景为选中状态
            helper.setBackgroundColor(2131296468, helper.itemView.getContext().getResources().getColor(R
                    .color
                    .res_itemChoose));
        } else {
            helper.setBackgroundRes(2131296468, R.drawable.res_ripple_white);
        }
    }

    /**
     * 绑定滑动菜单
     */
    protected void bindMenu(ViewHolder helper, ViewGroup menu, @NonNull Email item) {
        // The folder type picks whose address names the row and which swipe buttons appear. Inbox,
        // spam, trash, star and unknown types show the sender; sent, sent_sale and draft show the
        // recipients.
        String name;

        // Spam and trash share the same menu, and any unmatched type, including the initial
        // "empty", gets the inbox menu.
        switch (folderType) {
            case "inbox":
                name = item.getFromString();
                addInboxMenu(menu, item);
                break;
            case "sent":
                name = item.getToString();
                addSentMenu(helper, menu, item);
                break;
            case "sent_sale":
                name = item.getToString();
                addSentSaleMenu(helper, menu, item);
                break;
            case "draft":
                name = item.getToString();
                addDraftMenu(helper, menu);
                break;
            case "spam":
                name = item.getFromString();
                addTrashMenu(helper, menu, item);
                break;
            case "trash":
                name = item.getFromString();
                addTrashMenu(helper, menu, item);
                break;
            case "star":
                name = item.getFromString();
                addStarMenu(menu, item);
                break;
            default:
                name = item.getFromString();
                addInboxMenu(menu, item);
                break;
        }

        UserHead userHead = helper.getView(R.id.ui_email_avatar);
        // toUpperCase uses the default locale and needs a non-null name, so
        // getFromString/getToString must not return null here.
        userHead.setMailHead(name.toUpperCase(), item.getMailUid());

        helper.setText(R.id.tv_email_name, name);
    }

    /**
     * Three buttons: a read toggle that offers the opposite of the current seen state, a star
     * toggle offering the opposite of the star state, then delete.
     */
    final void addInboxMenu(ViewGroup view, Email item) {
        if (item.isSeen()) {
            view.addView(createMenuItem(R.id.email_menu_unread, R.color.content, R.string.email_menu_unread));
        } else {
            view.addView(createMenuItem(R.id.email_menu_read, R.color.content, R.string.email_menu_read));
        }
        if (item.isStar()) {
            view.addView(createMenuItem(R.id.email_menu_unstar, R.color.unusual, R.string.email_menu_unstar));
        } else {
            view.addView(createMenuItem(R.id.email_menu_star, R.color.unusual, R.string.email_menu_star));
        }
        view.addView(createMenuItem(R.id.email_menu_delete, R.color.color_exit_group, R.string.email_menu_delete));
    }

    /**
     * Two buttons: the star toggle and delete; the helper parameter is not used here.
     */
    final void addSentMenu(ViewHolder helper, ViewGroup view, Email item) {
        if (item.isStar()) {
            view.addView(createMenuItem(R.id.email_menu_unstar, R.color.unusual, R.string.email_menu_unstar));
        } else {
            view.addView(createMenuItem(R.id.email_menu_star, R.color.unusual, R.string.email_menu_star));
        }
        view.addView(createMenuItem(R.id.email_menu_delete, R.color.color_exit_group, R.string.email_menu_delete));
    }

    /**
     * Same buttons as the sent menu, but reply and forward icons are always hidden for this folder
     * regardless of the email's flags.
     */
    final void addSentSaleMenu(ViewHolder helper, ViewGroup view, Email item) {
        helper.setGone(R.id.view_email_reply, false);
        helper.setGone(R.id.view_email_forward, false);

        if (item.isStar()) {
            view.addView(createMenuItem(R.id.email_menu_unstar, R.color.unusual, R.string.email_menu_unstar));
        } else {
            view.addView(createMenuItem(R.id.email_menu_star, R.color.unusual, R.string.email_menu_star));
        }
        view.addView(createMenuItem(R.id.email_menu_delete, R.color.color_exit_group, R.string.email_menu_delete));
    }

    /**
     * Drafts hide all three state icons and offer a single permanent-delete button.
     */
    final void addDraftMenu(ViewHolder helper, ViewGroup view) {
        helper.setGone(R.id.view_email_reply, false);
        helper.setGone(R.id.view_email_forward, false);
        helper.setGone(R.id.view_email_star, false);
        view.addView(createMenuItem(R.id.email_menu_delete_forever, R.color.color_exit_group, R.string
                .email_menu_delete_forever));
    }

    /**
     * A single star toggle button; no delete is offered from this folder.
     */
    final void addStarMenu(ViewGroup view, Email item) {
        if (item.isStar()) {
            view.addView(createMenuItem(R.id.email_menu_unstar, R.color.unusual, R.string.email_menu_unstar));
        } else {
            view.addView(createMenuItem(R.id.email_menu_star, R.color.unusual, R.string.email_menu_star));
        }
    }

    /**
     * Hides the star icon and offers the read toggle plus permanent delete, used for both spam and
     * trash.
     */
    final void addTrashMenu(ViewHolder helper, ViewGroup view, Email item) {
        helper.setGone(R.id.view_email_star, false);
        if (item.isSeen()) {
            view.addView(createMenuItem(R.id.email_menu_unread, R.color.content, R.string.email_menu_unread));
        } else {
            view.addView(createMenuItem(R.id.email_menu_read, R.color.content, R.string.email_menu_read));
        }
        view.addView(createMenuItem(R.id.email_menu_delete_forever, R.color.color_exit_group, R.string
                .email_menu_delete_forever));
    }

    /**
     * The id is set so addClickListeners can find the button, and the shared itemLayoutParams make
     * every button 64dp wide. Text is 17sp, white and centered on the given background color
     * resource.
     */
    private View createMenuItem(int id, int backgroundColorId, int textId) {
        TextView textView = new TextView(mContext);
        textView.setId(id);
        textView.setBackgroundResource(backgroundColorId);
        textView.setText(textId);
        textView.setLayoutParams(itemLayoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The caller passes item.getDate() times 1000L, so the stored date is in seconds and the long
     * literal keeps the product from overflowing int. %tR prints 24-hour HH:mm. Today gives "今天
     * 14:05" and yesterday "昨天 14:05". Other dates in this year give "MM-dd HH:mm", and older ones
     * "yyyy-MM-dd HH:mm".
     */
    @SuppressLint("DefaultLocale")
    private static String formatTime(long time) {
        if (TimeUtils.isToday(time)) {
            return String.format("今天 %tR", time);
        } else if (TimeUtils.isYesterday(time)) {
            return String.format("昨天 %tR", time);
        } else if (TimeUtils.isSameYear(time, System.currentTimeMillis())) {
            return String.format("%tm-%td %tR", time, time, time);
        } else {
            return String.format("%tF %tR", time, time);
        }
    }

    //------------ FOR BATCH OPERATION ------------------------------

    public static EmailAdapter create(BatchEditListener listener) {
        // Static factory equivalent to calling the constructor with the same listener.
        return new EmailAdapter(listener);
    }


    public void setBatchMode(final boolean editing) {
        // Returning early avoids a full redraw and duplicate listener callbacks and events when
        // the mode does not change.
        if (this.batchMode == editing) {
            return;
        }
        this.batchMode = editing;

        // 退出批量模式时，要清空之前数据
        if (!editing) {
            // Selection is cleared only when leaving batch mode; entering keeps the set, which is
            // empty at that point because every exit clears it.
            selectedPositions.clear();
        }
        // A full redraw is needed because every row's swipe permission and background depend on
        // batchMode.
        notifyDataSetChanged();

        // The mode callback comes first, then the count, which is 0 after leaving batch mode.
        batchListener.onBatchModeChanged(editing);
        batchListener.onSelectedCountChanged(getSelectedCount());
        // The event is posted after the listener is notified, so subscribers see the adapter
        // already in the new mode.
        EventBus.getDefault().post(new EditMailEvent());
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    /**
     * Adding an already selected position or removing an unselected one leaves the set unchanged,
     * but the row is still redrawn and the count re-reported.
     */
    public void setItemSelected(int pos, boolean select) {
        if (select) {
            selectedPositions.add(pos);
        } else {
            selectedPositions.remove(pos);
        }
        notifyItemChanged(pos);

        batchListener.onSelectedCountChanged(getSelectedCount());
    }

    /**
     * Counts stored positions, which are not checked against the current list size.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public boolean isSelected(int pos) {
        return selectedPositions.contains(pos);
    }

    public boolean isAllSelected() {
        // Compares counts only, so an empty list with no selection counts as all selected.
        return getSelectedCount() == mData.size();
    }

    /**
     * For example, with 3 emails and 1 selected, positions 0, 1 and 2 are added and the count
     * becomes 3. Calling it again clears the set back to 0.
     */
    public void toggleSelectAll() {
        if (isAllSelected()) {
            selectedPositions.clear(); // 如果全部选中，就全部去掉
        } else {
            // Add all pos to set
            for (int i = 0, size = mData.size(); i < size; i++) {
                selectedPositions.add(i);
            }
        }
        notifyDataSetChanged();

        batchListener.onSelectedCountChanged(getSelectedCount());
    }


    /**
     * The first long press enters batch mode and then selects the pressed row, so the listener
     * sees counts 0 then 1. Returning false in batch mode leaves the press unconsumed.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        // 长按切换到勾选模式, 并选中当前邮件
        if (!batchMode) {
            setBatchMode(true);
            setItemSelected(position, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取选中邮件的ID
     */
    @NonNull
    public long[] getSelectedMailUids() {
        // Positions beyond the current list end are skipped. The uids come out in HashSet
        // iteration order, not necessarily list order, and are then unboxed into a primitive
        // array.
        List<Long> uids = new ArrayList<>();
        for (int pos : selectedPositions) {
            if (mData.size() > pos) {
                uids.add(mData.get(pos).getMailUid());
            }
        }
        long[] ret = new long[uids.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = uids.get(i);
        }
        return ret;
    }

    @NonNull
    public List<Email> getSelectedEmails() {
        List<Email> ret = new ArrayList<>();
        // Same skipping and ordering as getSelectedMailUids, but returns the Email objects
        // themselves.
        for (int pos : selectedPositions) {
            if (mData.size() > pos) {
                ret.add(mData.get(pos));
            }
        }
        return ret;
    }

    /**
     * Returns true when nothing is selected, and false as soon as any in-range selected email is
     * unseen.
     */
    public boolean isSelectedAllSeen() {
        for (int pos : selectedPositions) {
            if (mData.size() > pos && !mData.get(pos).isSeen()) {
                return false;
            }
        }
        return true;
    }

    public void openMail(Context context, @NonNull Email email) {
        // Opens the mail browser with the email's uid and folder taken from the given Email.
        BrowseMailActivity.start(context, email.getMailUid(), email.getFolder());
    }

    //------------ INTERNAL CLASSES ------------------------------

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends BaseViewHolder {
        /**
         * Set by setAdapter and read inside click lambdas, so setAdapter must have run before any
         * registered view is clicked.
         */
        private BaseQuickAdapter mAdapter;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
            this.mAdapter = adapter;
            return super.setAdapter(adapter);
        }

        /**
         * Replaces click wiring for the given id: a missing view is skipped, a found one is made
         * clickable and forwards clicks to the adapter's item-child click listener.
         */
        @Override
        public BaseViewHolder addOnClickListener(@IdRes final int viewId) {
            View view = itemView.findViewById(viewId);
            if (view != null) {
                if (!view.isClickable()) {
                    view.setClickable(true);
                }
                view.setOnClickListener(v -> {
                    // Without an item-child click listener the click does nothing. The position is
                    // computed at click time as layout position minus header count, so with one
                    // header, layout position 3 becomes data index 2.
                    if (mAdapter.getOnItemChildClickListener() != null) {
                        mAdapter.getOnItemChildClickListener()
                                .onItemChildClick(mAdapter, v, getLayoutPosition() -
                                        mAdapter.getHeaderLayoutCount());
                    }
                });

            }
            return this;
        }

    }

    @SuppressWarnings("EmptyMethod")
    public interface BatchEditListener {
        /**
         * Called once each time setBatchMode actually switches the mode.
         */
        void onBatchModeChanged(boolean editing);

        /**
         * Called after every mode switch and every selection change, with the current size of the
         * selected set.
         */
        void onSelectedCountChanged(int selectedCount);
    }
}
