/*
 * Callbacks for the leavenote detail screen: the loaded LeaveNoteList or a failure, and the result
 * of deleting it, failures carrying code and message.
 */
package com.selnetor.scrm.ui.sell.leavenote.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.LeaveNoteList;

public interface DetailView extends IView {
    void getNoteS(LeaveNoteList data);


    void getNoteF(long code, String message);

    void delLeaveNoteS(EmptyEntity emptyEntity);


    void delLeaveNoteF(long code, String message);
}
