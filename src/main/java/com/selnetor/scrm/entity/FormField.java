/*
 * Describes one form field as decoded by Gson, each member tied to a snake_case key through
 * @SerializedName. Accessor pairs read and replace fields with no checks, and absent keys leave
 * ints at 0 and references null. CheckRuleBean, FuncBean and GroupSettingBean declare no fields,
 * so the check_rule, func and group_setting objects decode to empty instances that only record
 * their presence. The list fields hold JSON arrays of strings.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormField {

    /**
     * widgetTplId and objId are separate int keys; each must be a whole JSON number within 32 bits
     * or decoding fails.
     */
    @SerializedName("widget_tpl_id")
    private int           widgetTplId;
    @SerializedName("company_id")
    private int           companyId;
    /**
     * Distinct from title; neither is derived from the other in this class.
     */
    @SerializedName("field")
    private String        field;
    @SerializedName("title")
    private String        title;
    /**
     * dataType and dataTypeFormat are plain Strings read as given; no parsing or validation of the
     * format happens here.
     */
    @SerializedName("data_type")
    private String        dataType;
    @SerializedName("data_type_format")
    private String        dataTypeFormat;
    @SerializedName("placeholder")
    private String        placeholder;
    /**
     * Null when check_rule is absent; a JSON string or array under that key makes decoding fail
     * because CheckRuleBean expects an object.
     */
    @SerializedName("check_rule")
    private CheckRuleBean checkRule;
    @SerializedName("data_list_type")
    private String        dataListType;
    @SerializedName("data_list_filter")
    private String        dataListFilter;
    @SerializedName("unit")
    private String        unit;
    /**
     * Stored as an int, as are canDelete and status, so a JSON boolean under these keys fails
     * decoding; only numbers or numeric strings are accepted.
     */
    @SerializedName("visible")
    private int           visible;
    @SerializedName("can_delete")
    private int           canDelete;
    @SerializedName("status")
    private int           status;
    @SerializedName("func")
    private FuncBean      func;
    @SerializedName("sort")
    private int           sort;
    @SerializedName("group_setting")
    private GroupSettingBean groupSetting;
    /**
     * A String, so Gson also takes a JSON number or boolean here, e.g. 3 becomes "3" and true
     * becomes "true"; an object or array fails.
     */
    @SerializedName("value")
    private String        value;
    @SerializedName("obj_id")
    private int           objId;
    @SerializedName("widgets_type")
    private int           widgetsType;
    /**
     * Gson builds an ArrayList whose elements may come from JSON strings or numbers, or leaves
     * null when data_list is absent; dataListAll and canChangeField follow the same rules.
     */
    @SerializedName("data_list")
    private List<String> dataList;
    @SerializedName("data_list_all")
    private List<String> dataListAll;
    /**
     * A separate key from widgets_type; setType and setWidgetsType each change only their own
     * field.
     */
    @SerializedName("type")
    private int           type;
    @SerializedName("can_change_field")
    private List<String>  canChangeField;

    public int getWidgetTplId() {
        return widgetTplId;
    }

    public void setWidgetTplId(int widgetTplId) {
        this.widgetTplId = widgetTplId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeFormat() {
        return dataTypeFormat;
    }

    public void setDataTypeFormat(String dataTypeFormat) {
        this.dataTypeFormat = dataTypeFormat;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public CheckRuleBean getCheckRule() {
        return checkRule;
    }

    public void setCheckRule(CheckRuleBean checkRule) {
        this.checkRule = checkRule;
    }

    public String getDataListType() {
        return dataListType;
    }

    public void setDataListType(String dataListType) {
        this.dataListType = dataListType;
    }

    public String getDataListFilter() {
        return dataListFilter;
    }

    public void setDataListFilter(String dataListFilter) {
        this.dataListFilter = dataListFilter;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FuncBean getFunc() {
        return func;
    }

    public void setFunc(FuncBean func) {
        this.func = func;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public int getWidgetsType() {
        return widgetsType;
    }

    public void setWidgetsType(int widgetsType) {
        this.widgetsType = widgetsType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupSettingBean getGroupSetting() {
        return groupSetting;
    }

    public void setGroupSetting(GroupSettingBean groupSetting) {
        this.groupSetting = groupSetting;
    }

    /**
     * No fields, so every key inside check_rule is dropped on decoding.
     */
    public static class CheckRuleBean {
    }

    /**
     * Same as CheckRuleBean, for the func object.
     */
    public static class FuncBean {
    }

    /**
     * Same as CheckRuleBean, for the group_setting object.
     */
    public static class GroupSettingBean {
    }
}
