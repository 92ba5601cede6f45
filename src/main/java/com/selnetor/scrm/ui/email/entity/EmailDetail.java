/*
 * Holds a message's content, attachment data, detail id and send id as parsed by Gson, plus a
 * filePath bound to the key "filePath".
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.selnetor.scrm.entity.adapter.ObjectToStringDeserializer;

/**
 * 邮件详情实体类
 */
public class EmailDetail {


    private String content;
    /**
     * The "attach" value goes through ObjectToStringDeserializer instead of Gson's plain String
     * binding, and whatever it returns becomes this field.
     */
    @JsonAdapter(value = ObjectToStringDeserializer.class)
    private String attach;
    @SerializedName(value = "detail_id")
    private String detailId;
    @SerializedName(value = "email_send_id")
    private long emailSendId;

    private String filePath;


    public String getFilePath() {
        return filePath;
    }

    public String getContent() {
        return content;
    }

    public String getAttach() {
        return attach;
    }

    public String getDetailId() {
        return detailId;
    }

    public long getEmailSendId() {
        return emailSendId;
    }



}
