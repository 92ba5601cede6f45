/*
 * Holds a single Result string with a plain getter and setter.
 */
package com.selnetor.scrm.ui.email.entity;

public class EditAttachment {

    private String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }
}
