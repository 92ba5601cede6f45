/*
 * Lazily creates one shared ILoader under a class lock, using fallbackLoader if set and otherwise
 * a new GlideLoader; once created, the same instance is returned on every later call.
 */
package com.selnetor.goengine.loader;

/**
 * 提供全局的ILoader，未设置fallbackLoader时默认使用GlideLoader
 */

public class LoaderManager {

    private static ILoader loader;
    private static ILoader fallbackLoader;

    //通过双重校验来实现线程安全的单例模式（线程检测和资源消耗节省两者的提供）
    public static ILoader getLoader() {
        if (loader == null) {
            //如果拿到的是一个空的，就新建一个
            synchronized (LoaderManager.class) {
                if (loader == null) {   //双重检查功能
                    if (fallbackLoader != null) {
                        loader = fallbackLoader;
                    } else {
                        loader = new GlideLoader();
                    }
                }
            }
        }
        return loader;
    }
}
