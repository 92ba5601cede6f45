/*
 * Holds ARouter path constants, each made by joining a group prefix with a page or service name.
 * For example, APP_LOGINACTIVITY resolves to "/app/LoginActivity". Callers such as RouterUtils
 * pass these strings to ARouter's build.
 */
package com.selnetor.goservice.app;

/**
 * @描述 router base path拼装
 */
public interface RouterHub {

    String SERVICE = "/service";

    /**
     * Group prefix for the pages and the service that follow. Each path starts with it.
     */
    String APP = "/app";
    /**
     * 登录
     */
    String APP_LOGINACTIVITY = APP + "/LoginActivity";
    /**
     * 服务service
     */
    String APP_SERVICE_APPINFOSERVICE = APP + "/service/APPInfoService";

    /**
     * 选择netdisk文件
     */
    String APP_SELECTFILEACTIVITY = APP + "/SelectFileActivity";

    /**
     * 普通空白acitivty
     */
    String APP_BLANKACTIVITY = APP + "/BlankActivity";

    /**
     * 多选界面
     */
    String APP_MULTICHOOSEACTIVITY = APP + "/MultiChooseActivity";

    /**
     * Group prefix for the net disk pages below.
     */
    String NETDISK = "/netdisk";

    /**
     * 个人网盘
     */
    String NETDISK_MYACTIVITY = NETDISK + "/MyDiskActivity";

    /**
     * 共享网盘
     */
    String NETDISK_SHAREACTIVITY = NETDISK + "/ShareDiskActivity";

    /**
     * 网盘第一次界面（包括共享、个人）
     */
    String NETDISK_HOMEACTIVITY = NETDISK + "/NetWorkDiskHomeActivity";

}
