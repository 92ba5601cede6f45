/*
 * Event carrying an avatarJsonValue string and an optional File, and it implements Serializable.
 */
package com.selnetor.scrm.engine.event;

import java.io.File;
import java.io.Serializable;

public class SetAvatarEvent implements Serializable{
    private File file;
    private String avarJsonValue;

    /**
     * This constructor leaves file null, so receivers must handle the case where no file is
     * attached.
     */
    public SetAvatarEvent(String avarJsonValue) {
        this.avarJsonValue = avarJsonValue;
    }

    public SetAvatarEvent(String avarJsonValue, File file) {
        this.avarJsonValue = avarJsonValue;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getAvarJsonValue() {
        return avarJsonValue;
    }

    public void setAvarJsonValue(String avarJsonValue) {
        this.avarJsonValue = avarJsonValue;
    }
}
