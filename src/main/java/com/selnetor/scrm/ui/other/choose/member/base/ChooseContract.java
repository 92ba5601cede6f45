package com.selnetor.scrm.ui.other.choose.member.base;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.IView;

import java.util.List;

public interface ChooseContract
{
    interface Presenter
    {
        /**
         * An empty keyword asks for the full list. Ids in exceptId are to be left out of the
         * result.
         */
        void loadChoices(String keyword,List<Long>exceptId);
    }

    interface View extends IView
    {
        /**
         * 展示数据
         *
         * @param result Data to be shown
         */
        void showMembers(List<MultiChoices> result);

        /**
         * 加载员工列表错误
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onLoadFailed(long code, String msg);
    }
}
