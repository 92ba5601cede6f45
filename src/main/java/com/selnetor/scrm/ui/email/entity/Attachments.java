/*
 * Holds one attachment file name; the setter returns this so calls can be chained.
 */
package com.selnetor.scrm.ui.email.entity;

public class Attachments {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public Attachments setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
