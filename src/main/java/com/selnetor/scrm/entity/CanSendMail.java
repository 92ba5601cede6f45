/*
 * Gson-mapped response holding one int is_alert value, readable only through getIsAlert.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

public class CanSendMail {


    /**
     * is_alert : 1
     *
     */

    @SerializedName(value = "is_alert")
    private int isAlert;

    public int getIsAlert() {
        return isAlert;
    }

}
