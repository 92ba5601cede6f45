/*
 * Maps TIMElemType element types to integer type codes and back for storage through
 * Type.TypeConverter; the convert overloads cast and delegate to toCode and fromCode. Text through
 * Custom each survive a round trip, e.g. Image gives 2003 and 2003 gives Image.
 * TIMMessageConverter applies toCode to the first element of each message.
 */
package com.selnetor.im.tencent.converter;

import com.selnetor.im.db.entity.Type;
import com.tencent.imsdk.TIMElemType;

/**
 * {@link TIMElemType}转换器
 */
public class MessageTypeConverter implements Type.TypeConverter {

    @Override
    public int convert(Object value) {
        return toCode((TIMElemType) value);
    }

    @Override
    public Object convert(int code) {
        return fromCode(code);
    }

    /**
     * 转化为Code
     */
    public int toCode(TIMElemType type) {
        // Any element type not listed here is stored as 2001, so it reads back as Invalid rather
        // than as its own type.
        switch (type) {
            case Text:
                return 2002;
            case Image:
                return 2003;
            case Sound:
                return 2004;
            case Video:
                return 2005;
            case Location:
                return 2006;
            case File:
                return 2007;
            case Custom:
                return 2012;
            case Invalid:
            default:
                return 2001;
        }
    }

    /**
     * 返回{@link TIMElemType}
     */
    public TIMElemType fromCode(int code) {
        switch (code) {
            case 2002:
                return TIMElemType.Text;
            case 2003:
                return TIMElemType.Image;
            case 2004:
                return TIMElemType.Sound;
            case 2005:
                return TIMElemType.Video;
            case 2006:
                return TIMElemType.Location;
            case 2007:
                return TIMElemType.File;
            case 2012:
                return TIMElemType.Custom;
            // The default label sits above case 2001 and falls through to the same return, so
            // unknown codes also yield Invalid.
            default:
            case 2001:
                return TIMElemType.Invalid;
        }
    }
}
