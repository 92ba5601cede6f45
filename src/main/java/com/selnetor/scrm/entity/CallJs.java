/*
 * Pairs a method name with a ChooseTimeEntity.DatasBean so that Gson writes them as one object,
 * e.g. {"method":"m","data":{"title":"t","value":1,"today":0}}; null startTime and endTime are
 * left out because Gson skips nulls by default.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 调用网页 JS 的参数：method 与数据
 */
public class CallJs {
    @SerializedName("method")
    private String method;
    @SerializedName("data")
    private ChooseTimeEntity.DatasBean data;

    public CallJs(String method, ChooseTimeEntity.DatasBean data) {
        this.method = method;
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ChooseTimeEntity.DatasBean getData() {
        return data;
    }

    public void setData(ChooseTimeEntity.DatasBean data) {
        this.data = data;
    }

}
