/*
 * The dir argument is ignored; a name such as ".git" starts with a dot and is rejected.
 */
package com.selnetor.scrm.entity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 过滤隐藏文件
 */

public class HiddenFileNameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return !name.startsWith(".");
    }
}
