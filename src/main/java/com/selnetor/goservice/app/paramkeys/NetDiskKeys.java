/*
 * Holds the extra keys and request codes shared between callers of the net disk pages and those
 * pages. FILE_REQUEST (3) and FOLDER_REQUEST (4) are distinct, so result handlers can tell them
 * apart.
 */
package com.selnetor.goservice.app.paramkeys;

/**
 * @描述 netdisk keys
 */
public class NetDiskKeys {
    /**
     * 用于打开netdisk 的参数keys
     */
    public static final String OPEN_TYPE = "NetDiskOpenType";

    public static final int FILE_REQUEST = 3;

    public static final int FOLDER_REQUEST = 4;

    public static final String CHOOSE_RESULT = "Result";

    /**
     * 选择选择文件个数
     */
    public static final String FILE_MAX_COUNT = "maxCount";
}
