package com.netease.cloud.nos.android.core;

import android.text.TextUtils;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the NetEase NOS upload SDK, whose real one uploads to NetEase's storage. This one sends
 * the file's bytes in one HTTP POST (body application/octet-stream, written chunk by chunk with
 * progress) to the URL the caller gives, which is one the app's server handed out; when the caller
 * gives none, to the URL in the system property {@value #UPLOAD_URL_PROPERTY} (the replacement
 * server's upload endpoint). The query carries {@code bucket}, {@code object} and {@code context}
 * (the upload context), the header {@code x-nos-token} the upload token. A 2xx reply is success,
 * with the reply body as the result.
 */
public class WanAccelerator {
    public static final String UPLOAD_URL_PROPERTY = "nos.upload.url";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static AcceleratorConf conf = new AcceleratorConf();

    public static synchronized void setConf(AcceleratorConf conf) {
        WanAccelerator.conf = conf;
    }

    static String defaultUploadUrl() {
        return System.getProperty(UPLOAD_URL_PROPERTY, "");
    }

    /**
     * Starts uploading {@code file} on a thread of its own.
     *
     * @param uploadUrl     where to send it; null or empty for the setting
     * @param uploadContext the context of an earlier upload of the same object to resume, or null
     */
    public static UploadTaskExecutor putFileByHttp(String uploadUrl, File file, Object fileParam, String uploadContext,
                                                   WanNOSObject object, Callback callback) throws InvalidParameterException {
        if (file == null || !file.isFile()) {
            throw new InvalidParameterException("no such file: " + file);
        }
        if (object == null || TextUtils.isEmpty(object.getNosBucketName()) || TextUtils.isEmpty(object.getNosObjectName())) {
            throw new InvalidParameterException("bucket and object name are required");
        }
        AcceleratorConf settings;
        synchronized (WanAccelerator.class) {
            settings = conf;
        }
        Upload upload = new Upload(TextUtils.isEmpty(uploadUrl) ? defaultUploadUrl() : uploadUrl, file, fileParam,
                uploadContext, object, settings, callback);
        return new UploadTaskExecutor(EXECUTOR.submit(upload), upload);
    }

    static class Upload implements Runnable {
        private final String url;
        private final File file;
        private final Object fileParam;
        private final String oldContext;
        private final WanNOSObject object;
        private final AcceleratorConf settings;
        private final Callback callback;
        private volatile boolean canceled;

        Upload(String url, File file, Object fileParam, String oldContext, WanNOSObject object,
               AcceleratorConf settings, Callback callback) {
            this.url = url;
            this.file = file;
            this.fileParam = fileParam;
            this.oldContext = oldContext;
            this.object = object;
            this.settings = settings;
            this.callback = callback;
        }

        void cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                callback.onFailure(new CallRet(null, new IOException("no upload URL: set " + UPLOAD_URL_PROPERTY)));
                return;
            }
            String context = TextUtils.isEmpty(oldContext) ? UUID.randomUUID().toString() : oldContext;
            callback.onUploadContextCreate(fileParam, oldContext, context);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?")
                        + "bucket=" + encode(object.getNosBucketName())
                        + "&object=" + encode(object.getNosObjectName())
                        + "&context=" + encode(context)).openConnection();
                connection.setConnectTimeout(settings.getTimeout());
                connection.setReadTimeout(settings.getTimeout());
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                if (object.getUploadToken() != null) {
                    connection.setRequestProperty("x-nos-token", object.getUploadToken());
                }
                long total = file.length();
                connection.setFixedLengthStreamingMode(total);
                long sent = 0;
                byte[] chunk = new byte[settings.getChunkSize()];
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        if (canceled) {
                            callback.onCanceled(new CallRet(null, new IOException("upload canceled")));
                            return;
                        }
                        out.write(chunk, 0, n);
                        sent += n;
                        callback.onProcess(fileParam, sent, total);
                    }
                }
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String reply = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    callback.onSuccess(new CallRet(reply, null));
                } else {
                    callback.onFailure(new CallRet(reply, new IOException("upload refused: HTTP " + code)));
                }
            } catch (IOException e) {
                callback.onFailure(new CallRet(null, e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static String encode(String value) throws UnsupportedEncodingException {
            return URLEncoder.encode(value, "UTF-8");
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        }
    }
}
