/*
 * Presenter for the compose-mail screen: it sends mail, saves drafts and replies to leave notes,
 * and loads contacts, signatures, the mail being answered and the marketing send limit. Sending
 * and saving run through a Task that first uploads each local inline image in the mail HTML one at
 * a time, rewriting its src to the returned file id. It then uploads attachments one at a time,
 * reusing ids of net-disk files, stores the comma-joined ids on the EditedMail and calls the
 * matching remote method. Only one Task is held in currentTask, and starting another or detaching
 * the view cancels it. syncEmailContacts refreshes the local email-contact table before the
 * contact picker list is built from server and local tables.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.library.widget.chips.BaseChip;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.EmailContactTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.db.OffenContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.entity.CanSendMail;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.FileData;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactOther;
import com.selnetor.scrm.entity.MultiContactOutter;
import com.selnetor.scrm.entity.PageData;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.EditedMail;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailAccountData;
import com.selnetor.scrm.ui.email.entity.EmailContact;
import com.selnetor.scrm.ui.email.entity.EmailDetail;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.entity.MailSignList;
import com.selnetor.scrm.ui.email.event.ReplyLeaveNoteEvent;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class WriteEmailPresenter extends BasePresenter {

  /**
   * Each presenter builds its own Retrofit services; the static Task subclasses reach emailApi
   * through their weak presenter reference.
   */
  private EmailApi emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
  private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

  /**
   * Holds the single send or save chain in progress; it is replaced, after cancelling the old one,
   * whenever saveDraft or sendMail runs.
   */
  private Task currentTask;

  @Override
  public void attachView(Object view) {
    bindView((WriteEmailContract.View) view);
  }

  public void bindView(WriteEmailContract.View view) {
    super.attachView(view);
  }

  public WriteEmailPresenter(WriteEmailContract.View view) {
    super(view);
  }

  /**
   * Flattens all three recipient lists, in to, cc, bcc order, into one JSON array of
   * EmailAccountData; the lists must be non-null because isEmpty is called on each.
   */
  public String toAccountJson(ArrayList<BaseChip> to, ArrayList<BaseChip> cc,
      ArrayList<BaseChip> bcc) {
    List<EmailAccountData> accountDatas = new ArrayList<>();
    if (!to.isEmpty()) {
      for (BaseChip baseChip : to) {
        EmailAccountData e = new EmailAccountData(baseChip);
        accountDatas.add(e);
      }
    }
    if (!cc.isEmpty()) {
      for (BaseChip baseChip : cc) {
        EmailAccountData e = new EmailAccountData(baseChip);
        accountDatas.add(e);
      }
    }
    if (!bcc.isEmpty()) {
      for (BaseChip baseChip : bcc) {
        EmailAccountData e = new EmailAccountData(baseChip);
        accountDatas.add(e);
      }
    }
    return new Gson().toJson(accountDatas);
  }

  /**
   * Cancelling the task sets its flag so the next upload step or the final submit returns early; a
   * request already in flight still completes, but the chain stops there.
   */
  @Override
  public void detachView() {
    super.detachView();
    if (currentTask != null) {
      currentTask.cancel();
    }
  }

  /**
   * The draft goes through the same image and attachment upload chain as a send, so the saved
   * content already carries uploaded ids.
   */
  public void saveDraft(List<UploadEntity> items, EditedMail mail) {
    ((WriteEmailContract.View) mView).showLoading();
    if (currentTask != null) {
      currentTask.cancel();
    }
    currentTask = new SaveDraftTask(items, mail, this);
    currentTask.start();
  }

  /**
   * Rejects the whole send if any attachment is 52,428,800 bytes (50 × 1024 × 1024) or larger,
   * checking before the loading indicator is shown.
   */
  public void sendMail(List<UploadEntity> items, EditedMail mail) {
    if (mView == null) {
      return;
    }
    for (UploadEntity item : items) {
      if (item.getSize() >= 50 * 1024 * 1024) {
        ((WriteEmailContract.View) mView).showMessage("attaches size too large!");
        return;
      }
    }

    ((WriteEmailContract.View) mView).showLoading();
    // The previous chain is cancelled so two uploads never write ids into different mails for the
    // same screen.
    if (currentTask != null) {
      currentTask.cancel();
    }
    // 回复留言
    if (((WriteEmailContract.View) mView).getWriteType() == 17) {
      // Write type 17 is routed to the leave-note reply endpoint with the view's leave-note id;
      // every other type sends a normal mail.
      currentTask = new ReplyLeaveNoteTask(((WriteEmailContract.View) mView).getLeaveNoteId(),
          items, mail, this);
    } else {
      currentTask = new SendMailTask(items, mail, this);
    }
    currentTask.start();
  }

  public String joinChipAddresses(ArrayList<BaseChip> chips) {
    if (chips == null || chips.isEmpty()) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (BaseChip chip : chips) {
      if (TextUtils.isEmpty(chip.getEmail())) {
        builder.append(chip.getLabel());
      } else {
        builder.append(chip.getEmail());
      }
      builder.append(";");
    }
    // Each entry is followed by ";", so cutting the last character drops only the trailing
    // separator.
    return builder.substring(0, builder.length() - 1);
  }

  /**
   * Final step of a draft save: after all uploads finish it hands the rewritten mail to
   * saveDraftRemote.
   */
  private static class SaveDraftTask extends Task {

    public SaveDraftTask(List<UploadEntity> items, EditedMail mail,
        WriteEmailPresenter presenter) {
      super(items, mail, presenter);
    }

    /**
     * Checked again here because the task may have been cancelled, or the presenter collected,
     * while the last upload was running.
     */
    @Override
    protected void submit() {
      WriteEmailPresenter presenter = presenterRef.get();
      if (cancelled || presenter == null) {
        return;
      }
      presenter.saveDraftRemote(mail);
    }
  }

  /**
   * Final step of a normal send: once ids are filled in it calls sendMailRemote.
   */
  private static class SendMailTask extends Task {


    public SendMailTask(List<UploadEntity> items, EditedMail mail, WriteEmailPresenter presenter) {
      super(items, mail, presenter);
    }

    @Override
    protected void submit() {
      WriteEmailPresenter presenter = presenterRef.get();
      if (cancelled || presenter == null) {
        return;
      }
      presenter.sendMailRemote(mail);
    }
  }

  /**
   * Final step of a leave-note reply; it keeps the note id captured when the task was created.
   */
  private static class ReplyLeaveNoteTask extends Task {

    private String leaveNoteId;

    public ReplyLeaveNoteTask(String leaveNoteId, List<UploadEntity> items, EditedMail mail,
        WriteEmailPresenter presenter) {
      super(items, mail, presenter);
      this.leaveNoteId = leaveNoteId;
    }

    @Override
    protected void submit() {
      WriteEmailPresenter presenter = presenterRef.get();
      if (cancelled || presenter == null) {
        return;
      }
      presenter.replyLeaveNote(leaveNoteId, mail);
    }
  }

  /**
   * Runs the upload chain as a sequence of callbacks: each successful upload removes the head of
   * its list and starts the next, so only one request is outstanding at a time.
   */
  private static class Task {

    /**
     * A copy of the caller's list, so removing finished items does not change the screen's list.
     */
    private List<UploadEntity> attachments;
    protected EditedMail mail;
    /**
     * Comma-joined ids of uploaded or reused attachments, e.g. ids 7 then 9 give "7,9".
     */
    private StringBuilder attachIds;
    private StringBuilder imageIds;
    private List<String> filePaths;
    /**
     * A weak reference lets the presenter be collected while uploads are pending; each step
     * returns quietly when it is gone.
     */
    protected WeakReference<WriteEmailPresenter> presenterRef;
    protected boolean cancelled;

    public Task(List<UploadEntity> items, EditedMail mail, WriteEmailPresenter presenter) {
      this.attachments = new ArrayList<>(items);
      this.mail = mail;
      presenterRef = new WeakReference<>(presenter);
      attachIds = new StringBuilder();
      imageIds = new StringBuilder();
    }

    /**
     * Empty in the base class; subclasses send the finished mail.
     */
    protected void submit() {
    }

    public void cancel() {
      cancelled = true;
    }

    /**
     * Empty content skips the image scan and goes straight to attachments.
     */
    public void start() {
      if (!TextUtils.isEmpty(mail.getContent())) {
        filePaths = extractLocalImageSrcs(mail.getContent());
        processInlineImages();
      } else {
        uploadAttachments();
      }
    }

    /**
     * Always works on the head of filePaths; when the list is empty, image handling is done and
     * attachments start.
     */
    private void processInlineImages() {
      if (filePaths == null || filePaths.isEmpty()) {
        uploadAttachments();
      } else {
        uploadInlineImage(filePaths.get(0).replace("file://", ""));
      }
    }

    private void uploadInlineImage(String imageUrl) {
      if (cancelled) {
        return;
      }
      WriteEmailPresenter presenter = presenterRef.get();
      if (presenter == null) {
        return;
      }
      // Inline images are uploaded with 1002 as the second argument, attachments with 1000.
      presenter.emailApi
          .uploadAttachment(buildFilePart(imageUrl), 1002)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AppCallBack<FileData>() {

            @Override
            public void onSuccess(FileData fileData) {
              // Image ids are comma-joined the same way as attachment ids and end up in the mail's
              // images field.
              if (imageIds.length() > 0) {
                imageIds.append(",");
              }
              imageIds.append(fileData.getFileId());
              // 用上传后的文件 id 替换本地图片路径
              mail.setContent(
                  mail.getContent().replace(filePaths.get(0), "\" data_cid=\"" + fileData.getFileId()));
              filePaths.remove(0);
              processInlineImages();
            }

            @Override
            public void onFail(long code, String msg) {
              WriteEmailPresenter p = presenterRef.get();
              if (p != null) {
                p.onUploadFailed(msg);
              }
            }

            @Override
            protected void finish() {
            }
          });
    }

    /**
     * With nothing left to upload it writes both id strings onto the mail and submits; an empty
     * list gives empty strings.
     */
    private void uploadAttachments() {
      if (attachments == null || attachments.isEmpty()) {
        mail.setImages(imageIds.toString());
        mail.setAttach(attachIds.toString());
        submit();
      } else {
        UploadEntity item = attachments.get(0);
        // 已上传的附件直接使用其 id
        if (item.getStatus() == WriteEmailActivity.FILE_STATUS_NET_DISK && !TextUtils.isEmpty(item.getId())) {
          if (attachIds.length() > 0) {
            attachIds.append(",");
          }
          attachIds.append(item.getId());
          attachments.remove(0);
          uploadAttachments();
        } else {
          uploadAttachment(item.getUrl());
        }
      }
    }

    @NonNull
    private MultipartBody.Part buildFilePart(String url) {
      // The part is sent under the form field "file_name" with the file's own name as the
      // filename.
      final File file = new File(url);
      RequestBody requestBody = RequestBody
          .create(MediaType.parse("multipart/form-data"), file);
      return MultipartBody.Part
          .createFormData("file_name", file.getName(), requestBody);
    }

    private void uploadAttachment(String url) {
      if (cancelled) {
        return;
      }
      WriteEmailPresenter presenter = presenterRef.get();
      if (presenter == null) {
        return;
      }
      presenter.emailApi
          .uploadAttachment(buildFilePart(url), 1000)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AppCallBack<FileData>() {

            @Override
            public void onSuccess(FileData fileData) {
              // On success the finished item is removed before recursing, so the same item is
              // never uploaded twice.
              if (attachIds.length() > 0) {
                attachIds.append(",");
              }
              attachIds.append(fileData.getFileId());
              attachments.remove(0);
              uploadAttachments();
            }

            @Override
            public void onFail(long code, String msg) {
              WriteEmailPresenter p = presenterRef.get();
              if (p != null) {
                p.onUploadFailed(msg);
              }
            }

            @Override
            protected void finish() {
            }
          });
    }
  }

  /**
   * Shared failure path for both upload kinds.
   */
  private void onUploadFailed(String msg) {
    if (mView != null) {
      ((WriteEmailContract.View) mView).hideLoading();
      ((WriteEmailContract.View) mView).showMessage(msg);
    }
  }

  public static List<String> extractLocalImageSrcs(String html) {
    List<String> tagSrcs = new ArrayList<>();
    // The greedy ".*" lets one match cover several img tags on the same line, so the inner loop
    // scans the whole match for every src.
    String regExImg = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
    Matcher matcher = Pattern.compile(regExImg, Pattern.CASE_INSENSITIVE)
        .matcher(html);
    while (matcher.find()) {
      String group = matcher.group();
      // Captures the value up to the closing quote, ">" or whitespace, with or without an opening
      // quote.
      String regExSrc = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";//匹配src
      Matcher srcMatcher = Pattern.compile(regExSrc).matcher(group);
      while (srcMatcher.find()) {
        if (srcMatcher.group(1).startsWith("file:///")) {
          tagSrcs.add(srcMatcher.group(1));
        }
      }
    }
    return tagSrcs;
  }

  /**
   * 加载通讯录
   */
  private void loadContacts() {
    // Requests page 1 with size 10000 and an empty filter to fetch the whole CRM contact list in
    // one call.
    Observable<PageData<ContactsList>> tb = apiStore
        .getContactsPage(1, 10000, "");
    // The server page is mapped together with the local tables into one picker list before
    // reaching the view.
    tb.map(listPageData -> buildContactList(listPageData))
        .doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<List<MultiChoices>>() {

          @Override
          public void onSuccess(List<MultiChoices> multiChose) {
            showContacts(multiChose);
          }

          public void showContacts(List<MultiChoices> multiChose) {
            if (mView != null) {
              ((WriteEmailContract.View) mView).searchContactsSuccess(multiChose);
            }
          }

          @Override
          public void onFail(long code, String msg) {
            // On failure the view receives both the message and the error code.
            if (mView != null) {
              ((WriteEmailContract.View) mView).showMessage(msg);
              ((WriteEmailContract.View) mView).searchContactsFaild(code);
            }
          }

          @Override
          protected void finish() {
          }
        });
  }

  /**
   * 加载同行、联络人、外部联系人、通讯录联系人
   */
  private static List<MultiChoices> buildContactList(PageData<ContactsList> listPageData) throws Exception {
    // Entries are appended in a fixed order: CRM contacts, member contacts, outer contacts,
    // address-book contacts, then email contacts.
    List<MultiChoices> list = new ArrayList<>();
    try {
      //先加载出同行、联络人、外部联系人、通讯录联系人、邮件联系人、邮件通讯录
      if (listPageData != null) {
        // A null page is tolerated and simply contributes no CRM contacts; local sources are still
        // added.
        if (!listPageData.getList().isEmpty()) {
          // 客户联系人
          for (ContactsList contactsList : listPageData.getList()) {
            MultiChoicesCrmContact multiChoicesCrmContact = new MultiChoicesCrmContact(
                contactsList);
            list.add(multiChoicesCrmContact);
          }
        }
      }
      //同行或联络人
      List<Contact> memberList = OffenContactTb.create().getMemberContacts();
      //外部联系人
      List<ContactEntity> outerContactsList = OffenContactTb.create()
          .getOuterContactEntities();
      //通讯录联系人
      List<Contact> contactEntities = ContactTb.getInstance().listAll();
      //邮件中的联系人 | 通讯录
      List<EmailContact> emailContacts = EmailContactTb.getInstance().loadAll();
      for (Contact contactsList : memberList) {
        MultiContactEntity multiMemberContact = new MultiContactEntity(contactsList);
        list.add(multiMemberContact);
      }
      for (ContactEntity contactsList : outerContactsList) {
        MultiContactOutter multiOutterContact = new MultiContactOutter(
            contactsList);
        list.add(multiOutterContact);
      }
      for (Contact contacts : contactEntities) {
        MultiContactEntity multiChoicesContacts = new MultiContactEntity(contacts);
        list.add(multiChoicesContacts);
      }
      for (EmailContact contact : emailContacts) {
        String name = contact.getMemberName();
        String address = contact.getEmail();
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
          contact.setMemberName(contact.getEmail().split("@")[0]);
          contact.setNameInitial(address.substring(0, 1).toUpperCase());
        }
        // Data type 1 maps to an outer contact, 2 to a member entity, and anything else to the
        // generic other kind.
        if (contact.getDataType()
            == 1) {
          list.add(
              new MultiContactOutter(contact));
        } else if (contact.getDataType()
            == 2) {
          list.add(
              new MultiContactEntity(contact));
        } else {
          list.add(
              new MultiContactOther(contact));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // The exception is rethrown so the Rx chain reports it to onFail.
      throw e;
    }
    return list;
  }

  public void loadSignature() {
    ((WriteEmailContract.View) mView).showLoading();
    // Only the first signature in the list is used; an empty or null list gives the view null send
    // and reply signatures.
    emailApi.listBoundSignatures().doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<List<MailSignList>>() {

          @Override
          public void onSuccess(List<MailSignList> mailSignLists) {
            showSignatures(mailSignLists);
          }

          // finish hides loading whether the request succeeded or failed.
          @Override
          protected void finish() {
            ((WriteEmailContract.View) mView).hideLoading();
          }

          public void showSignatures(List<MailSignList> mailSignLists) {
            if (mailSignLists == null || mailSignLists.isEmpty()) {
              ((WriteEmailContract.View) mView).getSignSuccess(null, null);
            } else {
              MailSignList mailSignList = mailSignLists.get(0);
              ((WriteEmailContract.View) mView).getSignSuccess(mailSignList.getSend_sign(),
                  mailSignList.getReply_sign());
            }
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).getSignFailed(msg);
          }
        });
  }

  /**
   * Reads the stored "ACCOUNT" list from Hawk, falling back to an empty list, and passes it to the
   * view.
   */
  public void verifyAccount() {
    ((WriteEmailContract.View) mView).verifySuccess(Hawk.get("ACCOUNT", new ArrayList<>()));
  }

  public void loadMail(long mailId, String folder) {
    ((WriteEmailContract.View) mView).showLoading();
    // The lookup runs inside map so the blocking database and network calls in fetchMail happen
    // within the Rx chain.
    Observable.just("").map(s -> fetchMail(folder, mailId, s)).doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<Email>() {

          @Override
          public void onSuccess(Email email) {
            showMail(email);
          }

          @Override
          protected void finish() {
            ((WriteEmailContract.View) mView).hideLoading();
          }

          public void showMail(Email email) {
            ((WriteEmailContract.View) mView).setMailContent(email);
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).getMailFailed(msg);
          }
        });
  }

  /**
   * 加载邮件
   */
  private Email fetchMail(String folder, long uuid, String foldertype) throws Exception {
    // Looks in the local database first and calls the server only on a miss, then fills the body
    // when it is empty.
    try {
      Email email = null;
      //先从数据库读取邮件
      EmailTb emailTb = EmailTb.getInstance();
      List<Email> emails;
      emails = emailTb.queryByFolderAndUids(folder,
          new HashSet<>(Collections.singleton(uuid)));
      if (emails != null && !emails.isEmpty()) {
        email = emails.get(0);
      }
      if (email == null) {
        // Runs the call synchronously; the first mail in the response is taken.
        Call<List<Email>> call = emailApi.listMails(folder, String.valueOf(uuid));
        Response<List<Email>> response = call.execute();
        List<Email> list = response.body();
        email = list.get(0);
      }
      if (email != null) {
        if (TextUtils.isEmpty(email.getContent())) {
          // "sent_sale" is passed only when the mail's folder type is exactly that value;
          // otherwise null is sent.
          Call<EmailDetail> detailCall =
              emailApi.getMailDetail(folder, TextUtils
                  .equals("sent_sale", email.getFolderType()) ? "sent_sale"
                  : null, uuid);
          Response<EmailDetail> detailResponse = detailCall.execute();
          EmailDetail emailDetail = detailResponse.body();
          email.setEmailDetail(emailDetail);
        }
        // Saving the fetched mail, with any detail, lets the next load for this uid be served from
        // the database.
        emailTb.save(email);
      }
      return email;
    } catch (IOException e) {
      e.printStackTrace();
      // IO failures are rethrown so the subscriber's onFail shows them through getMailFailed.
      throw e;
    }
  }

  /**
   * Fetches the marketing send limit and hands it to the view; failures only show a message.
   */
  public void loadCanSendMail() {
    ((WriteEmailContract.View) mView).showLoading();
    emailApi.getMarketingMailLimit().doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<CanSendMail>() {

          @Override
          public void onSuccess(CanSendMail canSendMail) {
            showCanSendMail(canSendMail);
          }

          public void showCanSendMail(CanSendMail canSendMail) {
            ((WriteEmailContract.View) mView).setCanSendMail(canSendMail);
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).showMessage(msg);
          }

          @Override
          protected void finish() {
          }
        });
  }

  public void syncEmailContacts() {
    // Fetches both contact types, 1 and 2, and toList gathers them into one list of two lists, so
    // the table is rewritten only after both requests succeed.
    Observable.just(1, 2).map(integer -> fetchEmailContacts(integer))
        .toList().toObservable()
        .doOnSubscribe(this::addDispose).compose(ApiTransformer.create())
        .subscribe(new Observer() {

          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(Object o) {
            // The table is cleared once before both lists are saved, replacing its whole contents.
            EmailContactTb.getInstance().clearAll();
            for (Object contacts : (List) o) {
              saveContacts((List<EmailContact>) contacts);
            }
          }

          @Override
          public void onError(Throwable e) {
            // On failure the picker is still built from whatever the local tables already hold.
            loadContacts();
          }

          @Override
          public void onComplete() {
          }

          // Each non-null list triggers loadContacts, so a full sync can rebuild the picker up to
          // twice.
          public void saveContacts(List<EmailContact> invoke) {
            if (invoke != null) {
              EmailContactTb.getInstance().saveAll(invoke);
              loadContacts();
            }
          }
        });
  }

  /**
   * Tags every returned contact with the requested type number before it is stored.
   */
  private List fetchEmailContacts(Integer i) throws Exception {
    Call<List<EmailContact>> call = emailApi.listContacts(i.toString());
    Response<List<EmailContact>> response;
    try {
      response = call.execute();
      List<EmailContact> e = response.body();
      assert e != null;
      for (EmailContact emailContact : e) {
        emailContact.setType(i);
      }
      return e;
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Sends the draft's fields along with the previous attachment and uid values so the server can
   * update an existing draft.
   */
  private void saveDraftRemote(EditedMail mail) {
    emailApi
        .saveDraft(mail.getTo(), mail.getCc(), mail.getBcc(), mail.getContent(),
            mail.getSubject(), mail.getAttach(), mail.getFolder(),
            mail.getEmailId(), mail.getOldAttach(), mail.getUid(),
            mail.getOldSourceAttach())
        .doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<EmptyEntity>() {

          @Override
          public void onSuccess(EmptyEntity emptyEntity) {
            onDraftSaved(emptyEntity);
          }

          @Override
          protected void finish() {
            ((WriteEmailContract.View) mView).hideLoading();
          }

          public void onDraftSaved(EmptyEntity emptyEntity) {
            ((WriteEmailContract.View) mView).saveDraftSuccess();
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).showMessage(msg);
          }
        });
  }

  private void sendMailRemote(EditedMail mail) {
    // The sent folder name is looked up by type "sent" and is empty when no such folder is known.
    Folder foldSent = Folder.getFolderByType("sent");
    String sentFolder = foldSent != null ? foldSent.getFolder() : "";
    emailApi
        .sendThirdMail(mail.getTo(), mail.getCc(), mail.getBcc(),
            mail.getSubject(), mail.getContent(), mail.getAttach(),
            mail.getImages(), mail.getOldAttach(), mail.getUid(),
            mail.getData(), mail.getDraftId(), mail.getFolder(),
            mail.getIsReply(), mail.getIsForward(), sentFolder)
        .doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<EmptyEntity>() {

          @Override
          public void onSuccess(EmptyEntity emptyEntity) {
            onMailSent(emptyEntity);
          }

          @Override
          protected void finish() {
            ((WriteEmailContract.View) mView).hideLoading();
          }

          public void onMailSent(EmptyEntity emptyEntity) {
            ((WriteEmailContract.View) mView).sendMailSuccess();
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).showMessage(msg);
          }
        });
  }

  /**
   * Only recipients, subject, content and cc are sent for a leave-note reply; uploaded image and
   * attachment ids are not passed.
   */
  private void replyLeaveNote(String leaveNoteId, EditedMail mail) {
    emailApi.replyMessage(leaveNoteId, mail.getTo(), mail.getSubject(), mail.getContent(),
        mail.getCc())
        .doOnSubscribe(this::addDispose)
        .compose(ApiTransformer.create())
        .subscribe(new AppCallBack<EmptyEntity>() {

          @Override
          public void onSuccess(EmptyEntity emptyEntity) {
            onReplySent(emptyEntity);
          }

          @Override
          protected void finish() {
            ((WriteEmailContract.View) mView).hideLoading();
          }

          public void onReplySent(EmptyEntity emptyEntity) {
            ((WriteEmailContract.View) mView).sendMailSuccess();
            // After success a ReplyLeaveNoteEvent is posted on the default EventBus so other
            // subscribers can react to the reply.
            EventBus.getDefault().post(new ReplyLeaveNoteEvent());
          }

          @Override
          public void onFail(long code, String msg) {
            ((WriteEmailContract.View) mView).showMessage(msg);
          }
        });
  }
}
