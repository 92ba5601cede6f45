/*
 * Event pairing an int note type with the Note it concerns.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.Note;

public class NoteEvent {
    private int noteType;
    private Note changeNote;

    /**
     * The no-argument constructor leaves noteType at 0 and changeNote null until the setters fill
     * them in.
     */
    public NoteEvent() {
    }

    public NoteEvent(int noteType, Note changeNote) {
        this.noteType = noteType;
        this.changeNote = changeNote;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public Note getChangeNote() {
        return changeNote;
    }

    public void setChangeNote(Note changeNote) {
        this.changeNote = changeNote;
    }
}
