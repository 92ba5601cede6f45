/*
 * Holds the state of one input box in a multi-field form. The constructor fixes title and number,
 * and the flags and limits are filled in afterwards through setters. The class runs no validation
 * itself; it only stores the isInputConform result that callers set. getEditInputText falls back
 * to number while no edit text is stored, and toString also yields number, so until edit text is
 * set both give number.
 */
package com.selnetor.scrm.entity;

import java.io.Serializable;

public class MultiInputEntity implements Serializable {

    private boolean isFirstEntity;  //是否是第一个实体类

    private boolean checkCustomer;  //表示是否是创建客户的实体类
    private boolean checkContact;  //表示是否是创建联系人的实体类

    private String checkType;  //输入框字段所属的类型（常用邮箱，个人邮箱，等）
    private boolean required;  //字段是否必填
    private int inputNumberMin;  //输入框要求最小值
    private int inputNumberMax;  //输入框要求最大值

    /**
     * Starts true, so an entity counts as conforming until a caller sets it false.
     */
    private boolean isInputConform = true;  //输入的内容是否合法

    private String title;   //编辑框表头上加颜色的
    private String number;  //编辑框强制输入框显示的字符
    private String editInputText;   //编辑框显示编辑内容

    public MultiInputEntity(String title, String number) {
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

    /**
     * Returns number, not the title or the edit text, so list widgets that call toString display
     * number.
     */
    @Override
    public String toString() {
        return number;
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

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Returns the same checkType string as getCheckType.
     */
    public String isCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public boolean isInputConform() {
        return isInputConform;
    }

    public void setInputConform(boolean inputConform) {
        isInputConform = inputConform;
    }

    public String getCheckType() {
        return checkType;
    }

    public boolean isFirstEntity() {
        return isFirstEntity;
    }

    public void setFirstEntity(boolean firstEntity) {
        isFirstEntity = firstEntity;
    }

    public int getInputNumberMax() {
        return inputNumberMax;
    }

    public void setInputNumberMax(int inputNumberMax) {
        this.inputNumberMax = inputNumberMax;
    }

    public int getInputNumberMin() {
        return inputNumberMin;
    }

    public void setInputNumberMin(int inputNumberMin) {
        this.inputNumberMin = inputNumberMin;
    }

    /**
     * Returns number when editInputText is null or empty. For example, number "0" with edit text
     * "" gives "0", while edit text "12" gives "12".
     */
    public String getEditInputText() {
        if (editInputText == null || editInputText.isEmpty()) {
            return number;
        }
        return editInputText;
    }

    public void setEditInputText(String editInputText) {
        this.editInputText = editInputText;
    }
}
