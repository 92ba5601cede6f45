/*
 * Callbacks for the leavenote list screen, in success and failure pairs: loading the
 * LeaveNoteEntity, deleting a note, and fetching the SalesMan list. Every failure method receives
 * a long code and a message.
 */
package com.selnetor.scrm.ui.sell.leavenote.list;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.LeaveNoteEntity;
import com.selnetor.scrm.entity.SalesMan;

import java.util.List;

public interface LeaveNoteView extends IView {

    void getLeaveNoteListF(long code, String message);


    void getLeaveNoteListS(LeaveNoteEntity data);


    void delLeaveNoteS(EmptyEntity emptyEntity);

    void delLeaveNoteF(long code, String message);


    void getSalesManS(List<SalesMan> data);

    void getSalesManF(long code, String message);
}
