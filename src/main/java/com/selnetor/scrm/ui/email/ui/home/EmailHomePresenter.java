/*
 * Drives the email home screen. It loads the folder list, keeps a local table of mail UIDs and
 * flags per folder in step with the server, and fills the list for the selected folder from a
 * local email table, fetching only the messages it lacks. selectFolder records currentFolder and
 * picks a loader by folder type; loadEmailPage reads currentFolder, so selectFolder must run
 * first. syncFolderUids and refreshFolder write read, star, reply and forward flags into
 * EmailIdTb, and the list loaders copy them onto Email rows from EmailTb. Results reach the view
 * through AppCallBack subscribers that return early when mView is null.
 */
package com.selnetor.scrm.ui.email.ui.home;

import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.common.GsonUtil;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.entity.HttpStatus;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.ProxyParam;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailId;
import com.selnetor.scrm.ui.email.entity.EmailIdData;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class EmailHomePresenter extends BasePresenter<EmailHomeContract.View> {

    /**
     * Retrofit service for folder, UID and mail requests; apiStore below is used only for the
     * batched proxy call in syncFolderUids.
     */
    private EmailApi emailApi;
    private ApiStore apiStore;
    /**
     * Rows per page passed to pageEmailIds in loadPageEmails and to pageByFolder in loadCache.
     */
    public int pageSize = 20;
    /**
     * Folder chosen by selectFolder; loadPageEmails and onPageLoaded read it when they run, not
     * when the load was requested.
     */
    private Folder currentFolder;

    EmailHomePresenter(EmailHomeContract.View mView) {
        super(mView);
        emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    /**
     * Requests folders, inserts the starred folder, caches the list in Hawk under "emailFolder"
     * and tells the view which entry to select.
     */
    public void loadFolders(final boolean scrollToTop, final String selectFolderName) {
        mView.showLoading();
        emailApi.listFolders()
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<Folder>>() {
                    @Override
                    public void onSuccess(List<Folder> folders) {
                        showFolders(folders);
                    }

                    public void showFolders(List<Folder> folders) {
                        if (mView == null) return;
                        EmailUtil.getInstance().assignFolderIcons(folders);
                        // With 5 folders the starred folder becomes entry 1 and the list grows to
                        // 6; with 2 or fewer it is appended, for example at index 2 when there are
                        // two folders.
                        if (folders.size() > 2) {
                            folders.add(1, Folder.createStarFolder());
                        } else {
                            folders.add(Folder.createStarFolder());
                        }

                        // Ends as the index of the last folder whose name equals selectFolderName,
                        // and stays 0 when none matches or selectFolderName is null.
                        int selectedIndex = 0;
                        for (int i = 0; i < folders.size(); i++) {
                            if (folders.get(i).getFolderName().equals(selectFolderName)) {
                                selectedIndex = i;
                            }
                        }
                        // The stored list already includes the inserted starred folder.
                        Hawk.put("emailFolder", folders);
                        mView.showFolders(folders, scrollToTop, selectedIndex);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        mView.showErrorMessage(msg);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    /**
     * Fetches UIDs for all given folders with one proxied request, rewrites each folder's rows in
     * EmailIdTb, then reports onSyncComplete.
     */
    public void syncFolderUids(final List<Folder> folders) {
        // The folders go through buildMailUidRequest to the proxy call, and saveMailUids parses
        // its raw body against the same list.
        Observable.just(folders)
                .flatMap(folders1 -> buildMailUidRequest(folders1))
                .map(response -> saveMailUids(folders, response))
                .compose(ApiTransformer.create())
                .doOnSubscribe(this::addDispose)
                .subscribe(new AppCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean o) {
                        onSyncDone(o);
                    }

                    public void onSyncDone(Boolean o) {
                        if (mView == null) return;
                        mView.onSyncComplete();
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        // This is the code saveMailUids treats as a password error; it leads to
                        // showPasswordError(true) instead of a sync error message.
                        if (code == 1003001000027L) {
                            mView.showPasswordError(true);
                        } else {
                            mView.showSyncError(msg);
                        }
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    /**
     * Builds one ProxyParam per folder, all aimed at the same mailUids path, with the folder's id
     * as both apiName and the folder parameter, and sends the list as one JSON string. Folders
     * INBOX and Sent, for example, give two entries named INBOX and Sent.
     */
    private Observable<String> buildMailUidRequest(List<Folder> folders) throws Exception {
        List<ProxyParam> list = new ArrayList<>();
        for (Folder folder : folders) {
            ProxyParam proxyParam = new ProxyParam();
            proxyParam.setApiName(folder.getFolder());
            proxyParam.setUrl("/email_service/v3/mailUids");
            Map<String, String> params = new HashMap<>();
            params.put("folder", folder.getFolder());
            proxyParam.setParams(params);
            list.add(proxyParam);
        }
        String json = GsonUtil.getInstance().toJson(list);
        return apiStore.apiProxy(json);
    }

    private Boolean saveMailUids(List<Folder> folders, String responseBody) throws Exception {

        // The body is an HttpStatus whose data maps each apiName to that folder's own HttpStatus,
        // so each folder is looked up by the id used as apiName in buildMailUidRequest.
        Type proxyResponseWrapperType = new TypeToken<HttpStatus<Map<String, HttpStatus<EmailIdData>>>>() {
        }.getType();
        HttpStatus<Map<String, HttpStatus<EmailIdData>>> proxyResponseWrapper =
                GsonUtil.getInstance().fromJson(responseBody, proxyResponseWrapperType);
        for (Folder folder : folders) {
            GoLog.log("MAIL_UID_TEST", "handle Folder =======" + folder.getFolder());
            HttpStatus<EmailIdData> emailIdApiWrapper = proxyResponseWrapper.getData().get(folder.getFolder());
            // A password error in any folder throws and stops the loop: folders after it are not
            // written, though earlier ones already were.
            if (emailIdApiWrapper.getCode() == 1003001000027L) {
                throw new ApiException(emailIdApiWrapper.getCode(), "pwd error", emailIdApiWrapper.getMessage());
            }
            // Only entries for which isCodeInvalid() returns true are written; for the others the
            // folder's stored UIDs stay as they were.
            if (emailIdApiWrapper.isCodeInvalid()) {
                GoLog.log("MAIL_UID_TEST", "save mailId to Table=======" + folder.getFolder());
                EmailIdData emailIdData = emailIdApiWrapper.getData();
                List<EmailId> mailIds = emailIdData.getAll();
                // Flags come from set membership: a UID listed in unseen is stored as unread, and
                // one listed in star as starred. UID 42 in both unseen and star, for example,
                // gives read false and star true, with reply and forward set from answered and
                // forward.
                for(EmailId emailId: mailIds) {
                    emailId.setFolder(folder.getFolder());
                    emailId.setRead(!emailIdData.getUnseen().contains(emailId.getUid()));
                    emailId.setStar(emailIdData.getStar().contains(emailId.getUid()));
                    emailId.setReply(emailIdData.getAnswered().contains(emailId.getUid()));
                    emailId.setForward(emailIdData.getForward().contains(emailId.getUid()));
                }
                // The folder's previous UID rows are replaced with this list.
                EmailIdTb.getInstance().replaceFolderIds(folder.getFolder(), mailIds);
            }
        }
        return true;
    }

    /**
     * Refreshes one folder's UIDs with a direct request and calls onFolderRefreshed for it on
     * success and on every failure except the password code.
     */
    public void refreshFolder(Folder folder) {
        Observable.just(folder)
                .map(folder1 -> loadFolderUids(folder, folder1))
                .compose(ApiTransformer.create())
                .doOnSubscribe(this::addDispose)
                .subscribe(new AppCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean o) {
                        onRefreshDone(o);
                    }

                    public void onRefreshDone(Boolean success) {
                        if (mView == null) return;
                        mView.onFolderRefreshed(folder);

                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        if (code == 1003001000027L) {
                            mView.showPasswordError(true);
                        } else {
                            mView.onFolderRefreshed(folder);
                        }
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    /**
     * Both parameters hold the same folder passed by refreshFolder; currentFolder here shadows the
     * field and appears only in the log line. call.execute() blocks on whatever thread the chain
     * runs on.
     */
    private Boolean loadFolderUids(Folder currentFolder, Folder folder) throws Exception {

        String folderName = folder.getFolder();
        Call<EmailIdData> call = emailApi.listMailUids(folderName);
        EmailIdData emailIdData = call.execute().body();
        // A missing body or a failed connection returns false without touching EmailIdTb, and
        // onSuccess still fires with false.
        if (emailIdData == null || !emailIdData.isConnect()) {
            return false;
        }
        GoLog.log("MAIL_UID_TEST", "Single folder=======" + currentFolder.getFolder());
        List<EmailId> mailIds = emailIdData.getAll();
        for(EmailId emailId: mailIds) {
            emailId.setFolder(folder.getFolder());
            emailId.setRead(!emailIdData.getUnseen().contains(emailId.getUid()));
            emailId.setStar(emailIdData.getStar().contains(emailId.getUid()));
            emailId.setReply(emailIdData.getAnswered().contains(emailId.getUid()));
            emailId.setForward(emailIdData.getForward().contains(emailId.getUid()));
        }
        EmailIdTb.getInstance().replaceFolderIds(folder.getFolder(), mailIds);
        return true;
    }

    /**
     * Star goes to loadAllEmails, draft to loadDrafts, and any other type loads page 0 from the
     * UID table.
     */
    public void selectFolder(Folder folder) {
        currentFolder = folder;
        switch (folder.getFolderType()) {
            case "star":
                loadAllEmails();
                break;
            case "draft":
                loadDrafts();
                break;
            default:
                loadEmailPage(0);
                break;
        }
    }


    /**
     * Shows the first cached page of a folder straight from the database, with no network request;
     * failures are only logged.
     */
    public void loadCache(Folder folder) {
        GoLog.log("LOAD_CACHE");
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(page -> loadCachedEmails(folder, page))
                .map(EmailHomePresenter::attachLocalState)
                .doOnSubscribe(this::addDispose)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppCallBack<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> o) {
                        onCacheLoaded(o);
                    }

                    public void onCacheLoaded(List<Email> emails) {
                        if (mView == null) return;
                        mView.showCachedEmails(emails);
                        GoLog.log("LOAD_CACHE_SHOW");
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        GoLog.log(msg);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    /**
     * page is not read; pageByFolder returns up to pageSize emails of the folder.
     */
    private List<Email> loadCachedEmails(Folder folder, Integer page) throws Exception {
        return EmailTb.getInstance()
                .pageByFolder(folder.getFolder(), pageSize);
    }

    /**
     * Copies read, reply, star and forward flags from EmailIdTb and drops any email with no UID
     * row in its folder, so three cached emails, one without a row, give a list of two.
     */
    private static List<Email> attachLocalState(List<Email> emails) throws Exception {
        List<Email> outdated = new ArrayList<>();
        for (Email email : emails) {
            EmailId emailId = EmailIdTb.getInstance()
                    .findByUidInFolder(email.getFolder(), email.getMailUid());
            if (emailId == null) {
                outdated.add(email);
                continue;
            }
            email.setSeen(emailId.isRead());
            email.setReply(emailId.isReply());
            email.setStar(emailId.isStar());
            email.setForward(emailId.isForward());
        }
        // Removal happens after the loop because removing from the list during for-each iteration
        // would throw ConcurrentModificationException.
        emails.removeAll(outdated);
        return emails;
    }

    /**
     * Loads one page for currentFolder on the io scheduler and hides the loading indicator in
     * finish.
     */
    public void loadEmailPage(int page) {
        Observable.just(page)
                .subscribeOn(Schedulers.io())
                .map(this::loadPageEmails)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> o) {
                        onPageLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    public void onPageLoaded(List<Email> emails) {
                        if (mView == null) return;
                        // The first email's folder is used as the label when it matches
                        // currentFolder; on an empty page, or after a folder switch during the
                        // load, the current folder's id is passed instead.
                        if(!emails.isEmpty() && currentFolder.getFolder().equals(emails.get(0).getFolder())) {
                            mView.showEmails(emails.get(0).getFolder(), emails, page);
                        } else {
                            mView.showEmails(currentFolder.getFolder(), emails, page);
                        }
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        mView.showLoadError(msg);
                    }
                });
    }

    /**
     * Takes one page of UIDs for currentFolder, fetches only those EmailTb lacks in that folder,
     * then reads the whole page back from EmailTb with flags attached.
     */
    private List<Email> loadPageEmails(Integer page) throws Exception {
        EmailIdTb mailIdTable = EmailIdTb.getInstance();
        EmailTb emailTable = EmailTb.getInstance();
        Set<Long> needFetchEmailIds;
        Set<Long> mailIds;
        List<EmailId> pageEmailIds = mailIdTable
                .pageEmailIds(currentFolder.getFolder(), page, pageSize);
        needFetchEmailIds = new HashSet<>(pageEmailIds.size());
        mailIds = new HashSet<>(pageEmailIds.size());
        for (EmailId uidId : pageEmailIds) {
            Long mailId = uidId.getUid();
            if (!emailTable.existsInFolder(mailId, currentFolder.getFolder())) {
                needFetchEmailIds.add(mailId);
            }
            mailIds.add(mailId);
        }

        // Missing UIDs are sent as one comma-separated list, so 7 and 9 become "7,9" or "9,7"
        // depending on HashSet order.
        if (!needFetchEmailIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Long uid : needFetchEmailIds) {
                if (sb.length() > 0) sb.append(",");
                sb.append(uid);
            }
            Call<List<Email>> request;
            request = emailApi.listMails(this.currentFolder.getFolder(), sb.toString());
            try {
                List<Email> remoteEmails = request.execute().body();
                // Fetched emails are stamped with the current folder's id, name and type before
                // saving, so queryByFolderAndUids below can find them.
                if (remoteEmails != null && !remoteEmails.isEmpty()) {
                    for (Email email : remoteEmails) {
                        email.setFolder(currentFolder.getFolder());
                        email.setFolderName(currentFolder.getFolderName());
                        email.setFolderType(currentFolder.getFolderType());
                    }
                    emailTable.saveAll(remoteEmails);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<Email> cachedEmails = emailTable.queryByFolderAndUids(currentFolder.getFolder(), mailIds);

        for (Email email : cachedEmails) {
            EmailId emailId = mailIdTable.findByUidInFolder(
                    email.getFolder(), email.getMailUid());
            // Unlike attachLocalState, this keeps an email with no UID row, with its stored flags
            // unchanged.
            if (emailId == null) {
                continue;
            }
            email.setSeen(emailId.isRead());
            email.setReply(emailId.isReply());
            email.setStar(emailId.isStar());
            email.setForward(emailId.isForward());
        }
        EmailTb.sortByDateDesc(cachedEmails);
        return cachedEmails;
    }

    /**
     * Backs the starred folder: the emails come only from local tables, with no network request.
     */
    public void loadAllEmails() {
        Observable.just("")
                .map(EmailHomePresenter::loadLocalEmails)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> o) {
                        onEmailsLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    public void onEmailsLoaded(List<Email> test) {
                        if (mView == null) return;
                        if (test != null) {
                            mView.showAllEmails(test);
                        }
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        mView.showLoadError(msg);
                    }
                });
    }

    /**
     * The string argument is not read. Collects the UIDs of all starred rows across folders, loads
     * the matching emails from EmailTb, refreshes their flags and drops those with no UID row in
     * their own folder.
     */
    private static List<Email> loadLocalEmails(String s) throws Exception {
        Set<Long> mailIds = new HashSet<>();
        EmailIdTb mailIdTable = EmailIdTb.getInstance();
        List<EmailId> pageEmailIds = mailIdTable
                .getStaredEmailIds();
        for (EmailId uidId : pageEmailIds) {
            Long mailId = uidId.getUid();
            mailIds.add(mailId);
        }

        EmailTb emailTable = EmailTb.getInstance();
        List<Email> cachedEmails = emailTable.queryByUids(mailIds);

        List<Email> outdated = new ArrayList<>();

        for (Email email : cachedEmails) {
            EmailId emailId = mailIdTable.findByUidInFolder(
                    email.getFolder(), email.getMailUid());
            if (emailId == null) {
                outdated.add(email);
                continue;
            }
            email.setSeen(emailId.isRead());
            email.setReply(emailId.isReply());
            email.setStar(emailId.isStar());
            email.setForward(emailId.isForward());
        }
        EmailTb.sortByDateDesc(cachedEmails);
        // Removal comes after sorting, which does not change which emails are kept.
        cachedEmails.removeAll(outdated);
        return cachedEmails;
    }

    /**
     * Locally stored drafts are cleared on the calling thread before the fetch, so a failed fetch
     * leaves no drafts in EmailTb.
     */
    public void loadDrafts() {
        EmailTb.getInstance()
                .deleteByFolderType("draft");
        Observable.just("draft")
                .map(this::fetchFolderEmails)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<Email>>() {
                    @Override
                    public void onSuccess(List<Email> emails) {
                        onDraftsLoaded(emails);
                    }

                    @Override
                    protected void finish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView == null) return;
                        mView.showLoadError(msg);
                    }

                    public void onDraftsLoaded(List<Email> drafts) {
                        if (mView == null) return;
                        mView.showDrafts(drafts);
                    }
                });
    }

    /**
     * folderType is passed as the folder argument of listMails with no UID filter. Each returned
     * draft is stamped with the folder for that type, marked seen and saved before sorting. An
     * empty list is returned when the body is null or the call throws IOException.
     */
    private List<Email> fetchFolderEmails(String folderType) throws Exception {
        Call<List<Email>> request;
        request = emailApi.listMails(folderType, null);
        try {
            List<Email> remoteEmails = request.execute().body();
            if (remoteEmails == null) {
                return new ArrayList<>();
            }
            Folder folder = Folder.getFolderByType(folderType);
            if (remoteEmails != null) {
                for (Email email : remoteEmails) {
                    email.setFolder(folder.getFolder());
                    email.setFolderName(folder.getFolderName());
                    email.setFolderType(folder.getFolderType());
                    email.setSeen(true);
                }
            }
            EmailTb.getInstance()
                    .saveAll(remoteEmails);
            EmailTb.sortByDateDesc(remoteEmails);
            return remoteEmails;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Deletes a folder on the server. On success it reloads the folder list scrolled to the top,
     * with the deleted folder's name as the selection, so index 0 is chosen when no returned
     * folder has that name.
     */
    public void deleteFolder(final Folder folder) {
        mView.showLoading();
        emailApi.deleteFolder(folder.getFolder())
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        onDeleteDone(o);
                    }

                    public void onDeleteDone(EmptyEntity o) {
                        loadFolders(true, folder.getFolderName());
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        // On failure the loading indicator is hidden here; on success loadFolders
                        // shows it again.
                        if (mView == null) return;
                        mView.hideLoading();
                        mView.showSyncError(msg);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }
}
