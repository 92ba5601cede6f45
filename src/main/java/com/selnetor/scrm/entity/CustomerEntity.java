/*
 * Holds a newly created customer read from customer_id and customer_name into fields named id and
 * name; the boxed id is null when its key is absent.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 新建的客户
 */
public class CustomerEntity implements Serializable {
    @SerializedName("customer_id")
    private Long id;
    @SerializedName("customer_name")
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
