/*
 * Maps TIMMessageStatus values to integer status codes and back, so the status can be stored
 * through the Type.TypeConverter interface. The Object and int convert overloads only cast and
 * delegate to toCode and fromCode. Each listed status survives a round trip, e.g. HasRevoked gives
 * 3008 and 3008 gives HasRevoked; any unlisted status becomes 3001 and reads back as Invalid.
 */
package com.selnetor.im.tencent.converter;

import com.selnetor.im.db.entity.Type;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * {@link TIMMessageStatus}消息状态转换器
 */
public class MessageStatusConverter implements Type.TypeConverter {

    @Override
    public int convert(Object value) {
        // The cast throws ClassCastException for any other type, and a null status makes the enum
        // switch in toCode throw NullPointerException.
        return toCode((TIMMessageStatus) value);
    }

    @Override
    public Object convert(int code) {
        return fromCode(code);
    }

    /**
     * 转换成消息状态码
     */
    public int toCode(TIMMessageStatus status) {
        switch (status) {
            case Sending:
                return 3003;
            case SendSucc:
                return 3004;
            case SendFail:
                return 3005;
            case HasDeleted:
                return 3009;
            case HasRevoked:
                return 3008;
            case Invalid:
            default:
                return 3001;
        }
    }

    /**
     * 转换为{@link TIMMessageStatus}
     */
    public TIMMessageStatus fromCode(int code) {
        // Any code not listed falls to Invalid, the same as 3001; for example, fromCode(3002)
        // returns Invalid.
        switch (code) {
            case 3003:
                return TIMMessageStatus.Sending;
            case 3004:
                return TIMMessageStatus.SendSucc;
            case 3005:
                return TIMMessageStatus.SendFail;
            case 3009:
                return TIMMessageStatus.HasDeleted;
            case 3008:
                return TIMMessageStatus.HasRevoked;
            case 3001:
            default:
                return TIMMessageStatus.Invalid;
        }
    }
}
