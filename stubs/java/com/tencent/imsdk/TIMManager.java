package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (TIM API), whose real one needs its native library and Tencent's
 * servers. It is the IM service in-process: one logged-in user at a time (with the identifier and
 * user signature the app's server hands out), one-to-one (C2C) conversations kept in memory per
 * user, unread counts, and message listeners. Callbacks and listeners run on the main thread, as
 * the SDK's do.
 * <p>
 * Another party (a website visitor, the replacement server, a test) sends to a user through
 * {@link #deliverMessage}; when that user is logged in here, the listeners receive it exactly as a
 * real incoming message.
 */
public class TIMManager {
    /** Error codes, as the SDK reports them. */
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** user -> peer -> that user's copy of the conversation, oldest message first */
    private final Map<String, Map<String, List<TIMMessage>>> store = new HashMap<>();
    private boolean initialized;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialized = config != null && config.getSdkAppId() > 0;
        return initialized;
    }

    public void setUserConfig(TIMUserConfig config) {
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (!initialized) {
            postError(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            postError(callback, ERR_INVALID_PARAMETERS, "invalid identifier or user signature");
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        post(callback::onSuccess);
    }

    public void logout(TIMCallBack callback) {
        synchronized (this) {
            loginUser = "";
        }
        post(callback::onSuccess);
    }

    /**
     * @return the logged-in identifier, or "" when nobody is logged in
     */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /**
     * The in-process path by which another party sends {@code message} to {@code receiver}. It is
     * stored in both users' conversations, unread for the receiver; when the receiver is the
     * logged-in user, the message listeners receive it on the main thread.
     *
     * @return false when a parameter is missing or an image element has no file
     */
    public boolean deliverMessage(String sender, String receiver, TIMMessage message) {
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver) || message == null) {
            return false;
        }
        return transfer(sender, receiver, message) != null;
    }

    void send(TIMConversation conversation, TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String from = getLoginUser();
        if (TextUtils.isEmpty(from)) {
            postError(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (conversation.getType() != TIMConversationType.C2C || TextUtils.isEmpty(conversation.getPeer())) {
            message.markFailed();
            postError(callback, ERR_INVALID_PARAMETERS, "only one-to-one conversations are served");
            return;
        }
        if (transfer(from, conversation.getPeer(), message) == null) {
            message.markFailed();
            postError(callback, ERR_INVALID_PARAMETERS, "image file not found");
            return;
        }
        post(() -> callback.onSuccess(message));
    }

    private TIMMessage transfer(String from, String to, TIMMessage message) {
        for (TIMElem elem : message.elements()) {
            if (elem instanceof TIMImageElem && !((TIMImageElem) elem).store()) {
                return null;
            }
        }
        TIMMessage received;
        boolean toLoginUser;
        synchronized (this) {
            message.markSent(from, new TIMConversation(TIMConversationType.C2C, to));
            received = message.copyFor(new TIMConversation(TIMConversationType.C2C, from));
            messages(from, to, true).add(message);
            messages(to, from, true).add(received);
            toLoginUser = to.equals(loginUser);
        }
        if (toLoginUser) {
            post(() -> {
                for (TIMMessageListener listener : listeners) {
                    listener.onNewMessages(Collections.singletonList(received));
                }
            });
        }
        return received;
    }

    private List<TIMMessage> messages(String user, String peer, boolean create) {
        Map<String, List<TIMMessage>> conversations = store.get(user);
        if (conversations == null) {
            if (!create) {
                return null;
            }
            conversations = new LinkedHashMap<>();
            store.put(user, conversations);
        }
        List<TIMMessage> list = conversations.get(peer);
        if (list == null && create) {
            list = new ArrayList<>();
            conversations.put(peer, list);
        }
        return list;
    }

    // The members below serve the ext.message classes of this stand-in; each acts on the logged-in
    // user's side.

    /** The conversations, the most recent first; empty when nobody is logged in. */
    public synchronized List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, List<TIMMessage>> conversations = store.get(loginUser);
        if (conversations == null) {
            return list;
        }
        List<Map.Entry<String, List<TIMMessage>>> entries = new ArrayList<>(conversations.entrySet());
        Collections.sort(entries, (a, b) -> Long.compare(lastTime(b.getValue()), lastTime(a.getValue())));
        for (Map.Entry<String, List<TIMMessage>> entry : entries) {
            list.add(new TIMConversation(TIMConversationType.C2C, entry.getKey()));
        }
        return list;
    }

    public synchronized boolean deleteConversation(String peer) {
        Map<String, List<TIMMessage>> conversations = store.get(loginUser);
        return conversations != null && conversations.remove(peer) != null;
    }

    /** The messages with {@code peer}, the newest first. */
    public synchronized List<TIMMessage> messagesWith(String peer) {
        List<TIMMessage> list = messages(loginUser, peer, false);
        List<TIMMessage> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    public synchronized long unreadCount(String peer) {
        long count = 0;
        for (TIMMessage message : messagesWith(peer)) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    /** Marks read every message with {@code peer}, or those up to {@code last} when it is given. */
    public synchronized void markRead(String peer, TIMMessage last) {
        List<TIMMessage> list = messages(loginUser, peer, false);
        if (list == null) {
            return;
        }
        for (TIMMessage message : list) {
            message.read = true;
            if (last != null && message.getMsgId().equals(last.getMsgId())) {
                break;
            }
        }
    }

    public synchronized boolean removeMessage(TIMMessage message) {
        List<TIMMessage> list = messages(loginUser, message.getConversation().getPeer(), false);
        return list != null && list.remove(message);
    }

    private static long lastTime(List<TIMMessage> messages) {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp();
    }

    public void postError(Object callback, int code, String desc) {
        if (callback instanceof TIMCallBack) {
            post(() -> ((TIMCallBack) callback).onError(code, desc));
        } else if (callback instanceof TIMValueCallBack) {
            post(() -> ((TIMValueCallBack<?>) callback).onError(code, desc));
        }
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
