package com.selnetor.scrm.ui.sell.contacts;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.CustomersList;

import java.util.List;

/**
 * 联系人/客户
 */

public interface ContactsView extends IView {
    /**
     * 显示过滤后的客户列表
     *
     * @param message 响应的数据
     */
    List<CustomersList> filterCustomers(List<? extends CustomersList> message);


    /**
     * 显示过滤后的联系人列表
     *
     * @param message 响应的数据
     */
    List<ContactsList> filterContacts(List<? extends ContactsList> message);


    /**
     * 更改标题
     */
    void changeTitle(String className, int total);

    /**
     * 显示请求失败
     *
     * @param message 失败信息
     */
    void showFail(String message);


    /**
     * 加载完毕
     */
    void loadFinish();

    /**
     * 显示加载更多
     *
     * @param enable true:开启加载更多,false:关闭加载更多
     */
    void loadMoreEnable(boolean enable);
}
