/*
 * Drives three chip input fields for mail addresses, kept in parallel lists where position 0 is
 * recipients, 1 copy and 2 blind copy. Clicking a field's view expands it and collapses the
 * others; collapsing first turns leftover typed text into a chip, then shows the field's label
 * with an HTML summary of its chips. As selection observer of every field it keeps one shared list
 * of chosen chips, posts its size and disables editing past 100. Icon clicks, collapsing with copy
 * and blind copy empty, and size changes are announced on the EventBus.
 */
package com.selnetor.scrm.ui.email.ui.edit.helper;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.library.widget.chips.BaseChip;
import com.selnetor.library.widget.chips.ChipsInputLayout;
import com.selnetor.library.widget.chips.ChipsUtils;
import com.selnetor.library.widget.chips.EmailInputChip;
import com.selnetor.library.widget.chips.callback.ChipDataSource;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.event.MailSelectSizeEvent;
import com.selnetor.scrm.ui.email.event.MemberChooseEvent;
import com.selnetor.scrm.ui.email.event.SenderEmptyEvent;
import com.selnetor.scrm.widgets.TextDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChipsHelper implements View.OnClickListener, ChipDataSource.SelectionObserver {

    /**
     * Parallel lists: index i of layouts, clickViews, labels and icons belongs to the same field;
     * the show, get and collapse methods assume at least three entries.
     */
    ArrayList<ChipsInputLayout>          layouts;
    ArrayList<View>                      clickViews;
    ArrayList<TextView>                  labels;
    ArrayList<ImageView>                 icons;
    /**
     * Chips selected in any field, fed by the observer callbacks; its size drives the 100-chip
     * limit.
     */
    ArrayList<BaseChip>                  selectedChips;
    private Context                      context;


    public ChipsHelper(ChipsInputLayout[] layouts, View[] clickViews, TextView[] labels, ImageView[] icons, Context context) {
        this.layouts = new ArrayList<>();
        this.clickViews = new ArrayList<>();
        this.labels = new ArrayList<>();
        this.icons = new ArrayList<>();
        this.selectedChips = new ArrayList<>();
        this.layouts.addAll(Arrays.asList(layouts));
        this.clickViews.addAll(Arrays.asList(clickViews));
        this.labels.addAll(Arrays.asList(labels));
        this.icons.addAll(Arrays.asList(icons));
        if (this.layouts.size() != this.labels.size()) {
            new Exception("chips size must be equal texts size ");
        }
        this.context = context;
        // Views are set up before this helper registers as observer of each layout.
        initViews();
        bindLayoutListeners();
    }

    private void bindLayoutListeners() {
        for (ChipsInputLayout layout : layouts) {
            layout.addSelectionObserver(this);
        }

    }

    private void initViews() {
        // With no labels, no click listeners or data checks are set; observers are still attached
        // afterwards.
        if (labels.isEmpty()) {
            return;
        }

        // Field 0 starts expanded: label hidden, layout and icon shown.
        labels.get(0).setVisibility(View.GONE);
        clickViews.get(0).setOnClickListener(this);
        icons.get(0).setOnClickListener(new ImagesClick());
        icons.get(0).setVisibility(View.VISIBLE);

        layouts.get(0).setVisibility(View.VISIBLE);
        layouts.get(0).setDataCheck(new ChipsCheck());

        for (int index = 1; index < labels.size() ; index++) {
            initItem(index);
        }
    }


    /**
     * 显示收件人输入框
     */
    public void showRecipient() {
        layouts.get(0).requestFocus();
        layouts.get(0).setVisibility(View.VISIBLE);
        icons.get(0).setVisibility(View.VISIBLE);
        labels.get(0).setVisibility(View.GONE);
    }

    /**
     * 显示抄送输入框
     */
    public void showCc() {
        layouts.get(1).requestFocus();
        layouts.get(1).setVisibility(View.VISIBLE);
        labels.get(1).setVisibility(View.GONE);
        icons.get(1).setVisibility(View.VISIBLE);
        // Collapsing the recipient field commits its typed text; the blind copy field is left as
        // it is.
        hideLayout(0);
    }

    /**
     * 显示密送输入框
     */
    public void showBcc() {
        layouts.get(2).requestFocus();
        layouts.get(2).setVisibility(View.VISIBLE);
        labels.get(2).setVisibility(View.GONE);
        icons.get(2).setVisibility(View.VISIBLE);
        // Only the copy field is collapsed; the recipient field keeps its state.
        hideLayout(1);
    }

    private void initItem(int index) {
        icons.get(index).setOnClickListener(new ImagesClick());
        layouts.get(index).setDataCheck(new ChipsCheck());
        // Leaves the field collapsed, with layout and icon hidden and label shown, whatever their
        // starting visibility.
        if (layouts.get(index).isShown() || layouts.get(index).getVisibility() == View.VISIBLE) {
            layouts.get(index).setVisibility(View.GONE);
            icons.get(index).setVisibility(View.GONE);
        }
        clickViews.get(index).setOnClickListener(this);
        if (!labels.get(index).isShown() || labels.get(index).getVisibility() == View.GONE) {
            labels.get(index).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        for (int index = 0; index < clickViews.size(); index++) {
            // Matches by view id, so click views need distinct ids; the first match wins.
            if (v.getId() == clickViews.get(index).getId()) {
                focusLayout(index);
                break;
            }
        }
    }

    /**
     * 添加联系人
     *
     * @param email
     * @param i
     */
    public void addChip(String email, int i) {
        // Skips an address already in that field, compared exactly by TextUtils.equals; text that
        // is not a valid email, such as "abc", still becomes a chip flagged invalid.
        if (!containsChip(email, layouts.get(i))) {
            layouts.get(i).addSelectedChip(new EmailInputChip(email, !ChipsUtils.isValidEmail(email)));
        }
    }

    /**
     * 添加联系人
     *
     * @param email
     * @param i
     */
    public void addChip(String email, String name, int i) {
        if (!containsChip(email, layouts.get(i))) {
            layouts.get(i).addSelectedChip(new EmailInputChip(email, name, !ChipsUtils.isValidEmail(email)));
        }
    }

    /**
     * 判断是否包含
     *
     * @param typeEmail
     * @param layout
     * @return
     */
    private boolean containsChip(String typeEmail, ChipsInputLayout layout) {
        List<BaseChip> chips = layout.getSelectedChips();
        for (BaseChip chip : chips) {
            if (TextUtils.equals(typeEmail, chip.getEmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param multiChoices 选择的联系人
     */
    private EmailInputChip createChip(MultiChoices multiChoices, boolean filterChip) {
        // A null id becomes 0; filterChip is true for the suggestion lists built in setFilterList
        // and false in addChoices.
        return new EmailInputChip(
                multiChoices.getName(),
                multiChoices.getEmail(),
                !ChipsUtils.isValidEmail(multiChoices.getEmail()),
                multiChoices.getItemType(),
                multiChoices.getId() == null ? 0 : multiChoices.getId(),
                filterChip
        );
    }

    /**
     * 添加邮箱到输入框
     *
     * @param multiChoices
     */
    public void addChoices(List<MultiChoices> multiChoices) {
        // Choices go to the first visible field and are dropped if none is visible; unlike addChip
        // there is no duplicate check, and chips are refreshed once after all are added.
        ChipsInputLayout layout = getVisibleLayout();
        if (layout != null) {
            for (MultiChoices choices : multiChoices) {
                layout.addSelectedChip(createChip(choices, false));
            }
            layout.refreshChips();
        }
    }

    /**
     * 设置可选联系人
     *
     * @param multiChoices
     */
    public void setFilterList(List<MultiChoices> multiChoices) {
        for (ChipsInputLayout layout : layouts) {
            // Each field gets its own list of new chip objects built from the same choices.
            List<BaseChip> chips = new ArrayList<>();
            for (MultiChoices choices : multiChoices) {
                chips.add(createChip(choices, true));
            }
            layout.setFilterableChipList(chips);
        }

    }

    @Override
    public void onChipSelected(BaseChip chip) {
        // Below 100 recorded chips a selection is added and editing stays on; at 100 the next one
        // is still added, making 101, and any selection after that shows a toast, disables editing
        // in every field and is not recorded.
        if (selectedChips.size() > 100) {
            ToastUtils.show(context, R.string.mail_max_sender);
            setEditEnabled(false);
        } else {
            selectedChips.add(chip);
            setEditEnabled(true);
            notifySelectionSize();
        }
    }

    private void setEditEnabled(boolean enable) {
        for (ChipsInputLayout layout : layouts) {
            layout.setEditEnable(enable);
        }
    }

    @Override
    public void onChipDeselected(BaseChip chip) {
        // Removal and the re-enable check run whether or not the chip was recorded, and the size
        // is posted every time.
        if (selectedChips.contains(chip)) {
            selectedChips.remove(chip);
        }
        if (selectedChips.size() <= 100) {
            setEditEnabled(true);
        }
        notifySelectionSize();
    }

    private void notifySelectionSize() {
        EventBus.getDefault().post(new MailSelectSizeEvent(selectedChips.size()));
    }


    /**
     * 获取收件人
     *
     * @return
     */
    public ArrayList<BaseChip> getRecipients() {
        // Each getter returns a new list, so changing it leaves the field's chips alone.
        return new ArrayList<>(layouts.get(0).getSelectedChips());
    }

    /**
     * 获取抄送
     *
     * @return
     */
    public ArrayList<BaseChip> getCcs() {
        return new ArrayList<>(layouts.get(1).getSelectedChips());
    }

    /**
     * 获取密送
     *
     * @return
     */
    public ArrayList<BaseChip> getBccs() {
        return new ArrayList<>(layouts.get(2).getSelectedChips());
    }

    /**
     * 选中指定linearlayout
     *
     * @param index
     */
    private void focusLayout(int index) {
        // Every other visible field is collapsed, committing its typed text, before the chosen one
        // is expanded and focused.
        for (int i = 0; i < layouts.size(); i++) {
            if (i == index) {
                continue;
            }
            if (layouts.get(i).getVisibility() == View.VISIBLE) {
                hideLayout(i);
            }
        }
        layouts.get(index).setVisibility(View.VISIBLE);
        icons.get(index).setVisibility(View.VISIBLE);
        layouts.get(index).requestFocus();
        labels.get(index).setVisibility(View.GONE);
    }

    /**
     * 隐藏指定index所在的输入框,并显示标题
     *
     * @param index
     */
    public void hideLayout(int index) {
        // Already collapsed fields are skipped, so their label summary is not redrawn.
        if (layouts.get(index).getVisibility() == View.GONE) {
            return;
        }
        //显示前保存输入框里未提交的内容
        commitLayout(index);
    }

    public void commitLayout(int index) {
        //显示前保存输入框里未提交的内容
        commitInput(index);
        // The title comes from the lowest-index field still visible, read before this field is
        // hidden.
        renderSummary(
                getVisibleTitle(),
                layouts.get(index),
                labels.get(index));
        showLabel(index);
    }

    private void showLabel(int index) {
        layouts.get(index).setVisibility(View.GONE);
        icons.get(index).setVisibility(View.GONE);
        labels.get(index).setVisibility(View.VISIBLE);
    }

    private void commitInput(int index) {
        //显示前保存输入框里未提交的内容
        String lastInputText = layouts.get(index).getEditText().getText().toString();
        // Leftover text becomes one chip through addChip, so a duplicate is ignored, and the box
        // is emptied; empty text changes nothing.
        if (!TextUtils.isEmpty(lastInputText)) {
            addChip(lastInputText, index);
            layouts.get(index).getEditText().getText().clear();
        }

    }

    /**
     * 隐藏指定编辑框，并显示标题
     */
    private void collapseLayout(int index) {
        // Unlike hideLayout, this hides the field without committing typed text or redrawing the
        // summary.
        showLabel(index);
    }

    public void onTouch(MotionEvent event) {
        // Collapses everything unless the touch lands inside the visible field's suggestion list.
        if (isTouchOutsideRecycler(event)) {
            collapseAll();
        }
    }

    private void collapseAll() {
        // If copy and blind copy have no chips, both are collapsed without committing their typed
        // text and SenderEmptyEvent(true) is posted; otherwise each visible one is collapsed with
        // commit.
        if (layouts.get(0).getVisibility() != View.GONE) {
            hideLayout(0);
        }
        if (layouts.get(1).getSelectedChips().isEmpty()
                && layouts.get(2).getSelectedChips().isEmpty()
                ) {
            collapseLayout(1);
            collapseLayout(2);
            EventBus.getDefault().post(new SenderEmptyEvent(true));
        } else {
            for (int index = 1; index < layouts.size(); index++) {
                if (layouts.get(index).getVisibility() == View.VISIBLE) {
                    hideLayout(index);
                }
            }
        }
    }


    private boolean isTouchOutsideRecycler(MotionEvent event) {
        ChipsInputLayout layout = getVisibleLayout();
        if (layout != null) {
            // Only a non-null suggestion list with items can keep the fields open; no visible
            // field, no list or an empty list counts as outside.
            if (layout.getmFilteredRecycler() != null
                    && layout.getmFilteredRecycler().getAdapter().getItemCount() > 0) {
                View rv = layout.getmFilteredRecycler();
                int[] location = {0, 0};
                rv.getLocationInWindow(location);
                int rvTopY = location[1];
                int rvLeftX = location[0];
                int rvBottomY = rv.getHeight() + rvTopY;
                int rvRightX = rv.getWidth() + rvLeftX;
                // Bounds are exclusive: a list at (0, 200) sized 500 by 300 holds touches with 0 <
                // x < 500 and 200 < y < 500, so a touch on the edge counts as outside.
                if (event.getX() > rvLeftX && event.getX() < rvRightX
                        && event.getY() > rvTopY && event.getY() < rvBottomY) {
                    return false;
                }
            }
        }
        return true;
    }

    private ChipsInputLayout getVisibleLayout() {
        // Returns the first visible field in index order, or null when all are hidden.
        for (ChipsInputLayout layout : layouts) {
            if (layout.getVisibility() == View.VISIBLE) {
                return layout;
            }
        }
        return null;
    }

    private String getVisibleTitle() {
        String title = "";
        for (int index = 0; index < layouts.size(); index++) {
            if (layouts.get(index).getVisibility() == View.VISIBLE) {
                title = getLabelText(index);
                break;
            }
        }
        return title;
    }

    private String getLabelText(int index) {
        int resource = 0;
        switch (index) {
            case 0:
                resource = R.string.mail_recipient;
                break;
            case 1:
                resource = R.string.mail_cc;

                break;
            case 2:
                resource = R.string.mail_bcc;
                break;
            default:
                break;
        }
        // Indexes other than 0, 1 and 2 give an empty title.
        return resource == 0 ? "" : context.getResources().getString(resource);
    }

    private void renderSummary(String label, ChipsInputLayout layout, TextView textView) {
        // Builds the label, then each chip's name HTML-escaped, invalid chips in one color and
        // valid ones in another, joined by commas with the trailing comma cut; two chips give the
        // label, "a,b" and a count drawable on the right, one chip gives no drawable.
        if (!layout.getSelectedChips().isEmpty()) {
            List<BaseChip> chips = new ArrayList<>(layout.getSelectedChips());
            StringBuilder text = new StringBuilder();
            text.append(String.format("<font color='%s'>%s</font>", "#8899A9", label));
            for (BaseChip chip : chips) {
                if (chip.isInvalid()) {
                    text.append(String.format("<font color='%s'>%s</font>", "#EE6E6E", TextUtils.htmlEncode(chipLabel(chip))));
                } else {
                    text.append(String.format("<font color='%s'>%s</font>", "#282C36", TextUtils.htmlEncode(chipLabel(chip))));
                }
                text.append(",");
            }
            // Formats the num_of_mail string with the chip count for the drawable.
            String countString = String.format(Locale.getDefault(), context.getResources().getString(R.string.num_of_mail), chips.size());
            TextDrawable drawable = new TextDrawable(countString, SizeUtils.sp2px(16.0F), context.getResources().getColor(R.color.res_colorTextMain), 0, 0, 0);
            if (chips.size() > 1) {
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
            String data = text.toString();
            if (data.endsWith(",")) {
                data = data.substring(0, text.toString().length() - 1);
            }
            textView.setText(Html.fromHtml(data));
        } else {
            // No chips clears both the text and the count drawable.
            textView.setText("");
            textView.setCompoundDrawables(null, null, null, null);
        }
    }


    private String chipLabel(BaseChip chip) {
        // Falls back to the email when the chip has an empty label.
        return chip.getLabel().isEmpty() ? chip.getEmail() : chip.getLabel();
    }

    class ImagesClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every field's icon posts the same event, carrying no field index.
            EventBus.getDefault().post(new MemberChooseEvent());
        }
    }
}
