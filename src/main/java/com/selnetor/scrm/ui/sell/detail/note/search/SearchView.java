/*
 * Callbacks for note search: a fetched NoteEntity or a failure, and the outcome of editing a note,
 * each failure carrying code and message.
 */
package com.selnetor.scrm.ui.sell.detail.note.search;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.NoteEntity;

public interface SearchView extends IView {


    void getNoteListS(NoteEntity noteEntity);

    void getNoteListF(long code, String message);


    void editNoteS(EmptyEntity emptyEntity);

    void editNoteF(long code, String message);
}
