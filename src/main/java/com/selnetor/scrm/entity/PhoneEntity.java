/*
 * Mutable model for one entry in a form that holds several phone numbers: a label, the number
 * text, and two duplicate-check flags.
 */
package com.selnetor.scrm.entity;

/**
 * 多个电话输入项中的一项；checkCustomer、checkContact 为是否查重
 */
public class PhoneEntity {
    private String title;
    /**
     * Kept as text, so leading zeros and symbols such as + survive; no format check is done.
     */
    private String number;
    private boolean checkCustomer;
    private boolean checkContact;

    /**
     * Only label and number are set; both check flags start false until their setters are called.
     */
    public PhoneEntity(String title, String number) {
        this.title = title;
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isCheckCustomer() {
        return checkCustomer;
    }

    public void setCheckCustomer(boolean checkCustomer) {
        this.checkCustomer = checkCustomer;
    }

    public boolean isCheckContact() {
        return checkContact;
    }

    public void setCheckContact(boolean checkContact) {
        this.checkContact = checkContact;
    }

}
