/*
 * Compound email-recipient input: a vertical layout holding a RecyclerView of selected chips,
 * flowed left to right by FlowLayoutManager, and below it a suggestion RecyclerView. The
 * ChipsEditText is handed to ChipsAdapter together with the shared SelectedChips source. Every
 * text change runs filter, which matches the input against the candidates from
 * setFilterableChipList, skips addresses already selected, and shows or hides the suggestions.
 * Tapping a suggestion adds it through the data source, which notifies selection and then change
 * observers, and clears the field, which re-runs filter and hides the list.
 */
package com.selnetor.library.widget.chips;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.library.widget.chips.callback.ChipDataCheck;
import com.selnetor.library.widget.chips.callback.ChipDataSource;
import com.selnetor.library.widget.chips.chipview.ChipsEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 邮箱标签输入控件：已选的标签与输入框按行排列，输入时在下方列出匹配的候选联系人
 */
public class ChipsInputLayout extends LinearLayout {

    /**
     * 输入框文字改变的监听
     */
    public interface OnChipsInputTextChangedListener {
        void onChipsInputTextChanged(CharSequence text);
    }

    private final ChipOptions options;
    /**
     * Single store of selected chips, shared by reference with chipsAdapter and read by isSelected
     * while filtering.
     */
    private final SelectedChips dataSource = new SelectedChips();
    private final ChipsEditText editText;
    private final ChipsAdapter chipsAdapter;
    private final RecyclerView mChipsRecycler;
    private final RecyclerView mFilteredRecycler;
    private final FilterAdapter filterAdapter = new FilterAdapter();
    /**
     * Private copy of the candidates, so later edits to the list passed to setFilterableChipList
     * are not seen until it is called again.
     */
    private final List<BaseChip> filterableChips = new ArrayList<>();
    private OnChipsInputTextChangedListener textChangedListener;

    public ChipsInputLayout(Context context) {
        this(context, null);
    }

    public ChipsInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipsInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        options = new ChipOptions(context, attrs, defStyleAttr);

