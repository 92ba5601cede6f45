/*
 * Callbacks for creating a note: success with an EmptyEntity, or failure with code and message.
 */
package com.selnetor.scrm.ui.sell.detail.note.newnote;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * 便签新建
 */

public interface NoteNewView extends IView {
    void newNoteS(EmptyEntity emptyEntity);

    void newNoteF(long code, String message);

}
