/*
 * Makes an existing file readable by all users and its parent directory traversable, returning
 * false for a null or missing path.
 */
package com.selnetor.goengine.utils.system;

import java.io.File;

/**
 * 文件权限
 */
public final class SystemManager {

    private SystemManager() {
    }

    /**
     * 让文件（及其所在目录）对其他应用可读，例如交给安装器的 apk；返回是否成功
     */
    public static boolean grantFilePermission(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // Execute on a directory lets others open entries inside it, and ownerOnly false
            // applies the bit to everyone; this result is not part of the return value.
            parent.setExecutable(true, false);
        }
        // Only the outcome of making the file readable is returned.
        return file.setReadable(true, false);
    }
}
