/*
 * View contract through which a department screen receives its contact entries, plus inherited
 * online status.
 */
package com.selnetor.scrm.ui.user.contacts.department;

import com.selnetor.common.bean.ContactMultiEntity;
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView;

import java.util.List;

public interface DepartmentView extends OnlineStatusView {

    void setContacts(List<? extends ContactMultiEntity> list);

}