        editText = new ChipsEditText(context);
        // RecyclerView.LayoutParams rather than plain ViewGroup ones, matching the cast
        // FlowLayoutManager makes on every child it lays out.
        editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (options.textColor != null) {
            editText.setTextColor(options.textColor);
        }
        if (options.textColorHint != null) {
            editText.setHintTextColor(options.textColorHint);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs before the external listener, so a listener already sees the
                // suggestion list updated. ChipsEditText's own separator watcher was added in its
                // constructor and runs before this one.
                filter(s.toString());
                if (textChangedListener != null) {
                    textChangedListener.onChipsInputTextChanged(s);
                }
            }
        });

        mChipsRecycler = new RecyclerView(context);
        mChipsRecycler.setLayoutManager(new FlowLayoutManager());
        chipsAdapter = new ChipsAdapter(dataSource, editText, options);
        mChipsRecycler.setAdapter(chipsAdapter);
        addView(mChipsRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFilteredRecycler = new RecyclerView(context);
        mFilteredRecycler.setLayoutManager(new LinearLayoutManager(context));
        mFilteredRecycler.setAdapter(filterAdapter);
        mFilteredRecycler.setElevation(options.elevation);
        // Without a configured filter background the list is white; only the ColorStateList's
        // default colour is used, so state colours have no effect.
        mFilteredRecycler.setBackgroundColor(options.filterBackgroundColor != null
                ? options.filterBackgroundColor.getDefaultColor() : Color.WHITE);
        mFilteredRecycler.setVisibility(GONE);
        addView(mFilteredRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnChipsInputTextChangedListener(OnChipsInputTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void addSelectionObserver(ChipDataSource.SelectionObserver observer) {
        dataSource.addSelectionObserver(observer);
    }

    /**
     * 之后提交的文字用它校验
     */
    public void setDataCheck(ChipDataCheck check) {
        chipsAdapter.setChipDataCheck(check);
    }

    public void addSelectedChip(BaseChip chip) {
        dataSource.addChip(chip);
    }

    /**
     * 已选的标签
     */
    public List<BaseChip> getSelectedChips() {
        // Returns the data source's own list, not a copy; editing it directly skips the selection
        // and change observers, so add chips through addSelectedChip.
        return dataSource.getChips();
    }

    public void refreshChips() {
        chipsAdapter.notifyDataSetChanged();
    }

    /**
     * 输入时用于匹配的候选标签
     */
    public void setFilterableChipList(List<BaseChip> chips) {
        filterableChips.clear();
        if (chips != null) {
            filterableChips.addAll(chips);
        }
        // Re-filters against the text already typed, so candidates that arrive after the user
        // started typing show matches at once.
        filter(editText.getText() == null ? "" : editText.getText().toString());
    }

    public void setEditEnable(boolean enable) {
        editText.setEnabled(enable);
    }

    public ChipsEditText getEditText() {
        return editText;
    }

    public RecyclerView getmFilteredRecycler() {
        return mFilteredRecycler;
    }

    private void filter(String text) {
        List<BaseChip> matches = new ArrayList<>();
        // Key and both compared fields are lower-cased with the same default locale, giving a
        // case-insensitive substring match. Example: input " Li " becomes key "li", which matches
        // the label "Alice".
        String key = text.trim().toLowerCase(Locale.getDefault());
        // Blank input yields no matches, so the list is hidden instead of showing every candidate.
        if (!key.isEmpty()) {
            for (BaseChip chip : filterableChips) {
                // A candidate whose email is already selected is left out even when its label
                // matches, so one address is not offered twice.
                if ((contains(chip.getLabel(), key) || contains(chip.getEmail(), key)) && !isSelected(chip.getEmail())) {
                    matches.add(chip);
                }
            }
        }
        filterAdapter.setChips(matches);
        mFilteredRecycler.setVisibility(matches.isEmpty() ? GONE : VISIBLE);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    private boolean isSelected(String email) {
        for (BaseChip chip : dataSource.getChips()) {
            // Matches by email only, so two candidates sharing an address are both hidden once
            // either is selected; TextUtils.equals also treats two null emails as equal.
            if (TextUtils.equals(chip.getEmail(), email)) {
                return true;
            }
        }
        return false;
    }

    private void onFilteredChipClicked(BaseChip chip) {
        addSelectedChip(chip);
        // Clearing the text fires afterTextChanged, whose filter call with an empty key hides the
        // suggestion list.
        editText.setText("");
        if (options.hideKeyboardOnChipClick) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 已选标签：变化时通知列表与选择监听
     */
    private static class SelectedChips implements ChipDataSource {

        private final List<BaseChip> chips = new ArrayList<>();
        private final List<ChangeObserver> changeObservers = new ArrayList<>();
        private final List<SelectionObserver> selectionObservers = new ArrayList<>();

        @Override
        public List<BaseChip> getChips() {
            return chips;
        }

        @Override
        public BaseChip getChip(int position) {
            return chips.get(position);
        }

        @Override
        public void addChip(BaseChip chip) {
            chips.add(chip);
            // Selection observers hear of the chip before change observers, each list in
            // registration order; duplicates are not rejected here.
            for (SelectionObserver observer : selectionObservers) {
                observer.onChipSelected(chip);
            }
            notifyChanged();
        }

        @Override
        public void removeChip(int position) {
            // List.remove throws IndexOutOfBoundsException for a position outside 0..size-1,
            // before any observer is told.
            BaseChip chip = chips.remove(position);
            for (SelectionObserver observer : selectionObservers) {
                observer.onChipDeselected(chip);
            }
            notifyChanged();
        }

        @Override
        public void addChangeObserver(ChangeObserver observer) {
            changeObservers.add(observer);
        }

        @Override
        public void addSelectionObserver(SelectionObserver observer) {
            selectionObservers.add(observer);
        }

        private void notifyChanged() {
            for (ChangeObserver observer : changeObservers) {
                observer.onDataChanged();
            }
        }
    }

    /**
     * 候选联系人列表：名字与邮箱，点击后加入已选
     */
    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<BaseChip> chips = new ArrayList<>();

        void setChips(List<BaseChip> matches) {
            chips.clear();
            chips.addAll(matches);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = ChipsUtils.dpToPx(12);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (options.filterTextColor != null) {
                row.setTextColor(options.filterTextColor);
            }
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // plain row TextView.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BaseChip chip = chips.get(position);
            String label = chip.getLabel();
            ((TextView) holder.itemView).setText(TextUtils.isEmpty(label) ? chip.getEmail() : label + " <" + chip.getEmail() + ">");
            // The listener captures the chip bound now and is replaced on every rebind, so a
            // recycled row adds the chip it currently shows.
            holder.itemView.setOnClickListener(v -> onFilteredChipClicked(chip));
        }

        @Override
        public int getItemCount() {
            return chips.size();
        }
    }

    /**
     * 从左到右排列，一行放不下时换行
     */
    private static class FlowLayoutManager extends RecyclerView.LayoutManager {

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            // Lets RecyclerView measure itself from the laid-out children, so its wrap_content
            // height grows with the number of chip rows.
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Each pass scraps all views and lays out every item again from the first, with no
            // scroll offset.
            detachAndScrapAttachedViews(recycler);
            int right = getWidth() - getPaddingRight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int rowHeight = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
                int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
                // Wraps when the item would pass the right edge, but never on an empty row, so an
                // item wider than the row sits alone at the left. Example: width 300, no padding,
                // items 120 wide: the first two go at x 0 and 120; the third would end at 360 >
                // 300, so it starts the next row at x 0.
                if (left + width > right && left > getPaddingLeft()) {
                    left = getPaddingLeft();
                    top += rowHeight;
                    rowHeight = 0;
                }
                layoutDecoratedWithMargins(child, left, top, left + width, top + height);
                left += width;
                // Row height is the tallest item in the row so far, so the next row clears every
                // item above it.
                rowHeight = Math.max(rowHeight, height);
            }
        }
    }
}
