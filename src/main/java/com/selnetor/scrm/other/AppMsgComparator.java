package com.selnetor.scrm.other;

import com.selnetor.scrm.engine.db.AppMsgEntity;

import java.util.Comparator;

/**
 * 新消息排序规则
 */

public class AppMsgComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {// 实现接口中的方法
        AppMsgEntity msg1 = (AppMsgEntity) object1; // 强制转换
        AppMsgEntity msg2 = (AppMsgEntity) object2;
        return compareByTopAndTime(msg1, msg2);
    }

    public int compareByTopAndTime(AppMsgEntity msg1, AppMsgEntity msg2) {
        int order = 0;

        // Pinned messages sort before unpinned ones; within the same pin state newer
        // lastUpdateTime comes first.
        if (msg2.getAtTop() != msg1.getAtTop()) {
            int pinDiff = (msg2.getAtTop() ? 1 : 0) - (msg1.getAtTop() ? 1 : 0);
            // Only the sign matters to sorting; 3 and -1 carry no further meaning.
            order = pinDiff > 0 ? 3 : -1;
        } else {
            long timeDiff = msg2.getLastUpdateTime() - msg1.getLastUpdateTime();
            order = timeDiff == 0 ? 0 : timeDiff > 0 ? 1 : -3;
        }
        return order;

    }
}
