/*
 * Holds one process-wide factory set through setInstance. getInstance returns null until that
 * call. The factory builds the IM and IMMessageService lazily on the first get call and keeps each
 * one until release.
 */
package com.selnetor.im;

import android.content.Context;

public abstract class IMFactory {

    /**
     * Static and shared by all callers. Each setInstance call replaces it.
     */
    private static IMFactory instance;
    private IM im;
    private IMMessageService messageService;

    public static void setInstance(IMFactory factory) {
        IMFactory.instance = factory;
    }

    public static IMFactory getInstance() {
        return instance;
    }

    public IMFactory(Context context) {

    }

    /**
     * 惰性加载IM对象
     *
     * @return IM的具体实现对象
     */
    public IM getIm() {
        // Creates on the first call only. Later calls return the same object until release clears
        // it.
        if (im == null) {
            im = createIm();
        }
        return im;
    }

    /**
     * 惰性加载IMMessageService对象
     *
     * @return IMMessageService的具体实现对象
     */
    public IMMessageService getMessageService() {
        if (messageService == null) {
            messageService = createMessageService();
        }
        return messageService;
    }

    /**
     * 创建一个IM对象
     *
     * @return IM的具体实现对象
     */
    protected abstract IM createIm();

    /**
     * 创建一个IMMessageService对象
     *
     * @return IMMessageService的具体实现对象
     */
    protected abstract IMMessageService createMessageService();

    public void release() {
        // Goes through the getters, so if either object was never created, it is created here just
        // to be logged out or reset.
        getIm().logout();
        getMessageService().reset();

        // Clearing both makes the next getIm or getMessageService call create fresh objects.
        im = null;
        messageService = null;
    }
}
