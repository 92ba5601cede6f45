/*
 * Holds one announcement's details as Gson parses them from snake_case JSON keys, including read
 * statistics and a list of attached files.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.common.bean.UploadEntity;
import java.util.List;

/**
 * 公告详情
 */
public class AnnounceDetailEntity {
    @SerializedName("announce_id")
    private String announceId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * A primitive long, so a missing push_time key leaves 0 rather than null; no time unit or
     * format is applied here.
     */
    @SerializedName("push_time")
    private long pushTime;
    @SerializedName("publisher")
    private String publisher;
    /**
     * read_times and read_number are separate keys: readTimes reads the first and readNumer the
     * second.
     */
    @SerializedName("read_times")
    private int readTimes;
    /**
     * The field and its accessors are spelled readNumer while the JSON key is read_number; only
     * the annotation ties them together, so renaming the field alone does not change the key.
     */
    @SerializedName("read_number")
    private int readNumer;
    /**
     * Each attachment is parsed as an UploadEntity; the list is null when extra_file is absent.
     */
    @SerializedName("extra_file")
    private List<UploadEntity> extraFile;

    public String getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(String announceId) {
        this.announceId = announceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getReadNumer() {
        return readNumer;
    }

    public void setReadNumer(int readNumer) {
        this.readNumer = readNumer;
    }

    public List<UploadEntity> getExtraFile() {
        return extraFile;
    }

    public void setExtraFile(List<UploadEntity> extraFile) {
        this.extraFile = extraFile;
    }

}
