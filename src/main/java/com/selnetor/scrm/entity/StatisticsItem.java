/*
 * Mutable model for one entry on the statistics home screen: a title in two languages, a target
 * url and an image resource.
 */
package com.selnetor.scrm.entity;

/**
 * 统计首页的入口
 */
public class StatisticsItem {
    private String title;
    /**
     * English title kept beside the default one; choosing between them is left to the caller.
     */
    private String title_en;
    private String url;
    /**
     * Int resource, 0 when never set.
     */
    private int imageResource;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

}
