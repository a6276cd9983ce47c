/*
 * Mutable record holding a note's text, its date as a string and an int id. SharedData stores
 * lists of it as JSON.
 */
package me.ixdetia.expensecalculatornewone.model;

public class NoteModel {

    private String notes;
    private String notesDates;
    private int note_id;

    public NoteModel(int note_id, String notes, String notesDates) {
        this.note_id = note_id;
        this.notes = notes;
        this.notesDates = notesDates;
    }

    /**
     * Leaves note_id at 0, so a note built this way shares id 0 with others until setNote_id is
     * called.
     */
    public NoteModel(String notes, String notesDates) {
        this.notes = notes;
        this.notesDates = notesDates;
    }

    public int getNote_id() {
        return note_id;
    }

    public String getNotes() {
        return notes;
    }

    public String getNotesDates() {
        return notesDates;
    }

    public void setNote_id(int note_id) {
        this.note_id = note_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotesDates(String notesDates) {
        this.notesDates = notesDates;
    }
}
