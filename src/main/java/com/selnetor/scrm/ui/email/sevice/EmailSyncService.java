/*
 * Runs a background service that, for each stored mail folder except "star", pages through the
 * locally known message uids and downloads from the server only the messages not yet saved in the
 * local email table. Each folder gets its own Task, which handles 50 uids per page and starts the
 * next page only after the previous one returns. Tasks hand their subscriptions to the service
 * through addDisposable and report back through onTaskFinished. The service stops itself once no
 * task is left. A RefreshEmailCountEvent is posted whenever a task ends, whether it finished every
 * page or failed.
 */
package com.selnetor.scrm.ui.email.sevice;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.engine.event.RefreshEmailCountEvent;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.service.BaseNetServise;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailId;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邮件同步Service
 * <p>
 */

public class EmailSyncService extends BaseNetServise {

    /**
     * Tasks still running; removing the last one stops the service.
     */
    private List<Task> tasks;

    public static void start(Context context) {
        context.startService(new Intent(context, EmailSyncService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tasks = new ArrayList<>();
        loadFolders();
    }

    private void loadFolders() {
        // Folders are read from the Hawk key "emailFolder"; if the key is absent the list is
        // empty, no task is created, and the service stops at once below.
        List<Folder> folders = Hawk.get("emailFolder", Collections.emptyList());
        EmailUtil.getInstance().assignFolderIcons(folders);
        for (Folder item : folders) {
            if (TextUtils.equals(item.getFolder(), "star")) {
                continue;
            }
            Task task = new Task(this, item);
            tasks.add(task);
        }
        // With nothing to sync, the service stops right away instead of staying alive idle.
        if (tasks.isEmpty()) {
            stopSelf();
            return;
        }
        // Iterates over a copy because a task with no uids finishes synchronously inside
        // syncNextPage and removes itself from tasks through onTaskFinished, which would otherwise
        // break this loop.
        for (Task task : new ArrayList<>(tasks)) {
            task.syncNextPage();
        }
    }

    /**
     * Called once per task, from either the completion path or the error path; the service stops
     * when the list becomes empty.
     */
    private void onTaskFinished(Task task) {
        tasks.remove(task);
        if (tasks.isEmpty()) {
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pages through one folder's uids, driven by offset.
     */
    private static class Task {

        private Folder folder;
        private EmailApi api;
        /**
         * Read once when the task is built; offset indexes into this list, so uids stored after
         * that are not seen by this run.
         */
        private List<EmailId> emailIds;
        private int offset = 0;
        private int pageSize = 50;
        /**
         * A weak reference, so a pending request does not hold the service; if the service is
         * gone, finishing and disposable registration are skipped.
         */
        private WeakReference<EmailSyncService> serviceRef;

        private Task(EmailSyncService service, Folder folder) {
            this.folder = folder;
            this.api = GoHttp.newRetrofitRequest().timeout(60).create(EmailApi.class);
            this.serviceRef = new WeakReference<>(service);
            // Uids come from the local id table, not from the server.
            this.emailIds = EmailIdTb.getInstance().queryUidsByFolder(folder.getFolder());
        }

        private void syncNextPage() {
            // Stops when offset passes the end. For example, with 120 uids the pages start at 0,
            // 50 and 100; after the third page offset is 150, which is at least 120, so the task
            // ends.
            if (offset >= emailIds.size()) {
                EventBus.getDefault().post(new RefreshEmailCountEvent());
                EmailSyncService service = serviceRef.get();
                if (service != null) {
                    service.onTaskFinished(this);
                }
                return;
            }
            Task task = this;
            // fetchPage runs inside map, so its blocking call runs on whatever scheduler
            // ApiTransformer sets, and any exception it throws reaches onError.
            Observable.just(folder).map(task::fetchPage).compose(ApiTransformer.create())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            EmailSyncService service = serviceRef.get();
                            if (service != null) {
                                // The subscription is handed to the service so it can be tracked
                                // for the service's lifetime.
                                service.addDisposable(d);
                            }
                        }

                        @Override
                        public void onNext(Boolean success) {
                            if (success) {
                                // Offset advances only after a successful page; the recursive call
                                // then fetches the next page or finishes the task.
                                offset += pageSize;
                                syncNextPage();
                            } else {
                                // A false result goes down the same path as a thrown error: the
                                // task ends with no retry, and its remaining pages are skipped.
                                onError(new Exception());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same ending as a completed task, so the count refresh and service
                            // shutdown also happen on failure.
                            EventBus.getDefault().post(new RefreshEmailCountEvent());
                            EmailSyncService service = serviceRef.get();
                            if (service != null) {
                                service.onTaskFinished(Task.this);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Returns true when the page had nothing missing or its download was saved, and false on a
         * non-2xx response or an IOException; any other exception propagates to onError.
         */
        private Boolean fetchPage(Folder folder) throws Exception {
            EmailTb tb = EmailTb.getInstance();
            // A HashSet drops duplicate uids, but it does not keep list order.
            Set<Long> uids = new HashSet<>();
            // Both bounds apply. With 120 ids and offset 100, only indexes 100 to 119 are checked.
            for (int i = offset; i < offset + pageSize && emailIds.size() > i; i++) {
                long  uid=emailIds.get(i).getUid();
                // Existence is checked against each entry's own folder, while the request below
                // uses the task's folder.
                if (!tb.existsInFolder(uid, emailIds.get(i).getFolder())) {
                    uids.add(uid);
                }
            }
            if (!uids.isEmpty()) {
                // Builds a comma-separated list, for example uids 7 and 12 give "7,12" (in set
                // iteration order).
                StringBuilder uidBuilder = new StringBuilder();
                for (Long uid : uids) {
                    if (uidBuilder.length() > 0) {
                        uidBuilder.append(",");
                    }
                    uidBuilder.append(uid.longValue());
                }
                Call<List<Email>> call = api.listMails(folder.getFolder(), uidBuilder.toString());
                try {
                    Response<List<Email>> response = call.execute();
                    if (!response.isSuccessful()) {
                        return false;
                    }
                    List<Email> emails = response.body();
                    // A null body counts as success with nothing saved.
                    if (emails != null) {
                        //将分类信息填充
                        for (Email item : emails) {
                            item.setFolder(folder.getFolder());
                            item.setFolderName(folder.getFolderName());
                            item.setFolderType(folder.getFolderType());
                        }
                        // Saved only after every email has been given its folder fields.
                        tb.saveAll(emails);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }
}
