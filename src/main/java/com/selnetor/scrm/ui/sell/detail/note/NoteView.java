/*
 * Callbacks for the note list: a fetched NoteEntity or a failure, and the result of adding a note,
 * failures carrying code and message.
 */
package com.selnetor.scrm.ui.sell.detail.note;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.NoteEntity;

/**
 * 便签列表
 */

public interface NoteView extends IView {
    void getNoteS(NoteEntity noteEntity);

    void getNoteF(long code, String message);


    void addNoteS(EmptyEntity entity);

    void addNoteF(long code, String message);
}
