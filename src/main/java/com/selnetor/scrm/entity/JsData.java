/*
 * Gson model for a call sent from a web page to native code, naming the target method and carrying
 * its arguments.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网页调用原生的参数：method 为方法名，params 为参数（JSON 文本）
 */
public class JsData {
    @SerializedName("method")
    private String method;
    /**
     * Kept as unparsed JSON text, so the arguments must be parsed separately for the named method.
     */
    @SerializedName("params")
    private String params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

}
