/*
 * Wraps another request body and passes its bytes through a counting sink so upload progress can
 * be reported. writeTo wraps the sink, lets the delegate write through it, and flushes. Each write
 * through the counting sink adds to a running total and may post an update to the main thread, at
 * most about once every 100 ms plus the first and final writes.
 */
package com.selnetor.goengine.http.body;

import android.support.annotation.NonNull;

import com.selnetor.goengine.http.callback.UploadCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装原始RequestBody,用于上传进度报告
 */
public class UploadProgressRequestBody extends RequestBody
{
    private RequestBody delegate;
    private UploadCallback callback;
    private long lastNotifyTime;

    public UploadProgressRequestBody(RequestBody delegate,UploadCallback callback)
    {
        this.delegate=delegate;
        this.callback=callback;
        // The fields are assigned before this check, but the constructor still throws, so no
        // instance with a null part escapes.
        if (delegate==null||callback==null)
        {
            throw new NullPointerException("this requestBody and callback must not null.");
        }
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength()
    {
        // An IOException is printed and reported as -1, which OkHttp reads as an unknown length.
        try
        {
            return delegate.contentLength();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException
    {
        BufferedSink bufferedSink=Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        //必须刷新才真正写入
        bufferedSink.flush();
    }

    /**
     * Counts bytes as they pass through to the real sink; its counters start fresh for each
     * writeTo call.
     */
    private final class CountingSink extends ForwardingSink
    {
        private long bytesWritten=0;
        private long totalBytes=0;

        public CountingSink(Sink delegate)
        {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source,long byteCount) throws IOException
        {
            super.write(source,byteCount);
            bytesWritten+=byteCount;
            // The total is fetched on the first write and kept. If the length is 0 it is fetched
            // again on each write.
            if (totalBytes==0)
            {
                totalBytes=contentLength();
            }
            long currentTime=System.currentTimeMillis();
            // lastNotifyTime belongs to the outer body, so the throttle carries over across
            // repeated writeTo calls. For example, with writes at 0, 50 and 120 ms, updates fire
            // at 0 and 120 ms, plus the write that reaches the total.
            if (currentTime-lastNotifyTime>=100||lastNotifyTime==0||bytesWritten==totalBytes)
            {
                lastNotifyTime=currentTime;
                //在主线程回调进度
                Observable.just(bytesWritten).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>()
                {
                    @Override
                    public void accept(Long aLong) throws Exception
                    {
                        // The percentage is written bytes over the total, for example 5000 of
                        // 20000 gives 25.0.
                        callback.onProgress(aLong,totalBytes,aLong*100.0f/totalBytes);
                    }
                },new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Only errors raised while delivering the progress update land here,
                        // reported with code -1.
                        callback.onFailure(-1,throwable.getMessage());
                    }
                });
            }
        }
    }
}
