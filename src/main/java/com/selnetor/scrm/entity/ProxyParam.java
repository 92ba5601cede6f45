/*
 * Gson model for one sub-request bundled in an api_proxy call: the API name, its URL and its
 * parameters.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/**
 * api_proxy 中的一个子请求
 */
public class ProxyParam {
    @SerializedName("apiName")
    private String apiName;
    @SerializedName("url")
    private String url;
    /**
     * String-to-string map, so numeric or nested parameter values must be turned into text before
     * being put here.
     */
    @SerializedName("params")
    private Map<String, String> params;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
