/*
 * Callbacks for a single note's screen: success or failure, with code and message, of the delNote
 * and setNoteTop operations.
 */
package com.selnetor.scrm.ui.sell.detail.note.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

public interface NoteDetailView extends IView {


    void delNoteS(EmptyEntity entity);

    void delNoteF(long code, String message);


    void setNoteTopS(EmptyEntity entity);

    void setNoteTopF(long code, String message);
}
