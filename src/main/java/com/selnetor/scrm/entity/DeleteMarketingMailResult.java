/*
 * Read-only pair of a Long id list and a message, with no setters.
 */
package com.selnetor.scrm.entity;

import java.util.Collections;
import java.util.List;

public class DeleteMarketingMailResult {

    private List<Long> ids;
    private String     msg;

    public List<Long> getIds() {
        // A null list is returned as an immutable empty list, never null.
        return ids == null ? Collections.<Long>emptyList() : ids;
    }

    public String getMsg() {
        return msg;
    }
}
