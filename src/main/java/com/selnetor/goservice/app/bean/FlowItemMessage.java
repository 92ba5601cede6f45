/*
 * Carries a result, such as a selection, to the form item named by itemInfo. The item, type and
 * text are fixed at construction; data holds one untyped value and datas a typed list, and both
 * stay null until set.
 */
package com.selnetor.goservice.app.bean;

import java.util.List;

/**
 * 选择结果等通过 EventBus 传给表单项的消息：接收方 itemInfo、类型、文字与选中的数据
 */
public class FlowItemMessage<T> {

    private final ItemInfo itemInfo;
    private final int type;
    private final String msg;
    private Object data;
    private List<T> datas;

    public FlowItemMessage(ItemInfo itemInfo, int type, String msg) {
        this.itemInfo = itemInfo;
        this.type = type;
        this.msg = msg;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
