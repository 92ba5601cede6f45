/*
 * Routes a search keyword by its shape to one of three subclass lookups. Digits or a leading '+'
 * go to the mobile search, pure letters go to the pinyin search, and anything else goes to the
 * name search.
 */
package com.selnetor.scrm.db;

import com.selnetor.goengine.utils.other.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CanSearchTb<T> {
    public List<T> search(String keyword) throws Exception {
        List<T> items = new ArrayList<>();
        if (StringUtil.isEmpty(keyword)) {
            return items;
        }
        //判断是否是电话号码
        if (StringUtil.isNumeric(keyword) || keyword.startsWith("+")) {
            // A phone-like keyword under 4 characters returns the empty list, e.g. "138" gives
            // nothing while "1381" searches mobiles.
            if (keyword.length() < 4) {
                return items;
            }
            items = searchByMobile(keyword);
        } else {
            //判断是否是拼音
            if (StringUtil.isLetters(keyword)) {
                items = searchByPinyin(keyword);
            } else {
                items = searchByName(keyword);
            }
        }
        return items;
    }

    /**
     * 通过中文或英文搜索
     */
    protected abstract List<T> searchByName(String keyword);

    /**
     * 通过拼音搜索
     */
    protected abstract List<T> searchByPinyin(String keyword);

    /**
     * 通过电话号码搜索
     */
    protected abstract List<T> searchByMobile(String keyword);
}
