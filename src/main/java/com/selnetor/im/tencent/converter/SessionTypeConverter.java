/*
 * Maps TIMConversationType values to integer session codes and back for storage through
 * Type.TypeConverter. C2C, Group and System survive a round trip as 1002, 1003 and 1005;
 * everything else becomes 1001 and reads back as Invalid. TIMMessageConverter owns one instance,
 * and TIMConversationConverter reuses it through that converter's getter.
 */
package com.selnetor.im.tencent.converter;

import com.selnetor.im.db.entity.Type;
import com.tencent.imsdk.TIMConversationType;

/**
 * {@link TIMConversationType}会话类型转换器
 */
public class SessionTypeConverter implements Type.TypeConverter {

    @Override
    public int convert(Object value) {
        return toCode((TIMConversationType) value);
    }

    @Override
    public Object convert(int code) {
        return fromCode(code);
    }

    /**
     * 转化为会话类型码
     */
    public int toCode(TIMConversationType type) {
        switch (type) {
            case C2C:
                return 1002;
            case Group:
                return 1003;
            case System:
                return 1005;
            case Invalid:
            default:
                return 1001;
        }
    }

    /**
     * 返回{@link TIMConversationType}
     */
    public TIMConversationType fromCode(int code) {
        // Code 1004 and any other unlisted value map to Invalid, the same as 1001.
        switch (code) {
            case 1002:
                return TIMConversationType.C2C;
            case 1003:
                return TIMConversationType.Group;
            case 1005:
                return TIMConversationType.System;
            case 1001:
            default:
                return TIMConversationType.Invalid;
        }
    }
}
