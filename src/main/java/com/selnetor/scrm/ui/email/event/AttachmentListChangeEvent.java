/*
 * Carries a changed attachment list as an event: a change flag, the uploaded entities and,
 * optionally, attachments referenced by URL. The set methods for the flag and the entities return
 * the event, so they can be chained.
 */
package com.selnetor.scrm.ui.email.event;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.scrm.ui.email.entity.Email;

import java.util.ArrayList;

/**
 * 附件列表被修改
 */

public class AttachmentListChangeEvent {

    boolean change;
    ArrayList<UploadEntity> entities;
    ArrayList<Email.Attach> fileByUrlAttachment;

    /**
     * Leaves fileByUrlAttachment null, so subscribers must check it before reading.
     */
    public AttachmentListChangeEvent(boolean change, ArrayList<UploadEntity> entities) {
        this.change = change;
        this.entities = entities;
    }

    public AttachmentListChangeEvent(boolean change, ArrayList<UploadEntity> entities, ArrayList<Email.Attach> fileByUrlAttachment) {
        this.change = change;
        this.entities = entities;
        this.fileByUrlAttachment = fileByUrlAttachment;
    }

    public boolean isChange() {
        return change;
    }

    public ArrayList<Email.Attach> getFileByUrlAttachment() {
        return fileByUrlAttachment;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot be chained.
     */
    public void setFileByUrlAttachment(ArrayList<Email.Attach> fileByUrlAttachment) {
        this.fileByUrlAttachment = fileByUrlAttachment;
    }

    public AttachmentListChangeEvent setChange(boolean change) {
        this.change = change;
        return this;
    }

    public ArrayList<UploadEntity> getEntities() {
        return entities;
    }

    public AttachmentListChangeEvent setEntities(ArrayList<UploadEntity> entities) {
        this.entities = entities;
        return this;
    }
}
