/*
 * Holds the company an account belongs to, read by Gson from company_id and company_name; the id
 * is a boxed Long, so it is null when the key is absent.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 账号所属公司
 */
public class CompanyEntity implements Serializable {
    @SerializedName("company_id")
    private Long companyId;
    @SerializedName("company_name")
    private String companyName;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

}
