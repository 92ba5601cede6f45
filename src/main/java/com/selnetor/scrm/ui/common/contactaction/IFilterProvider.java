/*
 * Supplies filter values such as time range, contact id and grade level, plus the reply text, and
 * toggles the reply input.
 */
package com.selnetor.scrm.ui.common.contactaction;

public interface IFilterProvider {
    String getStartTime();

    String getEndTime();

    String getFilterType();

    String getContactId();

    boolean showBottom();

    String getReplyContent();

    String getActionAboutMan();

    String getGradeLevel();

    void showReplyInput(boolean show);
}
