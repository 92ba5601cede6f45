/*
 * Gson request body listing the IM accounts whose online state is requested, serialized under the
 * JSON key To_Account.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 查询 IM 在线状态的请求体
 */
public class TIMStatusRequestBody {
    @SerializedName("To_Account")
    private List<String> toAccount;

    public List<String> getToAccount() {
        return toAccount;
    }

    public void setToAccount(List<String> toAccount) {
        this.toAccount = toAccount;
    }

}
