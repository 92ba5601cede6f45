/* Stand-in for Matisse (com.zhihu.matisse): CaptureStrategy, where a camera photo goes (public or app storage) and the FileProvider authority. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
