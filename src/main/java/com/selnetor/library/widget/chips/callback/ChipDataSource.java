/*
 * Contract for the selected-chip store: ordered access by position, add and remove, and two
 * observer kinds, change observers for redraws and selection observers told exactly which chip was
 * added or removed.
 */
package com.selnetor.library.widget.chips.callback;

import com.selnetor.library.widget.chips.BaseChip;

import java.util.List;

/**
 * 已选标签的数据
 */
public interface ChipDataSource {

    /**
     * 已选的标签，按加入顺序
     */
    List<BaseChip> getChips();

    BaseChip getChip(int position);

    void addChip(BaseChip chip);

    void removeChip(int position);

    void addChangeObserver(ChangeObserver observer);

    void addSelectionObserver(SelectionObserver observer);

    /**
     * 标签列表有变化
     */
    interface ChangeObserver {
        void onDataChanged();
    }

    /**
     * 标签被加入或移除
     */
    interface SelectionObserver {
        void onChipSelected(BaseChip chip);

        void onChipDeselected(BaseChip chip);
    }
}
