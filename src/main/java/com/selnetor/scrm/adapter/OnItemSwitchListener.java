/*
 * Callback for a settings switch change, addressed by group and child row.
 */
package com.selnetor.scrm.adapter;

public interface OnItemSwitchListener {
    /**
     * groupPosition is -1 for top-level rows.
     */
    void onItemSwitch(int groupPosition, int childPosition, boolean isChecked);
}
