/*
 * Fills a verification code from incoming SMS into an EditText. One process-wide instance is set
 * up by chaining with() and config() before into(), which registers a content observer on the SMS
 * provider. Each change reads the newest inbox body, findCode filters it by the configured
 * signature and keyword and extracts a digit run of the configured length, and a found code is
 * written into the field before the observer is removed. Callers of getInstance() share this
 * state, so a new into() replaces the previous target and observer.
 */
package com.selnetor.goengine.utils.other;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.selnetor.goengine.constant.CodeConfig;
import com.selnetor.goengine.log.GoLog;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写：监听收件箱，新短信同时含有 {@link CodeConfig#getAppId()}（短信签名）与
 * {@link CodeConfig#getToken()}（关键词）时，取出其中 {@link CodeConfig#getThreshold()} 位的数字验证码填进输入框。
 * 需要读短信权限，没有权限时不填写
 */
public final class AuthCode {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /**
     * Volatile so the instance published by double-checked locking is seen fully built by other
     * threads.
     */
    private static volatile AuthCode instance;

    private Context context;
    private CodeConfig config;
    /**
     * Held weakly so the singleton does not keep the field or its Activity alive; once it is
     * collected, found codes are ignored and the observer stays until release().
     */
    private WeakReference<EditText> target;
    private ContentObserver observer;

    private AuthCode() {
    }

    public static AuthCode getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (AuthCode.class) {
                if (instance == null) {
                    instance = new AuthCode();
                }
            }
        }
        return instance;
    }

    public AuthCode with(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        return this;
    }

    public AuthCode config(CodeConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 开始监听，收到验证码并填写后停止监听
     */
    public void into(EditText editText) {
        // into() requires with() and config() first, and otherwise throws before any observer is
        // touched.
        if (context == null || config == null) {
            throw new IllegalStateException("AuthCode needs with(context) and config(config) before into(editText)");
        }
        // Drops an observer left by an earlier into(), so only one is registered at a time.
        release();
        target = new WeakReference<>(editText);
        // A main-looper Handler makes onChange, and so setText, run on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readLatestSms();
            }
        };
        // Descendants true makes changes anywhere under the SMS provider fire, not only in the
        // inbox; every change re-reads the newest inbox row.
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    /**
     * 停止监听
     */
    public void release() {
        // context is checked because release() may run before with(); since observer is nulled
        // afterwards, a second call does nothing.
        if (observer != null && context != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }

    private void readLatestSms() {
        String body = null;
        // Sorting by date descending makes the first row the newest message, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"},
                null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                body = cursor.getString(0);
            }
        } catch (SecurityException e) {
            // Without SMS permission the query throws. body stays null, so nothing is filled and
            // the observer stays registered.
            GoLog.error(e, "no permission to read SMS");
        }
        String code = findCode(body, config);
        EditText editText = target == null ? null : target.get();
        if (code != null && editText != null) {
            editText.setText(code);
            // Puts the caret after the last digit.
            editText.setSelection(code.length());
            // Stops listening after the first fill.
            release();
        }
    }

    /**
     * 短信中的验证码；不是本应用的短信或没有验证码时为 null
     */
    static String findCode(String body, CodeConfig config) {
        // A zero or negative length is rejected because \d{0} would match an empty string.
        if (body == null || config.getThreshold() <= 0) {
            return null;
        }
        // A null signature or keyword disables that filter; both are plain substring checks.
        if (config.getAppId() != null && !body.contains(config.getAppId())) {
            return null;
        }
        if (config.getToken() != null && !body.contains(config.getToken())) {
            return null;
        }
        // The lookarounds demand exactly threshold digits. With threshold 6, "code 123456 valid 5
        // min" gives "123456", while "12345678" gives nothing because no six-digit run stands
        // alone; the first qualifying run wins.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + config.getThreshold() + "}(?!\\d)").matcher(body);
        return matcher.find() ? matcher.group() : null;
    }
}
