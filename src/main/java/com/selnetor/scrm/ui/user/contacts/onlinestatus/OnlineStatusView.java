/*
 * Receives a map of online statuses, which CompanySearchActivity passes straight to its adapter.
 */
package com.selnetor.scrm.ui.user.contacts.onlinestatus;

import java.util.HashMap;

/**
 * 在线状态View
 */

public interface OnlineStatusView
{
    void gotOnlineStatus(HashMap<String, String> map);
}
