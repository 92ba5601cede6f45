package com.selnetor.scrm.other;

import com.selnetor.scrm.entity.ReleaseNotesEntity;

import java.util.Comparator;

/**
 * 版本更新排序规则
 */

public class NoticeComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {// 实现接口中的方法
        ReleaseNotesEntity msg1 = (ReleaseNotesEntity) object1; // 强制转换
        ReleaseNotesEntity msg2 = (ReleaseNotesEntity) object2;
        return compareByVersionCode(msg1, msg2);
    }

    public int compareByVersionCode(ReleaseNotesEntity msg1, ReleaseNotesEntity msg2) {

        // Descending by version code: for versions 3 and 5 this gives 5 - 3 = 2, so 5 sorts first.
        return msg2.getVersionCode() - msg1.getVersionCode();

    }
}
