/*
 * Operations an email editing fragment exposes: load mail content, set or read HTML, insert a
 * local image.
 */
package com.selnetor.scrm.ui.email.ui.edit.helper;

import com.selnetor.scrm.ui.email.entity.Email;

/**
 * Fragment对外开放的接口
 *
 */
public interface IFragmentOpt {
    void loadMailContent(Email email, String content);
    void setHtmlDelayed(String html);
    String getHtml();
    void insertLocalImage(String path);
}
