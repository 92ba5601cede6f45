/*
 * Wraps a MarketingMailSender as a MultiChoices entry with its member id, name and email. The
 * index letter is # for a blank name, otherwise the upper-cased first character of the name's
 * pinyin.
 */
package com.selnetor.scrm.entity;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.selnetor.common.bean.MultiChoices;

public class MultiChoicesMailSender extends MultiChoices {
    public MultiChoicesMailSender(MarketingMailSender sender) {
        this.id = sender.getMemberId();
        this.name = sender.getMemberName();
        this.email = sender.getEmail();
        if (TextUtils.isEmpty(name.trim())) {
            this.nameInitial = "#";
        } else {
            nameInitialAll = Pinyin.toPinyin(name, "");
            this.nameInitial = nameInitialAll.substring(0, 1).toUpperCase();
        }
    }

    @Override
    public int getItemType() {
        return TYPE_MAIL_SENDER;
    }
}
