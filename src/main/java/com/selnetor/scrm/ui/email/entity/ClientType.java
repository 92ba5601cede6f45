package com.selnetor.scrm.ui.email.entity;

/**
 * Mail provider kinds; OTHERS covers any client not listed here.
 */
public enum ClientType {
    YZY,
    XIN_NET,//新网
    NE,//网易
    ONE_SIX_THREE,// 163
    ONE_TOW_SIX,//126
    TENCENT_TB,//腾讯企业邮
    TENCENT_QQ,//腾讯qq邮箱
    ALI_MAIL,// ailiyun
    TOW_SIX_THREE,//263
    GMAIL,//谷歌
    YAHOO,//雅虎
    OUTLOOK,
    OTHERS//其他客户端
}
