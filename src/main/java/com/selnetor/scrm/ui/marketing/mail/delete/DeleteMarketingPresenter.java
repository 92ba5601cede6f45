/*
 * A single-operation contract for deleting a marketing mail by its id string.
 */
package com.selnetor.scrm.ui.marketing.mail.delete;

public interface DeleteMarketingPresenter {
    void deleteMail(String id);
}
