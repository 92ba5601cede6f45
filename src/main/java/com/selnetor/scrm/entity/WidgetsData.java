/*
 * Describes one form widget as Gson reads it from and writes it to JSON: its place in form and
 * widget templates, display text, rules, option list and current value. The nested CheckRuleBean
 * holds validation limits, and DataListBean holds options that can nest through child. Fields
 * marked Expose with both flags false carry client-side state such as the all-day and reminder
 * settings. getValue rebuilds the value through splitEntries and a comma join instead of returning
 * it as stored.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.entity.adapter.ObjectDeserializer;
import com.selnetor.scrm.entity.adapter.ObjectToStringDeserializerSerializer;
import com.selnetor.scrm.extensions.ExtensionKt;

import java.io.Serializable;
import java.util.List;

public class WidgetsData implements Serializable {

    /**
     * Stored as set but read only through getValue, which splits and rejoins it; Gson reflection
     * still reads and writes this field directly.
     */
    private String value;//输入框的内容//下拉列表默认显示的文字,//日期选择默认选择的日期

    /**
     * Expose with both flags false has effect only when Gson is built with
     * excludeFieldsWithoutExposeAnnotation, and such a Gson also skips every field without Expose.
     * Under a default Gson this field is read and written like the others.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isAllDay;   //是否是全天日期

    /**
     * A boxed Integer, so it can be left null and omitted, as its comment asks; Gson leaves null
     * fields out unless serializeNulls is set.
     */
    @SerializedName("special_type")
    private Integer specialType;     //(range 为特殊标记时为 1)若不是此类标记则不用传

    @SerializedName("field")
    private String field; //字段名

    /**
     * formTplId, widgetTplId, companyId and flowTplId are boxed Integers, so each stays null when
     * its key is missing rather than reading as 0.
     */
    @SerializedName("form_tpl_id")
    private Integer formTplId; //表单模板 id

    @SerializedName("widget_tpl_id")
    private Integer widgetTplId;//控件模板 id

    /**
     * status, sort and funcStr have no SerializedName, so under default field naming they use
     * their field names as JSON keys.
     */
    private String status;

    @SerializedName("title")
    private String title; //标题
    @SerializedName("placeholder")
    private String placeholder;//输入框默认文字//下拉列表默认显示的文字
    /**
     * An int flag, so an absent read_only gives 0, the default its comment names.
     */
    @SerializedName("read_only")
    private int readOnly; //只读，1 表示只读，默认 0
    private String sort; //排序

    @SerializedName("unit")
    private String unit;//单位

    @SerializedName("default_data")
    private String defaultData;//customer,company,contacts 类型的默认 id，leader，member类型的默认 user_id，address类型的地址默认id  普通lis控件的默认值（json数组字符串）custom类型的自定义对象id

    /**
     * Gson hands this field's JSON to ObjectDeserializer rather than mapping it by reflection, so
     * ObjectDeserializer decides how each shape of check_rule becomes a CheckRuleBean.
     */
    @SerializedName("check_rule")
    @JsonAdapter(ObjectDeserializer.class)//兼容数据格式
    private CheckRuleBean checkRule;

    @SerializedName("data_type")
    private String dataType;//字符串类型，普通输入框的数据类型，location地址输入框的地图格式

    /**
     * “card”：获取卡片标题
     * “target”：获取客户的目标客户，返回字模块字段
     * “leader”：获取当前领导
     * “member”：获取当前成员
     * 字段类型且数据类型为日期时不为空 空：获取当前时间
     * “calc”：计算：需传递另一个公式
     * 特殊函数：
     * “insure”：担保人
     */
    @JsonAdapter(ObjectToStringDeserializerSerializer.class)
    private String func;//（仅 dataType 为 custom 时必填）自定义标记
    @SerializedName("widget_type")
    private String widgetsType;//类型type

    @SerializedName("visible")
    private int visible;//是否显示该模块
    @SerializedName("can_delete")
    private int canDelete;//标识是否可以删除，0 不可删除，1 可删除
    /**
     * Initialised to 1, and Gson builds this class through its no-argument constructor, so the
     * initialiser runs. A reply without can_disable therefore keeps 1, while visible and canDelete
     * fall back to 0.
     */
    @SerializedName("can_disable")
    private int canDisable=1; //用于表单内控件，不可禁用

    private String funcStr; //自定义公式

    /**
     * Null when data_list is absent. Each entry is a DataListBean whose equality depends only on
     * its option.
     */
    @SerializedName("data_list")
    private List<DataListBean> dataList;//下拉内容

    @SerializedName("company_id")
    private Integer companyId;//公司 id

    @SerializedName("data_type_format")
    private String dataTypeFormat;//输入框的数据类型，第三方的不需要

    @SerializedName("data_list_type")
    private String dataListType;//数据列表类型，非第三方的不需要

    @SerializedName("flow_tpl_id")
    private Integer flowTplId;

    @SerializedName("obj_id")
    private int objId;//模块id//列表默认展示的数目

    /**
     * An int, so it is 0 when mark_type is missing, which is none of the listed modes.
     */
    @SerializedName("mark_type")
    private int markType;   //（仅当控件为 list 时有效）标记如何取数据  1:获取关系，2:获取关系之外，3:获取某模块某字段列表数据

    //是否提醒（仅当控件为 date，time 时有效）0.不提醒 1.提醒
    @Expose(deserialize = false, serialize = false)
    private int remindType;
    //（仅当提醒 remind_type 不为 0 时有效）提醒类型
    @Expose(deserialize = false, serialize = false)
    private int remindTimeType;
    //（仅当提醒 remind_type 不为 0 时有效）提醒时间
    @Expose(deserialize = false, serialize = false)
    private int remindTime;
    /**
     * Marked like isAllDay and the remind fields. None of them has a SerializedName, and with
     * Expose honoured none of them is sent or read.
     */
    @Expose(deserialize = false, serialize = false)
    private String followTypeName;

    public String getFollowTypeName() {
        return followTypeName;
    }

    public void setFollowTypeName(String followTypeName) {
        this.followTypeName = followTypeName;
    }



    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    /**
     * Returns func as held. The ObjectToStringDeserializerSerializer named on the field decides
     * how the JSON func value becomes this String.
     */
    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public WidgetsData() {
    }

    /**
     * Splits value with splitEntries, passing true, and joins the pieces with commas. The result
     * is built anew on each call rather than returned as stored, so code that needs the raw text
     * must read the field, not this getter.
     */
    public String getValue() {
        List<String> objs = ExtensionKt.splitEntries(value, true);
        return StringUtil.join(objs, ',');
    }

    /**
     * Stores the text unchanged; the rebuilding happens only on read, in getValue.
     */
    public void setValue(String value) {
        this.value = value;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDefaultData() {
        return defaultData;
    }

    public void setDefaultData(String defaultData) {
        this.defaultData = defaultData;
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

    public int getCanDisable() {
        return canDisable;
    }

    public void setCanDisable(int canDisable) {
        this.canDisable = canDisable;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(int readOnly) {
        this.readOnly = readOnly;
    }

    public Integer getFormTplId() {
        return formTplId;
    }

    public void setFormTplId(Integer formTplId) {
        this.formTplId = formTplId;
    }

    public String getWidgetsType() {
        return widgetsType;
    }

    public void setWidgetsType(String widgetsType) {
        this.widgetsType = widgetsType;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getWidgetTplId() {
        return widgetTplId;
    }

    public void setWidgetTplId(Integer widgetTplId) {
        this.widgetTplId = widgetTplId;
    }

    public Integer getFlowTplId() {
        return flowTplId;
    }

    public void setFlowTplId(Integer flowTplId) {
        this.flowTplId = flowTplId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSpecialType() {
        return specialType;
    }

    public void setSpecialType(Integer specialType) {
        this.specialType = specialType;
    }

    public String getFuncStr() {
        return funcStr;
    }

    public void setFuncStr(String funcStr) {
        this.funcStr = funcStr;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getRemindTimeType() {
        return remindTimeType;
    }

    public void setRemindTimeType(int remindTimeType) {
        this.remindTimeType = remindTimeType;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    /**
     * Nested check rules. The boxed max and min stay null when the rule omits them, so an absent
     * limit can be told apart from a limit of 0.
     */
    public static class CheckRuleBean implements Serializable {

        /**
         * Pins the JSON key to isRequired regardless of naming policy, so neither a naming policy
         * nor a field rename changes it.
         */
        @SerializedName("isRequired")
        private boolean isRequired;
        private Integer max;
        private Integer min;
        private String expressions; //（特殊公式）

        /**
         * isIsRequired and getRequired return the same flag; setRequired is its only setter.
         */
        public boolean isIsRequired() {
            return isRequired;
        }

        public boolean getRequired() {
            return isRequired;
        }

        public void setRequired(boolean required) {
            isRequired = required;
        }

        public Integer getMax() {
            return max;
        }

        public void setMax(Integer max) {
            this.max = max;
        }

        public Integer getMin() {
            return min;
        }

        public void setMin(Integer min) {
            this.min = min;
        }

        public String getExpressions() {
            return expressions;
        }

        public void setExpressions(String expressions) {
            this.expressions = expressions;
        }
    }

    /**
     * One option in a widget's list, where child lets options nest. equals and hashCode compare
     * option only, so options with the same text but different values count as the same item in
     * sets and list lookups.
     */
    public static class DataListBean implements Serializable {

        public static final int CUTOMER = 14; //自定义字段-选择客户的id

        private String time;//最小时间刻度
        @SerializedName("is_all_day")
        private int isAllDay;//是否有全天，0.无 1.有（仅最小时间为 day时有效）
        @SerializedName("is_default")
        private int isDefault;//默认为全天，0.无 1.开
        @SerializedName("remind_time_type")
        private int remintTimeType;//提醒时间，0 准时；1 提前一天；2 提前两天；3 提前一周；4 自定义
        @SerializedName("remind_time")
        private int remindTime;//提醒时间（仅自定义提醒类型有效）
        /**
         * option and value carry plain Expose, so if Gson is built to honour Expose, these two are
         * the only DataListBean fields read and written.
         */
        @Expose
        @SerializedName("option")
        private String option;
        /**
         * Uses the same type, so nested lists are parsed to whatever depth the reply holds.
         */
        @SerializedName("child")//有可能为 null
        private List<DataListBean> child;
        /**
         * isSelected and isClearAll have no SerializedName and are ordinary fields, so a default
         * Gson also reads and writes them under these names.
         */
        private boolean isSelected;
        private boolean isClearAll;
        @SerializedName("action_numbering")
        private String actionNumber; //头部,自定义字段的类别，没有可不传
        @SerializedName("is_public")
        private int isPublic;//是否公开

        /**
         * A primitive long, so a missing value reads as 0.
         */
        @Expose
        @SerializedName("value")
        private long value;//有可能值是公海id，部门id，群组id，或者是当前用户或者其它一些你需要的值，所以统一定为long类型
        private String childCatContent;//自定义字段所对应的服务类别的内容
        public DataListBean() {
        }

        public String getChildCatContent() {
            return childCatContent;
        }

        public void setChildCatContent(String childCatContent) {
            this.childCatContent = childCatContent;
        }

        public int getRemintTimeType() {
            return remintTimeType;
        }

        public void setRemintTimeType(int remintTimeType) {
            this.remintTimeType = remintTimeType;
        }

        public int getRemindTime() {
            return remindTime;
        }

        public void setRemindTime(int remindTime) {
            this.remindTime = remindTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsAllDay() {
            return isAllDay;
        }

        public void setIsAllDay(int isAllDay) {
            this.isAllDay = isAllDay;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(final boolean selected) {
            isSelected = selected;
        }

        public boolean isClearAll() {
            return isClearAll;
        }

        public void setClearAll(boolean clearAll) {
            isClearAll = clearAll;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public List<DataListBean> getChild() {
            return child;
        }

        public void setChild(List<DataListBean> child) {
            this.child = child;
        }

        public String getActionNumber() {
            return actionNumber;
        }

        public void setActionNumber(String actionNumber) {
            this.actionNumber = actionNumber;
        }

        public int getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(int isPublic) {
            this.isPublic = isPublic;
        }

        /**
         * Hashes option only, giving 0 when it is null. This matches equals, so equal beans fall
         * into the same hash bucket.
         */
        @Override
        public int hashCode() {
            return option == null ? 0 : option.hashCode();
        }

        /**
         * Any DataListBean with an equal option matches, subclasses included. Null options match
         * each other, and null or other types return false through the instanceof test. For
         * example, beans with option "A" and values 1 and 2 are equal, so a HashSet keeps only the
         * first one added.
         */
        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof DataListBean)) {
                return false;
            }
            DataListBean bean = (DataListBean) obj;

            if (option == null) {
                return bean.getOption() == null;
            } else {
                return option.equals(bean.getOption());
            }
        }

        /**
         * Returns option, which is null when no option is set, so adapters that show toString
         * display the option text.
         */
        @Override
        public String toString() {
            return option;
        }
    }
}
